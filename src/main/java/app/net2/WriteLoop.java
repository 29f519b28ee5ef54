package app.net2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Vòng lặp gửi gói tin đến server. Mỗi gói được ghi thành một frame như
 * ReadLoop đọc: int độ dài (tính cả byte cờ), byte cờ 1 (mã hóa TeaCipher),
 * rồi các khối int: [độ dài dữ liệu][các cặp đã mã hóa].
 */
public final class WriteLoop implements Runnable {

	private NetworkConnection connection;
	private Vector queue = new Vector(10);

	public WriteLoop(NetworkConnection connection) {
		this.connection = connection;
	}

	/**
	 * Gửi key (không mã hóa) ngay sau khi mở stream, trước mọi frame.
	 */
	public final void setKey(long key) throws IOException {
		this.connection.out.writeLong(key);
		this.connection.out.flush();
	}

	/**
	 * Đưa gói tin vào hàng đợi gửi.
	 */
	public final synchronized void write(Message m) {
		this.queue.addElement(m);
		this.notifyAll();
	}

	/**
	 * Dừng vòng lặp gửi, bỏ các gói còn trong hàng đợi.
	 */
	public final synchronized void stop() {
		this.queue.removeAllElements();
		this.notifyAll();
	}

	public final void run() {
		try {
			while (this.connection.connected) {
				Message m;
				synchronized (this) {
					while (this.queue.isEmpty() && this.connection.connected) {
						this.wait();
					}
					if (!this.connection.connected) {
						break;
					}
					m = (Message) this.queue.elementAt(0);
					this.queue.removeElementAt(0);
				}
				this.sendFrame(m);
			}
		} catch (Exception e) {
		}
	}

	private void sendFrame(Message m) throws IOException {
		byte[] plain = m.toBytes();
		int words = (plain.length + 3) >> 2;
		// số nguyên lẻ các khối 4 byte: độ dài + các cặp đã mã hóa
		int[] block = new int[1 + ((words + 1) >> 1 << 1)];
		block[0] = plain.length;
		TeaCipher.packBytes(plain, block, 1);
		this.connection.cipher.encrypt(block);

		DataOutputStream out = this.connection.out;
		out.writeInt(1 + (block.length << 2));
		out.writeByte(1);
		for (int i = 0; i < block.length; i++) {
			out.writeInt(block[i]);
		}
		out.flush();
		this.connection.bytesSent += (block.length << 2) + 5;
	}
}

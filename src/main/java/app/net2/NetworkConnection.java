package app.net2;

import game.platform.Connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Một đối tượng để giao tiếp mạng. Lưu trữ thông tin về kết nối, sử dụng
 * ReadLoop để nhận dữ liệu, WriteLoop để gửi dữ liệu. Các gói tin nhận về có
 * cờ mã hóa được giải mã bằng TeaCipher.
 */
public final class NetworkConnection {
	public void setReader(ReadLoop reader) {
		this.reader = reader;
	}

	public void setWriter(WriteLoop writer) {
		this.writer = writer;
	}

	private byte protocolVersion = 9;

	// Xử lý bắt các gói tin đến
	public MessageListener listener;

	public DataOutputStream out;
	public DataInputStream input;

	// Socket được sử dụng để tạo kết nối
	Connection socket;

	// Kiểm tra kết nối còn hiện ko
	public boolean connected;

	// vòng lặp nhận gói dữ liệu từ server
	ReadLoop reader;

	// vòng lặp gửi gói dữ liệu đến server
	WriteLoop writer;

	public int bytesSent;
	public int bytesRead;
	public TeaCipher cipher; // mã hóa được sử dụng để mã hóa/ giải mã các gói
								// tin
	public String host;
	public int port;
	
	private boolean unused = false;

	public final void connect(String host, int port) {
		new Thread(new ConnectTask(this, host, port)).start();
	}

	/**
	 * Gửi dữ liệu đến server.
	 * 
	 * @param packet
	 *            : Message chứa dữ liệu cần gửi đi
	 */
	public final void send(Message packet) {
		this.writer.write(packet);
	}

	/**
	 * ngắt kết nối
	 */
	public final void disconnect() {
		System.out.println("Close network");
		try {
			this.host = null;
			this.port = -1;

			// đóng vòng lặp gửi dữ liệu
			this.connected = false;
			if (this.writer != null) {
				this.writer.stop();
			}

			// Đóng stream out
			if (this.out != null) {
				try {
					this.out.close();
				} catch (Exception e) {
				}
				this.out = null;
			}

			// Đóng stream input;
			if (this.input != null) {
				try {
					this.input.close();
				} catch (Exception e) {
				}
				this.input = null;
			}

			// đóng kết nối
			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}

			// Reset các biến
			this.bytesSent = 0;
			this.bytesRead = 0;
		} catch (Exception e) {
		}

	}
}

package app.net2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Message {
	/**
	 * Loại gói tin. khi gửi, sử dụng loại gói tin này để nhận biết
	 */
	public int type;
	private ByteArrayOutputStream buffer;
	private DataOutputStream output;

	// Stream để đọc dữ liệu nhận về sau khi có 1 Gói tin đến
	private DataInputStream input;

	public boolean valid = true;

	/**
	 * Khởi tạo một Gói tin để gửi.
	 */
	public Message(int msgType) {
		this(msgType, (byte) 0);
	}

	/**
	 * Khởi tạo một Gói tin để gửi.
	 * 
	 * @param msgType
	 *            Loại gói tin cần gửi
	 */
	public Message(int msgType, byte encrypt) {
		this.type = msgType;
		this.valid = true;
	}

	/**
	 * Khởi tạo một gói tin dựa trên dữ liệu nhận được
	 */
	public Message(byte[] msgData) {
		byte[] data = new byte[msgData.length - 1];
		System.arraycopy(msgData, 1, data, 0, data.length);
		type = msgData[0];
		input = new DataInputStream(new ByteArrayInputStream(data));
	}

	/**
	 * chuyển đổi gói tin dữ liệu byte mảng sẽ được gửi đến server
	 */
	public final byte[] toBytes() {
		int alen;
		byte[] array;

		if (buffer == null) {
			array = new byte[] { (byte) this.type };
		} else {
			byte[] pkg = buffer.toByteArray();
			alen = pkg.length;
			array = new byte[alen + 1];
			array[0] = (byte) this.type;
			System.arraycopy(pkg, 0, array, 1, alen);
		}
		return array;
	}

	/**
	 * get về stream data đọc
	 */
	public final DataInputStream getInput() {
		return input;
	}

	/**
	 * get về stream data gửi
	 */
	public final DataOutputStream getOutput() {
		if (buffer == null) {
			buffer = new ByteArrayOutputStream();
			output = new DataOutputStream(buffer);
		}
		return this.output;
	}

	public final void writeByte(int b) {
		try {
			this.getOutput().writeByte(b);
		} catch (IOException e) {
		}
	}

	public final void writeString(String s) {
		try {
			this.getOutput().writeUTF(s);
		} catch (IOException e) {
		}
	}

	public final void writeInt(int i) {
		try {
			this.getOutput().writeInt(i);
		} catch (IOException e) {
		}
	}

	public final void closeStreams() {
		try {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		} catch (IOException e) {
		}
	}
}

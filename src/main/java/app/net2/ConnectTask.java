package app.net2;

import game.platform.Platform;

import java.io.IOException;

final class ConnectTask implements Runnable {

	private String host;
	private int port;

	private NetworkConnection connection;

	ConnectTask(NetworkConnection connection, String host, int port) {
		super();
		this.connection = connection;
		this.host = host;
		this.port = port;
	}

	@Override
	public final void run() {
		// end current connection
		this.connection.disconnect();

		try {
			System.out.println("Connect to : " + host + " port " + port);

			// mở kết nối
			this.connection.socket = Platform.connectionFactory.open(host, port);

			System.out.println("Connected to : " + host);

			// khởi tạo stream ghi
			this.connection.out = this.connection.socket.openOutputStream();

			// khởi tạo stream đọc
			this.connection.input = this.connection.socket.openInputStream();

			// Khởi tạo mã hóa với key là thời gian hiện tại
			long key = System.currentTimeMillis();
			this.connection.writer.setKey(key);

			this.connection.cipher = new TeaCipher(key);
			System.out.println("PROTOCOL_VERSION = " + 9);
			System.out.println("Key OK");

			// Khởi tạo nhận/gửi dữ liệu
			this.connection.connected = true;
			new Thread(this.connection.writer).start();
			new Thread(this.connection.reader).start();

			this.connection.host = host;
			this.connection.port = port;

			// báo kết nối thành công
			if (this.connection.listener != null) {
				this.connection.listener.onReady();
			}

		} catch (Exception e) {
			// ko thể kết nối đến server (SocketFactory trả về null thay vì ném lỗi)
			// dọn dẹp dữ liệu, đóng stream và kết nối
			this.connection.disconnect();

			if (this.connection.listener != null) {

				// báo lỗi kết nối
				this.connection.listener.onConnectFailed();
			}

		}

	}
}

package app.net2;

public interface MessageListener {

    /** Xử lý gói tin đến */
    public void onMessage(Message message);

    /** Không kết nối được đến server */
    public void onConnectFailed();

    /** Kết nối bị ngắt khi đang nhận dữ liệu */
    public void onConnectionLost();

    /** new connection open */
    public void onReady();
}

package app.net2;

public interface MessageListener {

    /** Xử lý gói tin đến */
    public void onMessage(Message message);

    /** Không kết nối được đến server */
    public void onClose();

    /** Kết nối bị ngắt khi đang nhận dữ liệu */
    public void onConnect();

    /** new connection open */
    public void onReady();
}

package app.net2;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * Vòng lặp đọc gói tin từ server và chuyển thành Message cho listener xử lý
 */
public final class ReadLoop implements Runnable {

    
    private NetworkConnection connection;
    private Vector pending = new Vector(10);
    private long lastReadTime = 0;

    public ReadLoop(NetworkConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        try {
            while (this.connection.connected) {

                // Độ dài message trả về
                int len = this.connection.input.readInt();
                Message msg;
                // độ dài -1: ngắt kết nối
                if (len == -1) {
                    msg = null;
                } else {
                    // độ dài tính cả byte cờ mã hóa ở đầu
                    len--;
                    if (len < 0) {
                        break;
                    }
                    byte flag = (byte) this.connection.input.read(); // lấy ký tự đầu tiên của mảng

                    // đọc dữ liệu cho đến hết
                    byte[] data = readData(this.connection.input, len);

                    // nếu không có dữ liệu thì dừng
                    if (len == 0) {
                        msg = null;
                    } else {
                        if (flag == 1) // kiểm tra dữ liệu đến có phải message
                        // đã bị mã hóa hay ko
                        {
                            TeaCipher cipher = this.connection.cipher;
                            byte[] plain;
                            // cần số nguyên lẻ các khối 4 byte: độ dài + các cặp đã mã hóa
                            if (data.length % 4 == 0 && (data.length >> 2) % 2 == 1) {
                                int[] block = new int[data.length >> 2];
                                TeaCipher.packBytes(data, block, 0);
                                cipher.decrypt(block);
                                plain = TeaCipher.unpackBytes(block, 1, block[0]);
                            } else {
                                plain = null;
                            }
                            msg = new Message(plain);
                        } else {
                            msg = new Message(data);
                        }

                        // ghi lại thời điểm đọc khi đã đọc hết dữ liệu đang có
                        if (this.connection.input.available() <= 0) {
                            lastReadTime = System.currentTimeMillis();
                        } else {
                            lastReadTime = 0;
                        }

                        // tính toán số byte đã nhận về
                        this.connection.bytesRead += len + 5;
                    }
                }

                // nếu ko nhận dc dữ liệu thì dừng vòng lặp
                if (msg == null) {
                    break;
                }

                this.connection.listener.onMessage(msg);
            }
        } catch (Exception e) {
        }

        // nếu vòng lặp ngưng khi còn kết nối thì đóng kết nối
        if (this.connection.connected) {
            if (this.connection.listener != null) {
                this.connection.listener.onConnectionLost();
            }
            this.connection.disconnect();
        }
    }

    private static byte[] readData(DataInputStream in, int len) throws IOException {
        byte[] data = new byte[Math.min(len, 4096)];
        int filled = 0;
        while (filled < len) {
            if (filled == data.length) {
                byte[] grown = new byte[(int) Math.min((long) len, (long) data.length << 1)];
                System.arraycopy(data, 0, grown, 0, filled);
                data = grown;
            }
            int n = in.read(data, filled, data.length - filled);
            if (n == -1) {
                throw new EOFException();
            }
            filled += n;
        }
        return data;
    }
}

/*
 * Combines a fixed lookup of UI text, screen switching on the MIDlet display, one-call builders
 * for outgoing network messages, and helpers that keep bytes, strings, images and integers in
 * named record stores. Each send method builds a Message with a command number (108 or 122),
 * writes two opening bytes and then its own fields through the message's output stream, hands it
 * to the shared static connection and closes the message streams. That static connection is the
 * only state the senders share, so it must be assigned before any send method runs. The storage
 * helpers pair up as writer and reader through the same store name.
 */
package app.net;

import app.farm.ChatItem;

import app.net2.Message;
import app.net2.NetworkConnection;

import app.ui.App;

import game.platform.Bitmap;
import game.platform.Display2;
import game.platform.Platform;
import game.platform.Record;
import game.platform.Sized;
import game.platform.TextInput;
import game.platform.TextInputImpl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The Display2 methods act on the platform Display of Platform.midlet, while the static members
 * are used directly with no instance.
 */
public final class GameHelper implements Display2 {

    /**
     * Maps a numeric text id to a fixed display string through one switch. Ids not listed fall
     * through to the decimal form of the id, so callers always get a non-null string.
     */
    public static String getText(int id){
        switch (id) {
            case 30:
                return "Game cần mở trình duyệt web. Hãy thoát game nếu như không thấy hiển thị trang web.";
            case 40:
                return "Gọi tổng đài";
            case 41:
                return "Thôi";
            case 46:
                return "Không thể gởi tin nhắn đăng ký. Xin kiểm tra tiền và thử khởi động lại game.";
            case 63:
                return "Xóa dữ liệu";
            case 64:
                return "Đóng";
            case 73:
                return "Bạn muốn xoá dữ liệu?";
            case 82:
                return "Kết nối thất bại. Xin kiểm tra lại GPRS, 3G, Wifi hoặc cập nhật lại máy chủ.";
            case 83:
                return "Đang kết nối...";
            case 87:
                return "Tiếp tục";
            case 103:
                return "Hủy";
            case 116:
                return "Tải";
            case 132:
                return "Vui lòng nhập Nick ID muốn đăng ký vào ô trên.";
            case 133:
                return "Bạn phải nhập password đăng ký.";
            case 138:
                return "Sự kiện";
            case 139:
                return "Thoát game";
            case 140:
                return "Kb, bạn có muốn thoát khỏi ứng dụng không?";
            case 154:
                return "Quên mật khẩu";
            case 167:
                return "đã được người khác sử dụng. Xin chọn tên khác.";
            case 174:
                return "Bạn phải dùng số điện thoại đăng ký nick để lấy mật khẩu.";
            case 178:
                return "Tên muốn lấy mật khẩu không được rỗng!";
            case 205:
                return "Hỗ trợ";
            case 214:
                return "Bạn của tôi";
            case 220:
                return "Thông tin";
            case 222:
                return "Giới thiệu";
            case 223:
                return "Không thể lấy thông tin\nVui lòng xem thông tin tại đia chỉ\nhttp://game-info.example.";
            case 249:
                return "Quy định";
            case 265:
                return "Đang đăng nhập...";
            case 266:
                return "Đăng nhập";
            case 275:
                return "Menu";
            case 291:
                return "Bạn cần có ít nhất 1000 đồng trong tài khoản chính để lấy mật khẩu.";
            case 298:
                return "Tên";
            case 299:
                return "Chuyển cho";
            case 300:
                return "Không";
            case 322:
                return "Password bạn vừa gõ không khớp với password phía trên.";
            case 330:
                return "Nếu chưa có tên,";
            case 331:
                return "Nếu chưa có tên, xin đăng ký";
            case 337:
                return "OK";
            case 348:
                return "M.Kh:";
            case 350:
                return "Thành công, xin vui lòng chờ hệ thống gởi tin nhắn mật khẩu mới cho bạn";
            case 352:
                return "Xin chờ...";
            case 353:
                return "Bản quyền 2012 Example Studio.";
            case 354:
                return "Giấy phép cung cấp MXH số 35/GXN-TTĐT. Cấp ngày 06/05/2011.";
            case 356:
                return "Số điện thoại này có phải là số dùng để đăng ký nick không?";
            case 362:
                return "xin đăng ký.";
            case 363:
                return "Xin chờ";
            case 371:
                return "Tên chương trình";
            case 375:
                return "Mật khẩu";
            case 376:
                return "Số lượng";
            case 385:
                return "Đăng ký";
            case 386:
                return "Đang đăng ký...";
            case 387:
                return "Đã gửi thông tin đăng ký thành công. Xin thoát game và chờ giây lát.";
            case 390:
                return "Xóa bộ nhớ tạm thành công.";
            case 393:
                return "Tên không được trống.";
            case 394:
                return "Mật khẩu không được rỗng.";
            case 397:
                return "Nhập lại";
            case 428:
                return "Chọn máy chủ";
            case 435:
                return "Đang gửi tin nhắn...";
            case 482:
                return "Gõ lại";
            case 488:
                return "Nhớ thông tin";
            case 503:
                return "Tặng bạn bè";
            case 519:
                return "Nhập tên cần lấy lại mật khẩu";
            case 548:
                return "Cập nhật";
            case 552:
                return "Kết nối thất bại. Bạn có muốn cập nhật thông tin máy chủ không?";
            case 553:
                return "Không thể cập nhật danh sách máy chủ. Mời bạn thử lại sau";
            case 557:
                return "Phiên bản";
            case 580:
                return "Có";
            case 604:
                return "Bạn đã dùng ";
            case 605:
                return "Trợ giúp";
        }
        // Fallback for unknown ids, for example getText(999) returns "999", which keeps a missing
        // entry visible on screen instead of blank.
        return String.valueOf(id);
    }
    /**
     * Shared link for every send method below; each one dereferences it with no null check, so
     * calling any of them before this is set throws a NullPointerException.
     */
    public static NetworkConnection connection;

    /**
     * Returns the current displayable only when it implements Sized. Any other screen, or no
     * current screen at all (null fails instanceof), yields null, so callers must handle null.
     */
    public final Sized getScreen() {
        Displayable current;
        if ((current = Display.getDisplay(Platform.midlet).getCurrent()) instanceof Sized) {
            return (Sized) current;
        }
        return null;
    }

    /**
     * Puts the application's main canvas back as the current screen, for example after a text
     * input form has been shown.
     */
    public final void refresh() {
      Display.getDisplay(Platform.midlet).setCurrent(App.instance.canvas);
    }

    public final boolean isShown() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Only TextInputImpl instances can be shown, since they are the ones that are also
     * Displayables; any other TextInput is ignored without error.
     */
    public final void setTextInput(TextInput input) {
        if (input instanceof TextInputImpl) {
            Display.getDisplay(Platform.midlet).setCurrent((TextInputImpl) input);
        }
    }

    public static void sendChoice(int idx) {
        // Defaults to the idx 0 value, so idx 0 and any idx outside 0..2 both send 121. For
        // example idx 2 maps to 123.
        byte selector = 121;
        switch (idx) {
            case 0:
                selector = 121;
                break;
            case 1:
                selector = 122;
                break;
            case 2:
                selector = 123;
                break;
        }
        Message m = new Message(108);
        try {
            // Body is four bytes: 3, the selector, 0 and 100, in that order.
            m.getOutput().writeByte(3);
            m.getOutput().writeByte(selector);
            m.getOutput().writeByte(0);
            m.getOutput().writeByte(100);
        } catch (Exception e) {
        }
        connection.send(m);
        m.closeStreams();
    }

    /**
     * Shared by sendCancel and sendLeave: a two-byte body of 1 followed by the option byte.
     */
    public static void sendSimple(byte option) {
        Message m = new Message(108);
        try {
            m.getOutput().writeByte(1);
            m.getOutput().writeByte(option);
        } catch (Exception e) {
        }
        connection.send(m);
        m.closeStreams();
    }

    public static void sendItemList(Vector v) {
        // A null or empty list sends nothing, which also protects elementAt(0) below from failing.
        if (v == null || v.isEmpty()) {
            return;
        }
        Message m = new Message(108);
        try {
            m.writeByte(2);
            // The type in the header comes from the first item only, so the list is expected to
            // hold items of one type.
            m.writeByte(((ChatItem) v.elementAt(0)).type);
            int i;
            for (i = 0; i < v.size(); i++) {
                ChatItem ci = (ChatItem) v.elementAt(i);
                m.getOutput().writeLong(ci.id);
                // Quantity goes on the wire per item, based on that item's own type. Two items of
                // type 84 give 1 + 1 + 2 * (8 + 4) = 26 body bytes; two items of another type give
                // 1 + 1 + 2 * 8 = 18.
                if (ci.type == 84 || ci.type == 85) {
                    m.getOutput().writeInt(ci.quantity);
                }
            }
        } catch (Exception e) {
        }
        connection.send(m);
        m.closeStreams();
    }

    public static void sendCancel() {
        // Same wire form as sendSimple with option 93.
        sendSimple((byte) 93);
    }

    public static void sendAction(int id, int sub_id, byte sub_id2) {

        Message m = new Message(108);

        try {

            // Leading byte 3 with 94 sets this apart from sendLeave, which sends 1 then 94.
            m.getOutput().writeByte(3);

            m.getOutput().writeByte(94);

            // Fields follow in parameter order: two 4-byte ints, then the single byte sub_id2.
            m.getOutput().writeInt(id);

            m.getOutput().writeInt(sub_id);

            m.getOutput().writeByte(sub_id2);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendPlayerId(int id) {

        Message m = new Message(108);

        try {

            // Body is 1, 96, then the id as a 4-byte big-endian int.
            m.getOutput().writeByte(1);

            m.getOutput().writeByte(96);

            m.getOutput().writeInt(id);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendTrade(int targetId) {

        Message m = new Message(108);
        try {
            // Body is four single bytes (1, 90, 27, 2) followed by the target id as a 4-byte int.
            m.getOutput().writeByte(1);
            m.getOutput().writeByte(90);
            m.getOutput().writeByte(27);
            m.getOutput().writeByte(2);
            m.getOutput().writeInt(targetId);
        } catch (Exception e) {
        }
        connection.send(m);
        m.closeStreams();
    }

    public static void sendLeave() {
        // Same wire form as sendSimple with option 94.
        sendSimple((byte) 94);
    }

    public static void sendRequest(int id) {

        Message m = new Message(108);

        try {

            // Body is 9, 29, then the id as a 4-byte int.
            m.getOutput().writeByte(9);

            m.getOutput().writeByte(29);

            m.getOutput().writeInt(id);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendOutfitRequest(int playerId) {

        Message m = new Message(108);

        try {

            // Body is 4, 3, then the player id as a 4-byte int.
            m.getOutput().writeByte(4);

            m.getOutput().writeByte(3);

            m.getOutput().writeInt(playerId);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendPair(int id, int pos) {

        Message m = new Message(108);

        try {

            // Body is 4, 4, then id and pos as two 4-byte ints in that order.
            m.getOutput().writeByte(4);

            m.getOutput().writeByte(4);

            m.getOutput().writeInt(id);

            m.getOutput().writeInt(pos);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendRefresh() {

        Message m = new Message(108);

        try {

            // Two-byte body, 4 then 11, with no fields.
            m.getOutput().writeByte(4);

            m.getOutput().writeByte(11);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendQuery(int userId) {

        Message m = new Message(108);

        try {

            // Body is 9, 1, then the user id as a 4-byte int.
            m.getOutput().writeByte(9);

            m.getOutput().writeByte(1);

            m.getOutput().writeInt(userId);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendCount(int id, int num) {

        Message m = new Message(108);

        try {

            // Body is 9, 3, then id and num as two 4-byte ints.
            m.getOutput().writeByte(9);

            m.getOutput().writeByte(3);

            m.getOutput().writeInt(id);

            m.getOutput().writeInt(num);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    /**
     * Only the first amount rows of data are sent, each as two shorts, so data needs at least
     * amount rows with at least two entries each. With amount 2 the body is 2 + 4 + 4 + 1 + 4 + 2
     * * 4 = 23 bytes.
     */
    public static void sendPath(int roomId, int playerId, byte facing, int amount, short[][] data) {
        Message m = new Message(108);
        try {
            m.getOutput().writeByte(9);
            m.getOutput().writeByte(5);
            m.getOutput().writeInt(roomId);
            m.getOutput().writeInt(playerId);
            m.getOutput().writeByte(facing);
            // The count is written before the pairs so the receiver knows how many shorts follow.
            m.getOutput().writeInt(amount);
            for (int i = 0; i < amount; i++) {
                m.getOutput().writeShort(data[i][0]);
                m.getOutput().writeShort(data[i][1]);
            }
        } catch (Exception e) {
        }
        connection.send(m);
        m.closeStreams();
    }

    public static void sendFlag(boolean positive) {

        Message m = new Message(108);

        try {

            m.getOutput().writeByte(9);

            m.getOutput().writeByte(8);

            // The flag takes one byte, 1 for true and 0 for false, the same byte writeBoolean
            // would produce.
            m.getOutput().writeByte(positive ? 1 : 0);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendUseHomeItem(int id, byte action) {

        Message m = new Message(108);

        try {

            // Body is 9, 12, the id as a 4-byte int, then the action byte.
            m.getOutput().writeByte(9);

            m.getOutput().writeByte(12);

            m.getOutput().writeInt(id);

            m.getOutput().writeByte(action);

            // Writes the sent values to standard output; it has no effect on the message.
            System.out.println("sendUseHomeItems ID=" + id + " , action=" + action);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendAck(int id) {

        Message m = new Message(108);

        try {

            // Body is 9, 17, then the id as a 4-byte int.
            m.getOutput().writeByte(9);

            m.getOutput().writeByte(17);

            m.getOutput().writeInt(id);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendReset() {

        Message m = new Message(108);

        try {

            // Body is 19, 6, then the fixed int -9 as four bytes.
            m.getOutput().writeByte(19);

            m.getOutput().writeByte(6);

            m.getOutput().writeInt(-9);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendPing() {

        Message m = new Message(108);

        try {

            // Two-byte body, 9 then 23, with no fields.
            m.getOutput().writeByte(9);

            m.getOutput().writeByte(23);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    /**
     * The parameter order is targetId, x, y, and the values go on the wire in that same order.
     */
    public static void sendThrow(int targetId, int x, int y) {

        Message m = new Message(108);

        try {

            // Body is 9, 33, then three 4-byte ints, 14 bytes in all.
            m.getOutput().writeByte(9);

            m.getOutput().writeByte(33);

            m.getOutput().writeInt(targetId);

            m.getOutput().writeInt(x);

            m.getOutput().writeInt(y);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendSmall(int id, byte n) {

        Message m = new Message(108);

        try {

            // Body is 4, 2, the id as a 4-byte int, then the single byte n.
            m.getOutput().writeByte(4);

            m.getOutput().writeByte(2);

            m.getOutput().writeInt(id);

            m.getOutput().writeByte(n);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendOffer(int id, int sub_id) {

        Message m = new Message(108);

        try {

            // Body is 4, 12, then id and sub_id as 4-byte ints.
            m.getOutput().writeByte(4);

            m.getOutput().writeByte(12);

            m.getOutput().writeInt(id);

            m.getOutput().writeInt(sub_id);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendAccept(int id, int sub_id) {

        Message m = new Message(108);

        try {

            // Same layout as sendOffer except the second byte is 14.
            m.getOutput().writeByte(4);

            m.getOutput().writeByte(14);

            m.getOutput().writeInt(id);

            m.getOutput().writeInt(sub_id);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendExchange(int id, int sub_id) {

        Message m = new Message(108);

        try {

            // Body is 19, 10, then id and sub_id as 4-byte ints.
            m.getOutput().writeByte(19);

            m.getOutput().writeByte(10);

            m.getOutput().writeInt(id);

            m.getOutput().writeInt(sub_id);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendBagRequest() {

        Message m = new Message(108);

        try {

            // Two-byte body, 19 then 11, with no fields.
            m.getOutput().writeByte(19);

            m.getOutput().writeByte(11);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendAnswer(int id, boolean positive) {

        // This and the three senders below use command 122 instead of 108.
        Message m = new Message(122);

        try {

            m.getOutput().writeByte(1);

            m.getOutput().writeByte(2);

            m.getOutput().writeInt(id);

            // writeBoolean puts one byte on the wire, 1 for true and 0 for false.
            m.getOutput().writeBoolean(positive);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendPageRequest(int id) {

        Message m = new Message(122);

        try {

            // Body is 2, 3, then the id as a 4-byte int.
            m.getOutput().writeByte(2);

            m.getOutput().writeByte(3);

            m.getOutput().writeInt(id);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendListPick(int listId, int serverId) {

        Message m = new Message(122);

        try {

            // Body is 2, 6, then listId and serverId as 4-byte ints in that order.
            m.getOutput().writeByte(2);

            m.getOutput().writeByte(6);

            m.getOutput().writeInt(listId);

            m.getOutput().writeInt(serverId);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    public static void sendCommunityRequest() {

        Message m = new Message(122);

        try {

            // Two-byte body, 2 then 8, with no fields.
            m.getOutput().writeByte(2);

            m.getOutput().writeByte(8);

        } catch (Exception e) {
        }

        connection.send(m);

        m.closeStreams();

    }

    /**
     * Reads the stored record of a named store without creating the store. Any failure, including
     * a store that does not exist, returns null, so null means "nothing readable" rather than a
     * specific error.
     */
    public static byte[] readBytes(String name) {

        Record record = null;

        try {

            record = Platform.recordStores.openStore(name, false);

            return record.getRecord();

        } catch (Exception e) {
        } finally {
            // Runs even after the return above, so the store is closed on both the success path
            // and the failure path.
            if (record != null) {
                try {
                    record.closeStore();
                } catch (Exception e) {
                }

            }

        }

        return null;

    }

    /**
     * Creates the store if needed and keeps a single record: it replaces the existing record when
     * there is one and adds one when the store is empty. Unlike the other helpers this one lets
     * exceptions reach the caller, after the store has been closed. A null array fails at
     * b.length.
     */
    public static void writeBytes(String name, byte[] b) throws Exception {

        Record record = Platform.recordStores.openStore(name, true);

        try {
            if (record.getRecordCount() > 0) {
                record.setRecord(b, b.length);
            } else {
                record.addRecord(b, b.length);
            }
        } finally {
            record.closeStore();
        }

    }

    public static void saveString(String name, String s) {
        try {
            // Encodes as UTF-8 so readString can restore text outside ASCII; any failure is
            // dropped and nothing is reported.
            writeBytes(name, s.getBytes("UTF-8"));
        } catch (Exception e) {
        }

    }

    public static String readString(String name) {

        byte[] b = readBytes(name);
        if (b == null) {
            return null;
        }
        try {
            // Decodes the bytes saveString wrote; if UTF-8 is not available it falls back to the
            // platform default charset.
            return new String(b, "UTF-8");
        } catch (Exception e) {
            return new String(b);
        }

    }

    public static void saveImage(String url, byte[] imageData) {

        try {
            // Images are kept under the url with an "image_" prefix, so they cannot collide with
            // plain names such as "nick" unless a name itself starts with that prefix.
            writeBytes("image_" + url, imageData);
        } catch (Exception e) {
        }

    }

    public static Bitmap loadImage(String url) {
        byte[] b = readBytes("image_" + url);
        if (b == null) {
            return null;
        }
        // Returns null when nothing is stored; otherwise decodes the whole stored array through
        // the platform bitmap factory.
        return Platform.bitmapFactory.decode(b, 0, b.length);
    }

    public static String readRawString(String name) {
        byte[] b = readBytes(name);
        if (b == null) {
            return null;
        }
        // Uses the platform default charset, so text stored by saveString reads back identically
        // only where both encodings agree, such as plain ASCII.
        return new String(b);
    }

    /**
     * Reads only the first four stored bytes as a big-endian int, so bytes 0, 0, 1, 0 give 256. A
     * missing store or fewer than four bytes returns null.
     */
    public static Integer readInteger(String name) {

        byte[] b = readBytes(name);

        if (b != null) {

            DataInputStream is = new DataInputStream(new ByteArrayInputStream(b));

            try {

                return is.readInt();

            } catch (Exception e) {
            } finally {

                try {
                    is.close();
                } catch (Exception e) {
                }

            }

        }

        return null;

    }

    public static void deleteRecord(String name) {

        try {
            // A missing store or a failed delete is ignored, so calling this for a name that was
            // never written is harmless.
            Platform.recordStores.deleteStore(name);
        } catch (Exception e) {
        }

    }

    // Deletes every record store except the saved login ("nick" and "pass").
    public static void clearStorage() {
        String[] names;
        // If the platform returns no list, nothing is deleted.
        if ((names = Platform.recordStores.listStores()) != null) {
            for (int i = 0; i < names.length; i++) {
                if (!names[i].equals("nick") && !names[i].equals("pass")) {
                    try {
                        // A failure on one store is skipped and the loop goes on to the remaining
                        // names.
                        Platform.recordStores.deleteStore(names[i]);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}

package app.ui.command;

import static app.ui.chat.Live.key;
import static app.ui.chat.Live.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cache.MessageBox;
import app.cache.Popup;
import app.menu.Globals;
import app.net.GameHelper;
import app.net2.Message;
import app.ui.App;
import app.ui.chat.Live;
import app.ui.screen.SettingsScreen;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

/** Issue 16: the command screen's menu, each of its ten actions, and the settings screen. */
public class CommandMenuTest {

	@Before
	public void open() throws Exception {
		Live.connect();
		while (stub.next(1) != null) {
		}
		CommandScreen.open(false);
		key(-6); // Menu
		assertTrue(App.currentScreen.menu != null);
	}

	/** Picks the menu's n-th action; returns what it sent, read past [group][sub] of 108 [group][sub]. */
	static DataInputStream pick(int n, int group, int sub) throws Exception {
		for (int i = 0; i < n; i++) {
			key(-2);
		}
		key(-5);
		byte[] b = stub.next(3000);
		assertTrue(b != null && b[0] == 108 && b[1] == group && b[2] == sub);
		DataInputStream in = new Message(b).getInput();
		in.readShort();
		return in;
	}

	static void waitBox() {
		assertEquals(2, ((MessageBox) Popup.current).style);
	}

	@Test
	public void back() throws Exception {
		pick(0, 1, 4);
		waitBox();
	}

	@Test
	public void confirm() throws Exception {
		pick(1, 1, 5);
		waitBox();
	}

	@Test
	public void cancel() throws Exception {
		assertEquals(-3, pick(2, 9, 17).readInt());
		waitBox();
	}

	@Test
	public void close() throws Exception {
		assertEquals(-2, pick(3, 9, 17).readInt());
	}

	@Test
	public void quit() throws Exception {
		assertEquals(-5, pick(4, 9, 17).readInt());
	}

	@Test
	public void retry() throws Exception {
		assertEquals(-4, pick(5, 9, 17).readInt());
	}

	@Test
	public void reset() throws Exception {
		assertEquals(-4, pick(6, 9, 1).readInt());
		assertEquals(32, Globals.mode);
		waitBox();
	}

	@Test
	public void restart() throws Exception {
		assertEquals(-4, pick(7, 9, 1).readInt());
		assertEquals(32, Globals.mode);
	}

	@Test
	public void saveAndExit() throws Exception {
		pick(8, 4, 1);
		waitBox();
	}

	@Test
	public void menuClosedWithoutPicking() throws Exception {
		key(-7);
		assertNull(App.currentScreen.menu);
		assertNull(stub.next(300));
	}

	@Test
	public void settingsClearTheStoredDataButTheLogin() throws Exception {
		GameHelper.saveString("nick", "me");
		GameHelper.saveString("pass", "pw");
		GameHelper.saveString("image_x", "data");
		for (int i = 0; i < 9; i++) {
			key(-2);
		}
		key(-5);
		assertTrue(App.currentScreen instanceof SettingsScreen);
		key(-5); // Xóa dữ liệu
		key(-5); // Có
		assertEquals(0, ((MessageBox) Popup.current).style); // "Xóa bộ nhớ tạm thành công."
		assertNull(GameHelper.readString("image_x"));
		assertEquals("me", GameHelper.readString("nick"));
		assertEquals("pw", GameHelper.readString("pass"));
		key(-5);
		key(-7); // Đóng
		assertTrue(App.currentScreen instanceof CommandScreen);
	}
}

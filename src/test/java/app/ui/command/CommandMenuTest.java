/*
 * Tests the command screen and its menu against the GameServerStub. Before each test, frames
 * queued by earlier tests are drained, a 13/3 message brings up the command screen, and the menu
 * is opened. pick then steps down n entries, confirms, and returns the matching outgoing 108 frame
 * read past its group and sub bytes. Most actions are expected to leave a message box of style 2
 * open.
 */
package app.ui.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Live.key;
import static support.Live.next;
import static support.Live.stub;

import app.cache.MessageBox;
import app.cache.Popup;
import app.menu.Globals;
import app.net.GameHelper;
import app.ui.App;
import app.ui.screen.SettingsScreen;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

import support.Emu;
import support.Live;

/** Issue 16: the command screen (opened by 13/3), its menu's actions, and the settings screen. */
public class CommandMenuTest {

	@Before
	public void open() throws Exception {
		Live.connect();
		// This drains frames left in the stub's queue, waiting 1 ms for each, so that next sees
		// only what this test sends.
		while (stub.next(1) != null) {
		}
		stub.send("108 b13 b3 b1"); // animals fed away from the farm
		for (int i = 0; i < 100 && !(App.currentScreen instanceof CommandScreen); i++) {
			Emu.frames(1);
		}
		key(-6); // Menu
		assertTrue(App.currentScreen.menu != null);
	}

	/** Picks the menu's n-th action; returns what it sent, read past [group][sub] of 108 [group][sub]. */
	static DataInputStream pick(int n, int group, int sub) throws Exception {
		for (int i = 0; i < n; i++) {
			key(-2);
		}
		key(-5);
		// Frames that do not match are skipped by next; it returns null, and the assertion fails,
		// only if none matches within 3 s.
		DataInputStream in = next(group, sub, 3000);
		assertNotNull(in);
		return in;
	}

	static void waitBox() {
		// The cast fails unless the current popup is a MessageBox.
		assertEquals(2, ((MessageBox) Popup.current).style);
	}

	@Test
	public void back() throws Exception {
		pick(0, 1, 4);
		waitBox();
	}

	@Test
	public void cancel() throws Exception {
		// The third entry sends 9/17 with the int -3.
		assertEquals(-3, pick(2, 9, 17).readInt());
		waitBox();
	}

	@Test
	public void reset() throws Exception {
		assertEquals(-4, pick(6, 9, 1).readInt());
		// Besides its frame, the reset action sets Globals.mode to 32 on the client.
		assertEquals(32, Globals.mode);
		waitBox();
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
		// Closing the menu must send nothing within a 300 ms wait.
		assertNull(stub.next(300));
	}

	@Test
	public void settingsClearTheStoredDataButTheLogin() throws Exception {
		GameHelper.saveString("nick", "me");
		GameHelper.saveString("pass", "pw");
		GameHelper.saveString("image_x", "data");
		// Nine steps down reach the settings entry, which opens a screen instead of sending a
		// frame.
		for (int i = 0; i < 9; i++) {
			key(-2);
		}
		key(-5);
		assertTrue(App.currentScreen instanceof SettingsScreen);
		key(-5); // Xóa dữ liệu
		key(-5); // Có
		assertEquals(0, ((MessageBox) Popup.current).style); // "Xóa bộ nhớ tạm thành công."
		// The stored picture data is removed, while the nick and pass entries survive.
		assertNull(GameHelper.readString("image_x"));
		assertEquals("me", GameHelper.readString("nick"));
		assertEquals("pw", GameHelper.readString("pass"));
		key(-5);
		key(-7); // Đóng
		assertTrue(App.currentScreen instanceof CommandScreen);
	}
}

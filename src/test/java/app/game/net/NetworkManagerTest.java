/*
 * Takes a free port by opening a ServerSocket on port 0 and closing it, so nothing listens there,
 * then connects to it. The loop waits up to 100 frames for a MessageBox of style 2, and the box is
 * dismissed at the end so no popup is left for later tests.
 */
package app.game.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.MessageBox;
import app.cache.Popup;

import java.net.ServerSocket;

import org.junit.Test;

import support.Emu;

/** Issue 4: a connection to the game server that fails (ServerMenusTest goes through a working one). */
public class NetworkManagerTest {

	@Test
	public void failedConnectShowsTheConnectionFailedBox() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int closedPort = s.getLocalPort();
		s.close();
		Emu.start();
		NetworkManager.manager.connection.connect("127.0.0.1", closedPort);
		for (int i = 0; i < 100 && !(Popup.current instanceof MessageBox && ((MessageBox) Popup.current).style == 2); i++) {
			Emu.frames(1);
		}
		assertTrue(Popup.current instanceof MessageBox);
		assertEquals(2, ((MessageBox) Popup.current).style);
		Popup.current.dismiss();
	}
}

package app.game.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.MessageBox;
import app.cache.Popup;
import app.net2.Message;
import app.ui.App;

import java.io.DataInputStream;
import java.net.ServerSocket;

import org.junit.Test;

import stubs.server.GameServerStub;
import support.Emu;

/** Issue 4: the connection to the game server stand-in and the dispatcher's route for type 122. */
public class NetworkManagerTest {

	@Test
	public void questionFromServerIsAnsweredBackAs122_1_2() throws Exception {
		GameServerStub stub = new GameServerStub(0);
		stub.start();
		Emu.start();
		NetworkManager.manager.connection.disconnect(); // from a stand-in an earlier test started
		Emu.frames(2); // its read loop has ended
		NetworkManager.manager.connection.connect("127.0.0.1", stub.getPort());
		for (int i = 0; i < 100 && !NetworkManager.manager.connection.connected; i++) {
			Emu.frames(1);
		}
		stub.send("122 b1 b1 i7 b0 s\"Question?\"");
		for (int i = 0; i < 100 && !(Popup.current instanceof MessageBox && ((MessageBox) Popup.current).style == 0); i++) {
			Emu.frames(1);
		}
		App.instance.keyPressed(-5); // Yes
		App.instance.keyReleased(-5);

		Message answer = new Message(stub.next(5000));
		stub.close();
		assertEquals(122, answer.type);
		DataInputStream in = answer.getInput();
		assertEquals(1, in.readByte());
		assertEquals(2, in.readByte());
		assertEquals(7, in.readInt());
		assertEquals(1, in.readByte());
	}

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

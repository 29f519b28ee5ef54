package app.farm;

import app.net.GameHelper;
import app.net2.Message;
import game.platform.ResourceLoader;

import java.io.InputStream;

/**
 * The platform's resource loader: opens the game's resources from the class path.
 */
public final class UiText implements ResourceLoader {

	public final InputStream openStream(String name) {
		return getClass().getResourceAsStream(name);
	}

	/**
	 * One chat line, 108 [5][1] UTF route, UTF text; route is the sender's name, or
	 * "sender>recipient" for a private reply (ChatScreen).
	 */
	public static void sendMessage(String route, String text) {
		Message m = new Message(108);
		try {
			m.getOutput().writeByte(5);
			m.getOutput().writeByte(1);
			m.getOutput().writeUTF(route);
			m.getOutput().writeUTF(text);
		} catch (Exception e) {
		}
		GameHelper.connection.send(m);
		m.closeStreams();
	}

	/** Asks the server for screen id (4, 5, 6 the shop): 108 [1][id]. */
	public static void openScreen(byte id) {
		GameHelper.sendSimple(id);
	}
}

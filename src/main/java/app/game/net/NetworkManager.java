package app.game.net;

/*
 * Incoming messages (server -> client), the whole protocol in one table.
 * Frames as ReadLoop reads them: int length (counting the flag byte), flag byte (1 = TEA, else plain),
 * then [type byte][group byte][sub byte][fields]. Fields are read in order with DataInputStream:
 * int = readInt, byte = readByte, bool = readByte != 0, UTF = readUTF, X[] = int count then the items.
 *
 * type group/sub fields                                              goes to
 * ---- --------- --------------------------------------------------- -------------------------------------
 * 122  1/1       int id, bool persistent, UTF text                   MessageHandler.handlePacket: yes/no box,
 *                                                                    answered by 122 [1][2] int id, bool
 * 122  1/5       int menuType, bool scrollable, byte viewMode, UTF title,
 *                {int serverId, UTF title, UTF subtitle, UTF icon, UTF altIcon, byte iconType, UTF tip}[]
 *                                                                    MessageHandler: list, pick -> 122 [2][6]
 * 122  1/9       int id, bool closeable, byte layout, UTF title, UTF message, UTF[] options
 *                                                                    MessageHandler: options, -> 122 [2][4]
 * 122  1/15      as 1/5                                              MessageHandler: vote list
 * 122  2/3       int pageId, bool hasNext, int nextPage, UTF title, UTF message, UTF[] options
 *                                                                    MessageHandler: paged message
 * 122  2/4       int id, bool autoClose, UTF title, byte n, n x {UTF name, byte value}
 *                                                                    MessageHandler: rewards
 * 108  1/40      UTF title, UTF text                                 Dispatcher.openSmsForm: SMS compose form
 * 108  9/..      scene & throw (SCENE)
 * 108  10/..     fishing (BATTLE)
 * 108  11/..     bet game (BET)
 * 108  19/..     duel room (BATTLE)
 * 108  1/..      profile (CHATSHOP)
 * 108  5/..      chat line / notice (CHATSHOP)
 * 108  6/..      shop (CHATSHOP)
 * 108  13/..     farm animals (ANIMALS)
 */

import app.cache.Dialog;
import app.farm.FarmScreen;
import app.handler.MessageHandler;
import app.net.Dispatcher;
import app.net.GameHelper;
import app.net2.Message;
import app.net2.MessageListener;
import app.net2.NetworkConnection;
import app.net2.ReadLoop;
import app.net2.WriteLoop;
import app.ui.App;
import game.platform.Platform;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Owns the game server connection and hands what the server sends to the App thread.
 */
public final class NetworkManager implements MessageListener {

	public static NetworkManager manager;

	public NetworkConnection connection;
	private Vector inbox = new Vector();
	private boolean connectStarted;
	private boolean connectFailed;

	public NetworkManager() {
		this.connection = new NetworkConnection();
		this.connection.listener = this;
		this.connection.setReader(new ReadLoop(this.connection));
		this.connection.setWriter(new WriteLoop(this.connection));
		GameHelper.connection = this.connection;
	}

	/**
	 * Connects to the server the JAD names (Server-Host, Server-Port).
	 */
	public void connect() {
		this.connectStarted = true;
		this.connection.connect(Platform.propertyLookup.lookup("Server-Host"),
				Integer.parseInt(Platform.propertyLookup.lookup("Server-Port")));
	}

	/** Network thread: queued for the App thread. */
	public void onMessage(Message message) {
		this.inbox.addElement(message);
	}

	/** Could not connect. */
	public void onClose() {
		this.connectFailed = true;
	}

	/** The connection dropped while reading. */
	public void onConnect() {
		this.connectFailed = true;
	}

	public void onReady() {
	}

	/**
	 * App thread, once a frame: connects once the game screen is up, then runs the queued messages.
	 */
	public void processIncoming() {
		if (!this.connectStarted && App.currentScreen instanceof FarmScreen) {
			this.connect();
		}
		while (!this.inbox.isEmpty()) {
			Message m = (Message) this.inbox.elementAt(0);
			this.inbox.removeElementAt(0);
			this.route(m);
		}
		if (this.connectFailed) {
			this.connectFailed = false;
			Dialog.showError(GameHelper.getText(82));
		}
	}

	private void route(Message m) {
		if (m.type == 122) {
			MessageHandler.handlePacket(m);
			return;
		}
		if (m.type != 108) {
			return;
		}
		try {
			DataInputStream in = m.getInput();
			int group = in.readByte();
			int sub = in.readByte();
			switch (group) {
			case 1: // profile (CHATSHOP); SMS form (NET)
				switch (sub) {
				case 40:
					Dispatcher.openSmsForm(in.readUTF(), in.readUTF());
					break;
				}
				break;
			case 5: // chat line / notice (CHATSHOP)
				switch (sub) {
				}
				break;
			case 6: // shop (CHATSHOP)
				switch (sub) {
				}
				break;
			case 9: // scene & throw (SCENE)
				switch (sub) {
				}
				break;
			case 10: // fishing (BATTLE)
				switch (sub) {
				}
				break;
			case 11: // bet game (BET)
				switch (sub) {
				}
				break;
			case 13: // farm animals (ANIMALS)
				switch (sub) {
				}
				break;
			case 19: // duel room (BATTLE)
				switch (sub) {
				}
				break;
			}
		} catch (Exception e) {
		}
	}
}

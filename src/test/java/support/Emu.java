package support;

import app.cache.Popup;
import app.farm.FarmScreen;
import app.game.net.NetworkManager;
import app.net2.NetworkConnection;
import app.ui.App;

import java.io.File;

import stubs.server.GameServerStub;

/** Starts the game once per test JVM in MicroEmulator without a window, as the README's command does. */
public final class Emu {

	private static boolean started;
	private static boolean ready;
	private static GameServerStub server;

	/**
	 * Returns once the splash has handed over to the game screen (on the first call); later calls
	 * put the game back as a test finds it first: the game screen current, no dialog, menu or panel open.
	 */
	public static synchronized void start() {
		if (ready) {
			reset();
			return;
		}
		if (!started) {
			started = true;
			System.setProperty("java.awt.headless", "true");
			final String jad = new File("game.jad").getAbsolutePath();
			Thread t = new Thread(new Runnable() {
				public void run() {
					org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
							"--resizableDevice", "240", "320", "game.platform.GameMIDlet", "--propertiesjad", jad });
				}
			});
			t.setDaemon(true);
			t.start();
		}
		long end = System.currentTimeMillis() + 60000;
		while (!(App.currentScreen instanceof FarmScreen)) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the game screen did not come up");
			}
			sleep(20);
		}
		frames(20); // the game's own connect to the JAD's address has ended
		ready = true;
		reset(); // its "connection failed" box
	}

	private static void reset() {
		FarmScreen farm = FarmScreen.getInstance();
		if (App.currentScreen == farm && Popup.current == null && farm.menu == null && farm.panel == null) {
			return;
		}
		App.paused = true; // the loop stops after the frame it is in
		for (int f = -1; f != App.frameCounter;) {
			f = App.frameCounter;
			sleep(60);
		}
		while (Popup.current != null) {
			Popup.current.dismiss();
		}
		App.currentScreen.closeMenu();
		Popup.switchTo(farm);
		farm.closeMenu();
		farm.hide(farm.panel);
		App.paused = false;
	}

	/** The game server stand-in all tests share, started on the first call; connects the game to it if it is not. */
	public static synchronized GameServerStub server() throws Exception {
		start();
		if (server == null) {
			server = new GameServerStub(0);
			server.start();
		}
		NetworkConnection c = NetworkManager.manager.connection;
		if (!c.connected || c.port != server.getPort()) {
			c.disconnect();
			frames(2); // the old read loop has ended (else it closes the new connection)
			c.connect("127.0.0.1", server.getPort());
			for (int i = 0; i < 100 && !(c.connected && c.port == server.getPort()); i++) {
				frames(1);
			}
			frames(10);
			reset(); // the "connection failed" boxes of the earlier connections
		}
		return server;
	}

	/** Waits until the App loop has run n more frames. */
	public static void frames(int n) {
		int target = App.frameCounter + n;
		while (App.frameCounter < target) {
			sleep(5);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}

package support;

import app.farm.FarmScreen;
import app.ui.App;

import java.io.File;

/** Starts the game once per test JVM in MicroEmulator without a window, as the README's command does. */
public final class Emu {

	private static boolean started;
	private static boolean ready;

	/** Returns once the splash has handed over to the game screen (on the first call; later calls return at once). */
	public static synchronized void start() {
		if (ready) {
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
		ready = true;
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

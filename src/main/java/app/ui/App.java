/*
 * Runs the game loop on its own thread at about one frame per 50 ms. Canvas callbacks add input
 * rows to a 10-row buffer under the object's lock. Each frame copies and clears that buffer,
 * routes the rows to the current screen, then processes network messages, delivers downloaded
 * pictures, updates the screen and repaints it. paint stores the frame's painter in a static field
 * so that screens draw through App.painter. Visibility changes only toggle the paused flag that
 * the loop checks.
 */
package app.ui;

import app.cache.Popup;
import app.game.net.NetworkManager;
import app.remote.RemoteCache;
import game.platform.Display2;
import game.platform.GameCanvas;
import game.platform.GameMIDlet;
import game.platform.Painter;
import game.platform.Platform;
import game.platform.Screen;

/**
 * The game's main loop: takes the canvas's input, updates the current screen and paints it.
 */
public class App implements Runnable, Screen {

	public static App instance;
	public static boolean paused;
	/** The painter of the frame being drawn. */
	public static Painter painter;
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	/** Height cap of the menus and server lists. */
	public static int maxHeight;
	/** Height cap of the item form on screens taller than 210. */
	public static int listMaxHeight;
	/** Height of the chat panel on screens taller than 180. */
	public static int tallPanelHeight;
	/** Width of the dialog forms. */
	public static int panelWidth;
	public static int frameCounter;
	public static Popup currentScreen;
	public static Display2 screen = Platform.display;

	public GameCanvas canvas;
	public int pointerX;
	public int pointerY;
	/** Input rows {type, a, b}: 0 key pressed, 1 key released, 2 pointer pressed, 3 released, 4 dragged. */
	public int[][] inputQueue = new int[10][3];
	public int inputCount;

	/**
	 * Sets the static screen metrics from the canvas size; a 240x320 canvas gives centers 120 and
	 * 160, maxHeight 280, listMaxHeight 260, tallPanelHeight 160 and panelWidth 220. run needs the
	 * canvas this creates.
	 */
	public static App create(GameMIDlet midlet) {
		instance = new App();
		instance.canvas = new GameCanvas(instance);
		instance.canvas.setFullScreenMode(true);
		screenWidth = instance.canvas.getWidth();
		screenHeight = instance.canvas.getHeight();
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		maxHeight = screenHeight - 40;
		listMaxHeight = screenHeight - 60;
		tallPanelHeight = screenHeight >> 1;
		panelWidth = screenWidth - 20;
		screen.refresh();
		return instance;
	}

	public void start() {
		paused = false;
	}

	/**
	 * The sleep pads each pass to 50 ms but never goes below 5 ms: a 30 ms frame sleeps 20 ms, and
	 * a 48 ms frame sleeps 5 ms. A paused loop still sleeps the full 50 ms.
	 */
	public void run() {
		while (true) {
			long begin = System.currentTimeMillis();
			if (!paused) {
				try {
					frame();
				} catch (Throwable t) {
					// A throwing frame is only printed, so one bad frame does not end the loop.
					t.printStackTrace();
				}
			}
			long rest = 50 - (System.currentTimeMillis() - begin);
			try {
				Thread.sleep(rest > 5 ? rest : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	private void frame() {
		int[][] rows;
		// Rows are copied out and the count is reset inside the lock, so handlers run without
		// holding it and input threads can keep queuing.
		synchronized (this) {
			rows = new int[inputCount][];
			for (int i = 0; i < inputCount; i++) {
				rows[i] = new int[] { inputQueue[i][0], inputQueue[i][1], inputQueue[i][2] };
			}
			inputCount = 0;
		}
		for (int i = 0; i < rows.length; i++) {
			// The screen is read again for each row because a handler may switch screens, and
			// later rows then go to the new one. Rows that arrive while there is no screen are
			// dropped.
			Popup s = currentScreen;
			if (s == null) {
				continue;
			}
			int[] r = rows[i];
			switch (r[0]) {
			case 0:
			case 1:
				s.handleKey(r[0], r[1]);
				break;
			case 2:
				s.onPointerPressed(r[1], r[2]);
				break;
			case 3:
				s.onPointerReleased(r[1], r[2]);
				break;
			// Drags (type 4) fall to this branch.
			default:
				s.onPointerDrag(r[1], r[2]);
			}
		}
		// Network messages are handled after input and before update, on this thread.
		if (NetworkManager.manager != null) {
			NetworkManager.manager.processIncoming();
		}
		// downloaded pictures reach their callbacks on this thread
		RemoteCache.dispatch();
		if (currentScreen != null) {
			currentScreen.update();
		}
		frameCounter++;
		// serviceRepaints waits for paint, so drawing ends inside this frame.
		canvas.repaint();
		canvas.serviceRepaints();
	}

	/**
	 * Only 10 rows fit between frames. Further events are dropped without notice until the next
	 * frame clears the buffer.
	 */
	private synchronized void queue(int type, int a, int b) {
		if (inputCount < 10) {
			inputQueue[inputCount][0] = type;
			inputQueue[inputCount][1] = a;
			inputQueue[inputCount][2] = b;
			inputCount++;
		}
	}

	public void keyPressed(int code) {
		queue(0, code, 0);
	}

	public void keyReleased(int code) {
		queue(1, code, 0);
	}

	/**
	 * The pointer position is stored at once, outside the lock.
	 */
	public void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		queue(3, x, y);
	}

	public void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		queue(4, x, y);
	}

	/**
	 * No screen means a black fill.
	 */
	public void paint(Painter p) {
		painter = p;
		if (currentScreen == null) {
			p.setColor(0);
			p.fillRect(0, 0, screenWidth, screenHeight);
		} else {
			currentScreen.render();
		}
	}

	public int getWidth() {
		return screenWidth;
	}

	public int getHeight() {
		return screenHeight;
	}

	/**
	 * 0 gives the width; any other value gives the height.
	 */
	public int getSize(int value) {
		return value == 0 ? screenWidth : screenHeight;
	}

	public void show() {
		setVisible(true);
	}

	public void hide() {
		setVisible(false);
	}

	public void setVisible(boolean visible) {
		paused = !visible;
	}
}

/*
 * Holds process-wide static state: the local user's record, created in the static initializer, a
 * private state flag behind setState and isIdle, and a session id that connect reads from a key
 * built from the local user's id. Any exception in connect is swallowed, so sessionId keeps its
 * old value if the first read fails.
 */
package app.menu;

import app.battle.avatar.Avatar;
import app.farm.RemoteItem;
import app.net.GameHelper;

public final class Globals {
	public static String version;
	public static RemoteItem primaryItem;
	public static RemoteItem secondaryItem;
	public static byte mode;
	public static int marginX;
	public static int roomId;
	public static int rowHeight;
	public static Avatar font;

	private static int state;
	
	public static boolean enabled;

	static {
		state = 0;
		enabled = true;
		primaryItem = new RemoteItem();
		sessionId = 0;
	}
	public static int sessionId;
	/** The id the last remote picture is remembered under (StoreItem). */
	public static int imageId;

	public static void setState(int val) {
		state = val;
	}

	/**
	 * Only state 1 counts as busy, so every other value, including the initial 0, reports idle.
	 */
	public static boolean isIdle() {
		return state != 1;
	}

	private static String basePath() {
		return primaryItem.id + ".";
	}

	/**
	 * Needs primaryItem.id to be set first, since both keys start with it; with id 42 the keys
	 * start with "42.".
	 */
	public static void connect() {
		try {
			sessionId = GameHelper
					.readInteger(basePath()
							+ GameHelper.getText(190));
			GameHelper.readInteger(basePath()
					+ GameHelper.getText(189));
			return;
		} catch (Exception exception) {
		}
		return;
	}
}

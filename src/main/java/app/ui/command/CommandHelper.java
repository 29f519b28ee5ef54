package app.ui.command;

import app.menu.Globals;

/**
 * The two command choices of a server list of type 5 (ListScreen): set the command mode, or go
 * back to the start values Globals holds.
 */
public final class CommandHelper {
	public static void setMode(boolean enabled, int mode) {
		Globals.enabled = enabled;
		Globals.mode = (byte) mode;
	}

	public static void reset() {
		Globals.enabled = true;
		Globals.mode = 0;
	}
}

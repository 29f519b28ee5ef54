package app.ui.command;

import app.ui.App;

/**
 * The command menu screen of the places away from the farm (Animal opens it once the animals there
 * have moved).
 */
public class CommandScreen extends CommandMenu {
	public static String KEY = "COMMAND_SCREEN";

	/** Set when the animals moved while this screen was up, with the time they did. */
	public boolean refreshPending;
	public long refreshTime;

	public CommandScreen() {
		screenName = KEY;
	}

	/** Makes a command screen the current screen, unless one already is. */
	public static void open(boolean replace) {
		if (!(App.currentScreen instanceof CommandScreen)) {
			new CommandScreen().show(0, replace);
		}
	}
}

package app.splash;

import app.cache.Popup;
import app.farm.FarmScreen;

/**
 * Moves from the splash to the game screen.
 */
final class ScreenSwitcher {

	public final void next(int mode) {
		Popup.switchTo(FarmScreen.getInstance());
	}

	public final void next() {
		next(0);
	}
}

package app.ui.screen;

import app.cache.Dialog;
import app.cache.Popup;
import app.callback.Callback;
import app.event.Event;
import app.net.GameHelper;
import app.ui.App;
import ui.render.Theme;

/**
 * The settings screen: clears the stored data (the saved login stays) after asking, and closes
 * back to the screen it was opened from.
 */
public final class SettingsScreen extends Popup implements Callback {
	/** The tree gives the three values no use beyond building the screen. */
	public SettingsScreen(byte kind, byte first, byte second) {
		title = GameHelper.getText(63);
		middleEvent = new Event(1, GameHelper.getText(63), this);
		rightEvent = new Event(2, GameHelper.getText(64), this);
	}

	public final void invoke(Object arg) {
		switch (((Event) ((Object[]) arg)[0]).code) {
		case 1: // ask first
			Dialog.showConfirm(GameHelper.getText(73), new Event(3, GameHelper.getText(580), this), new Event(4, GameHelper.getText(300), this));
			break;
		case 2: // close
			Popup.switchTo(null);
			break;
		case 4: // "Không"
			Popup.current.dismiss();
			break;
		case 3: // "Có": clear
			Popup.current.dismiss();
			GameHelper.clearStorage();
			Dialog.showInfo(GameHelper.getText(390));
			break;
		}
	}

	public final void render() {
		App.painter.setColor(Theme.colorPanel);
		App.painter.fillRect(0, 0, App.screenWidth, App.screenHeight);
		super.render();
	}
}

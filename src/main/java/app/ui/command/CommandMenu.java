package app.ui.command;

import app.battle.avatar.Avatar;
import app.battle.avatar.Tile;
import app.cache.Popup;
import app.callback.Callback;
import app.event.Event;
import app.farm.FarmScreen;
import app.farm.scene.SceneManager;
import app.net.GameHelper;

import java.util.Vector;

/**
 * A scene screen with the command menu on its left soft key: the ten actions of this package,
 * offered through Popup.openMenu.
 */
public class CommandMenu extends Popup implements Callback {
	/** The title of the command menu screens ("Menu"), by which BattleState knows one. */
	public static String menuTitle = GameHelper.getText(275);
	/** The tile the view follows (BattleState's player marker). */
	public static Tile cursor;
	/** The local player's avatar (Avatar.setLocalAvatar). */
	public static Avatar target;

	public CommandMenu() {
		title = menuTitle;
		leftEvent = new Event(1, GameHelper.getText(275), this);
	}

	/** The left soft key: opens the command menu. */
	public void invoke(Object arg) {
		openMenu(commands(), 0);
	}

	/** Closes the command menu if it is open; true if it was. */
	public boolean consumeBack() {
		if (menu != null) {
			closeMenu();
			return true;
		}
		return false;
	}

	/** The scene's tiles move as on the farm. */
	public void update() {
		super.update();
		FarmScreen.updateTiles();
		SceneManager.refresh();
	}

	/** The scene, then the layers and soft keys. */
	public void render() {
		FarmScreen.drawTiles();
		super.render();
	}

	static Vector commands() {
		Vector events = new Vector();
		events.addElement(new Event(0, "Quay lại", new BackAction()));
		events.addElement(new Event(0, GameHelper.getText(337), new ConfirmAction()));
		events.addElement(new Event(0, GameHelper.getText(103), new CancelAction()));
		events.addElement(new Event(0, GameHelper.getText(64), new CloseAction()));
		events.addElement(new Event(0, "Thoát", new QuitAction()));
		events.addElement(new Event(0, "Thử lại", new RetryAction()));
		events.addElement(new Event(0, "Làm lại", new ResetAction()));
		events.addElement(new Event(0, "Chơi lại", new RestartAction()));
		events.addElement(new Event(0, "Lưu và thoát", new SaveExitAction()));
		events.addElement(new Event(0, "Cài đặt", new OpenSettingsAction()));
		return events;
	}
}

package app.menu;

import app.cache.Dialog;
import app.cache.Popup;
import app.callback.Callback;
import app.event.Event;
import app.net.GameHelper;

import game.platform.Bitmap;
import game.platform.Platform;

import java.util.Vector;

/**
 * The one object that opens the app.menu forms (GameMIDlet creates it as MenuScreen.screen):
 * server lists, prompts, pages and forms from MessageHandler, item and animal details, the chat
 * reply form. As a Callback it answers the events those forms carry.
 */
public final class MenuScreen implements Callback {
	public static MenuScreen screen;
	public static Event backEvent;

	/** Waits for the items of an avatar preview (ItemListForm sets an ItemsReceiver here). */
	public Callback itemsReceiver;

	/** A server list (ListScreen) of app.handler.ItemInfo rows. */
	public final void showItems(byte type, int id, String title, Vector items, boolean fullScreen,
			boolean replace, Event leftEvent, Event actionEvent, Event backEvent) {
		Dialog.dismissCurrent();
		new ListScreen(this, type, id, title, items, fullScreen, leftEvent, actionEvent, backEvent, (byte) 0).show(replace);
	}

	/** A server prompt with a text field (ItemListForm); its answer is 122 [1][9]. */
	public final void showOptions(int id, String image, String title, String[] lines, boolean replace,
			boolean fullHeight) {
		Dialog.dismissCurrent();
		new ItemListForm(this, id, image, lines, title, fullHeight).show(replace);
	}

	/** A detail page (ItemListForm) with the picture of that name or url, if any. */
	public final void showMessage(String image, String title, String[] lines, Event leftEvent,
			Event actionEvent, Event backEvent, boolean replace) {
		Dialog.dismissCurrent();
		new ItemListForm(this, image, title, lines, leftEvent, actionEvent, backEvent).show(replace);
	}

	/** A detail page (ItemListForm) with its icon. */
	public final void showMessage(Bitmap icon, String title, String[] lines, Event leftEvent,
			Event actionEvent, Event backEvent, boolean replace) {
		new ItemListForm(this, icon, title, lines, leftEvent, actionEvent, backEvent).show(replace);
	}

	/** A player's outfit on the avatar (ItemListForm); it asks the server for it with 108 [4][3] id. */
	public final void showAvatar(int id, byte style, String name) {
		new ItemListForm(this, id, style, name, new String[0], null, null, null).show(false);
	}

	/** A form of labelled text fields (ChoiceForm); "Xong" sends it as 122 [2][4]. */
	public final void showDialog(int id, String title, String[] labels, byte[] modes, boolean replace,
			Event leftEvent, Event actionEvent, Event backEvent) {
		Dialog.dismissCurrent();
		new ChoiceForm(this, id, title, labels, modes, leftEvent, actionEvent, backEvent).show(replace);
	}

	/** Offers to open a download address in the phone's browser. */
	public final void showDownloadPrompt(String message, String url, boolean replace) {
		Dialog.showCustom(message, null, new Event(116, GameHelper.getText(116), url, this), Event.BACK, replace);
	}

	/** Closes the top dialog and goes back to what lies beneath it. */
	public static void goBack() {
		if (Popup.current != null) {
			Popup.current.dismiss();
		}
	}

	public final void invoke(Object arg) {
		Event event = (Event) ((Object[]) arg)[0];
		switch (event.code) {
		case 0: // "Cộng đồng": ask the server for its community menu
			GameHelper.sendCommunityRequest();
			Dialog.showDefaultMessage();
			break;
		case 25: // "Xong": send the form
			((ChoiceForm) Popup.current).onChoiceAccept();
			Popup.current.dismiss();
			break;
		case 29: // "<<<" / ">>>": ask for that page
			GameHelper.sendPageRequest(((Integer) event.payload).intValue());
			Dialog.showDefaultMessage();
			break;
		case 43: // "Vote": the vote list picks its focused row
			((ListScreen) Popup.current).invoke(new Object[] { new Event(0, event.name, null) });
			break;
		case 116: // download
			Popup.current.dismiss();
			try {
				Platform.midlet.platformRequest((String) event.payload);
			} catch (Exception e) {
			}
			Dialog.showInfo(GameHelper.getText(30));
			break;
		}
	}
}

/*
 * Shows a dialog that lists ItemInfo entries as PlayerCard rows under a title label, and handles
 * row actions itself as the Callback. The constructor sizes the dialog either to its content or to
 * nearly the full screen, and picks a row action from the type code unless one is passed in. Each
 * row with iconType 1 gets its own copy of that action, carrying the item as payload. invoke reads
 * the item back from the selected card and, by event code, sends a pick or message, starts a query
 * or runs a local command.
 */
package app.menu;

import app.animal.Animal;
import app.cache.Dialog;
import app.cache.Panel;
import app.cache.Popup;
import app.cache.ScrollingLabel;
import app.cache.Slider;
import app.callback.Callback;
import app.event.Event;
import ui.render.Assets;
import app.farm.scene.SceneManager;
import app.geom.Frame;
import app.handler.ItemInfo;
import app.net.GameHelper;
import app.net2.Message;
import app.ui.App;
import app.ui.chat.PlayerCard;
import app.ui.chat.UiPainter;
import app.ui.command.CommandHelper;
import ui.render.Theme;

import java.util.Vector;

final class ListScreen extends Dialog implements Callback {
	private Panel list;
	/**
	 * Sent with list picks in invoke; a negative value suppresses the send.
	 */
	int id;
	private byte type;
	private MenuScreen owner;
	private ListScreen(MenuScreen owner, byte type, int id, String title,
			Vector items, boolean fullScreen, Event leftEvent, Event actionEvent,
			Event backEvent) {
		super();
		int j;
		this.owner = owner;
		this.type = type;
		this.id = id;
		if (fullScreen) {
			// The dialog starts just below the screen at y = screenHeight, while targetTop holds
			// the top it should reach.
			setBounds(Theme.iconGap, App.screenHeight, App.screenWidth - (Theme.iconGap << 1), App.screenHeight - (Theme.iconGap << 1));
			targetTop = Theme.iconGap;
		} else {
			// Width is the widest title or subtitle plus 80, then plus four gaps and 50. With gap
			// 4 and widest text 100 that is 180 + 16 + 50 = 246.
			int baseHeight = 70 + (Theme.iconGap << 1);
			int boxWidth = 0;
			if (items != null && !items.isEmpty()) {
				for (int k = 0; k < items.size(); k++) {
					int subtitleWidth;
					if ((subtitleWidth = Assets.textFont.measureText((
							(ItemInfo) items
									.elementAt(k)).subtitle) + 80) > boxWidth)
						boxWidth = subtitleWidth;
					int titleWidth;
					if ((titleWidth = Assets.textFont.measureText(((ItemInfo) items
							.elementAt(k)).title) + 80) > boxWidth)
						boxWidth = titleWidth;
				}

			}
			// This cap can still exceed screenWidth by 50 minus two gaps, so the check below
			// brings it to screenWidth minus two gaps.
			if ((boxWidth += (Theme.iconGap << 2) + 50) > App.screenWidth)
				boxWidth = App.screenWidth - (Theme.iconGap << 1) + 50;
			// One row per item plus one more, each a font height plus a gap. With gap 4, font 12
			// and 3 items: 78 + 4 × 16 = 142, then capped at App.maxHeight.
			int boxHeight = items != null ? baseHeight + ((items.size() + 1) * ((Assets.textFont.getHeight() + Theme.iconGap))) : baseHeight;
			if (boxHeight > App.maxHeight)
				boxHeight = App.maxHeight;
			if (boxWidth > App.screenWidth)
				boxWidth = App.screenWidth - (Theme.iconGap << 1);
			setBounds(App.centerX - (boxWidth >> 1), App.screenHeight, boxWidth, boxHeight);
			// Shift binds looser than minus, so this is (App.screenHeight - boxHeight) / 2, the centred y.
			targetTop = App.screenHeight - boxHeight >> 1;
		}
		// Without a back event, the right soft key falls back to Event.BACK.
		if (backEvent != null) {
			rightEvent = backEvent;
		} else {
			rightEvent = Event.BACK;
		}
		Event rowEvent = null;
		if (actionEvent != null) {
			rowEvent = actionEvent;
		} else {
			// Codes 0 to 5 here are the codes invoke switches on. Any other type leaves no action,
			// so actionEvent is then needed whenever an item has iconType 1.
			switch (type) {
			default:
				break;
			case 1: // '\001'
				rowEvent = new Event((byte) 0, GameHelper.getText(10), this);
				break;
			case 2: // '\002'
				rowEvent = new Event((byte) 1, GameHelper.getText(10), this);
				break;
			case 3: // '\003'
				rowEvent = new Event((byte) 2, GameHelper.getText(10), this);
				break;
			case 4: // '\004'
				rowEvent = new Event((byte) 3, GameHelper.getText(247), this);
				break;
			case 5: // '\005'
				rowEvent = new Event((byte) 4, GameHelper.getText(10), this);
				break;
			case 6: // '\006'
				rowEvent = new Event((byte) 5, GameHelper.getText(10), this);
				break;
			}
		}
		if (leftEvent != null) {
			this.leftEvent = leftEvent;
		}
		// The title spans the full dialog width at button height; it is not focusable, so
		// selection never lands on it.
		ScrollingLabel scrollinglabel = new ScrollingLabel(title);
		scrollinglabel.font = Assets.textFont;
		scrollinglabel.textAnchor = 17;
		scrollinglabel.setBounds(0, 0, width, Theme.buttonHeight);
		scrollinglabel.focusable = false;
		addComponent(scrollinglabel);
		layout();
		// The list area is inset 5 from the left and sits below the title, leaving 15 pixels of
		// margin in width and height.
		Frame frame = new Frame(5, 5
				+ scrollinglabel.height, width - 15, height
				- 15 - scrollinglabel.height);
		Panel panel = new Panel(frame.left,
				frame.top, frame.origin.x,
				frame.origin.y);
		if (items != null && !items.isEmpty()) {
			int count;
			for (count = items.size(), j = 0; j < count; j++) {
				ItemInfo iteminfo = (ItemInfo) items.elementAt(j);
				// Cards fill the panel width minus padding and border on both sides.
				PlayerCard playercard = new PlayerCard(iteminfo,
						(panel.width - ((panel.padding + panel.borderWidth) << 1)),
						Theme.panelHeight);
				playercard.titleFont = Assets.textFont;
				playercard.detailFont = Assets.textFont;
				playercard.bodyFont = Assets.textFont;
				playercard.subFont = Assets.textFont;
				// Each selectable row gets a fresh Event, so it can carry its own payload and
				// label; selectedItem relies on that payload.
				if (iteminfo.iconType == 1) {
					playercard.trailFont = Assets.textFont;
					playercard.middleEvent = new Event(rowEvent.code,
							rowEvent.name, rowEvent.callback);
					playercard.middleEvent.payload = items
							.elementAt(j);
					// A non-empty downloadUrl marks a download, and invoke then prompts instead of acting.
					if ((iteminfo.downloadUrl != null && !iteminfo.downloadUrl
							.equals(""))) {
						playercard.middleEvent.name = GameHelper
								.getText(302);
					}
				} else {
					// Rows without iconType 1 cannot be focused and have no middleEvent, so
					// selectedItem returns null for them.
					playercard.trailFont = Assets.boldFont;
					playercard.focusable = false;
				}
				// the list items get no left or back event of their own
				playercard.leftEvent = null;
				playercard.rightEvent = null;
				playercard.measure();
				panel.addComponent(playercard);
			}

			panel.scrollY = 0;
			panel.wrap = true;
			panel.dirty = true;
			panel.setLayout(1);
		} else {
			// An empty item list still gets a blank panel, so list is never null in later calls.
			panel = new Panel();
		}
		list = panel;
		addComponent(list);
		layout();
		// The first card is selected before the panel, so a row is already highlighted when the
		// dialog opens.
		if (list.getChildCount() > 0)
			list.getChild(0).select();
		list.select();
		return;
	}
	@Override
	public final void paintBackground() {
		UiPainter.drawScrollBackground(2, 2, width, height, App.painter);
	}

	/**
	 * Returns null when nothing is selected or the selected card carries no item. Every case in
	 * invoke then returns without acting.
	 */
	private ItemInfo selectedItem() {
		Slider slider = list.getSelected(true);
		if (slider == null || slider.middleEvent == null || slider.middleEvent.payload == null)
			return null;
		else
			return (ItemInfo) slider.middleEvent.payload;
	}
	@Override
	public final void invoke(Object obj) {
		Object[] aobj = (Object[]) obj;
		switch (((Event) aobj[0]).code) {
		case 0:
			ItemInfo iteminfo;
			if ((iteminfo = selectedItem()) == null) {
				return;
			}
			// The dialog is dismissed before either the download prompt or the pick is sent.
			dismiss();
			if ((iteminfo.downloadUrl != null && !iteminfo.downloadUrl.equals(""))) {
				MenuScreen.screen.showDownloadPrompt(
						"Download: " + iteminfo.downloadUrl,
						iteminfo.downloadUrl, true);
				return;
			}
			// Nothing is sent when id is negative.
			if (id >= 0) {
				GameHelper.sendListPick(id, iteminfo.serverId);
				Dialog.showDefaultMessage();
			}
			break;
		case 1:
			if ((iteminfo = selectedItem()) == null) {
				return;
			}
			dismiss();
			// Message 108 carries the bytes 7 and 2, then the item's serverId. Write errors are
			// ignored and the message is still sent; its streams are closed only after sending.
			Message message = new Message(108);
			try {
				message.getOutput().writeByte(7);
				message.getOutput()
						.writeByte(2);
				message.getOutput()
						.writeInt(iteminfo.serverId);
			} catch (Exception exception) {
			}
			GameHelper.connection.send(message);
			message.closeStreams();
			Dialog.showDefaultMessage();
			break;
		case 2:
			if ((iteminfo = selectedItem()) == null) {
				return;
			}
			// The byte cast keeps only the low 8 bits, so serverId 256 acts like 0. Values other
			// than 0, 1 and 2 do nothing, and this branch never dismisses the dialog.
			switch ((byte) iteminfo.serverId) {
			case 0:
				// The mode is set before the query goes out, and the current popup is then removed
				// from the current screen.
				Globals.mode = (byte) 31;
				GameHelper.sendQuery(-3);
				App.currentScreen.pop(Popup.current);
				Dialog.showDefaultMessage();
				break;
			case 1:
				Globals.mode = (byte) 33;
				GameHelper.sendQuery(-5);
				App.currentScreen.pop(Popup.current);
				Dialog.showDefaultMessage();
				break;
			case 2:
				GameHelper.sendReset();
				App.currentScreen
						.pop(Popup.current);
				Dialog.showDefaultMessage();
				break;
			}
			break;
		case 4:
			if ((iteminfo = selectedItem()) == null) {
				return;
			}
			dismiss();
			// A serverId other than 0 or 1 only closes the dialog.
			if (iteminfo.serverId == 0) {
				CommandHelper.setMode(false, 0);
			} else if (iteminfo.serverId == 1)
				CommandHelper.reset();
			break;
		case 5:
			if ((iteminfo = selectedItem()) == null) {
				return;
			}
			dismiss();
			// Looks up the creature by the item's name and draws its info.
			Animal.drawInfo(SceneManager
					.findCreature(iteminfo.name));
			break;
		}
	}

	/**
	 * The trailing byte is ignored; this constructor only delegates to the private one.
	 */
	ListScreen(MenuScreen owner, byte type, int id, String title,
			Vector items, boolean fullScreen, Event leftEvent, Event actionEvent,
			Event backEvent, byte byte0) {
		this(owner, type, id, title, items, fullScreen, leftEvent,
				actionEvent, backEvent);
	}
}

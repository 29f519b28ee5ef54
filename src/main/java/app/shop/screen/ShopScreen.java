package app.shop.screen;

import app.cache.Dialog;
import app.cache.Panel;
import app.cache.Popup;
import app.event.Event;
import app.net.GameHelper;
import app.net2.Message;
import app.shop.item.StoreItem;
import app.ui.App;
import app.ui.chat.PlayerCard;
import game.platform.Bitmap;
import ui.render.PackedImageLoader;
import ui.render.Theme;

import java.util.Vector;

/**
 * The shop: the items the server sends (StoreItem) as a list of rows, a lock icon on the locked
 * ones. Fire opens an item's details with its picture (StoreItem.showDetails); their buy and sell
 * keys send 108 [6][2] / [6][3] with the item's id. Back returns to the screen before.
 */
public final class ShopScreen extends Popup {
	/** The shown items, in [0]. */
	public static Vector[] itemLists;
	public static Bitmap lockIcon;
	/** The tab of the shop the server sent. */
	public int tab;

	public ShopScreen() {
		screenName = "SHOP_SCREEN";
		if (lockIcon == null) {
			lockIcon = PackedImageLoader.loadImageFrom("/common.dat", 34);
		}
		rightEvent = new Event(0, GameHelper.getText(64), this);
	}

	/** Shows the server's items of a tab (108 [6][1]); a shop already shown takes the new list. */
	public static void open(int tab, Vector items) {
		Dialog.dismissCurrent();
		itemLists = new Vector[] { items };
		ShopScreen shop;
		if (App.currentScreen instanceof ShopScreen) {
			shop = (ShopScreen) App.currentScreen;
		} else {
			shop = new ShopScreen();
			shop.show(0, false);
		}
		shop.tab = tab;
		Panel list = new Panel(0, Theme.lineHeight, App.screenWidth, App.screenHeight - Theme.lineHeight - Theme.margin);
		list.setLayout(1);
		list.scrollable = true;
		for (int i = 0; i < items.size(); i++) {
			StoreItem item = (StoreItem) items.elementAt(i);
			PlayerCard card = new PlayerCard(item, App.screenWidth, 44);
			card.middleEvent = new Event(1, "Xem", item, shop);
			list.addComponent(card);
		}
		if (list.getChildCount() > 0) {
			list.getChild(0).select();
		}
		shop.panel = list;
	}

	public final void invoke(Object arg) {
		Event ev = (Event) ((Object[]) arg)[0];
		switch (ev.code) {
			case 0: // back
				switchTo(null);
				break;
			case 1: { // an item's details: buy on the left key, sell in the middle
				StoreItem item = (StoreItem) ev.payload;
				item.showDetails(new Event(2, "Mua", item, this),
						new Event(3, "Bán", item, this), null);
				break;
			}
			case 2: // buy
			case 3: { // sell
				Popup.current.dismiss();
				Message m = new Message(108);
				try {
					m.getOutput().writeByte(6);
					m.getOutput().writeByte(ev.code);
					m.getOutput().writeInt(((StoreItem) ev.payload).itemId);
				} catch (Exception e) {
				}
				GameHelper.connection.send(m);
				m.closeStreams();
				Dialog.showDefaultMessage();
				break;
			}
		}
	}

	public final void render() {
		App.painter.setColor(Theme.colorPanel);
		App.painter.fillRect(0, 0, App.screenWidth, App.screenHeight);
		super.render();
		Theme.drawTitleBar("Cửa hàng");
	}
}

package app.menu;

import app.game.ui.view.popup.ItemPopup;
import app.game.ui.view.screen.ScreenHolder;
import app.cache.Popup;
import app.callback.Callback;

import java.util.Vector;

final class ListCloser implements Callback {
    private MenuScreen owner;

    ListCloser(MenuScreen owner) {
        this.owner = owner;
    }

    public final void invoke(Object data) {
        // The callback data must be a Vector of items, or the cast throws ClassCastException.
        Vector items = (Vector) data;
        // show the list, then clear the active child screen
        ItemPopup ip = new ItemPopup();
        Popup p = ip;
        ip.setItems(items);
        p.open(0, true);
        ScreenHolder.activeChildScreen = null;
    }
}

/*
 * Callback that receives a Vector of items and opens the shop screen on it, passing 0 with the
 * list.
 */
package app.menu;

import app.callback.Callback;
import app.shop.screen.ShopScreen;

import java.util.Vector;

final class ListCloser implements Callback {
    private MenuScreen owner;

    ListCloser(MenuScreen owner) {
        this.owner = owner;
    }

    public final void invoke(Object data) {
        Vector items = (Vector) data;
        // show the list
        ShopScreen.open(0, items);
    }
}

/*
 * Callback that an ItemListForm registers after requesting outfit items; it expects a two-element
 * payload of a source id and an item vector, and hands matching items to that dialog.
 */
package app.menu;

import app.battle.avatar.Avatar;
import app.callback.Callback;

import java.util.Vector;

final class ItemsReceiver implements Callback {
    private ItemListForm dialog;
    private int expectedId;
    private MenuScreen owner;

    ItemsReceiver(ItemListForm f, MenuScreen owner, int id) {
        this.dialog = f;
        this.owner = owner;
        this.expectedId = id;
    }

    public final void invoke(Object data) {
        Object[] payload = (Object[]) data;

        if (payload.length != 2) {
            return;
        }
        int receivedId = ((Integer) payload[0]).intValue();
        // Replies for any other source are dropped, so the dialog keeps the default items its
        // constructor filled in.
        if (receivedId != expectedId) {
            return;
        }

        // The dialog's sortOrder is reused so the defaults are filled the same way as at
        // construction.
        dialog.items = (Vector) payload[1];
        Avatar.sortItems(dialog.items);
        Avatar.fillDefaultItems(dialog.items, dialog.sortOrder);
    }
}

/*
 * Receives a finished picture download for one StoreItem and decodes the bytes into that item's
 * sprite. When the shop screen shows tab 3 or 4, it also copies that bitmap to every entry in
 * ShopScreen.itemLists[0] that has the same itemId.
 */
package app.shop.item;

import app.callback.Callback;
import app.shop.screen.ShopScreen;
import app.ui.App;

import game.platform.Bitmap;
import game.platform.Platform;

/**
 * StoreItem.image creates one instance per fetch, holding the item whose pictureUrl started it.
 */
final class DataCallback implements Callback {
    private StoreItem owner;

    DataCallback(StoreItem owner) {
        this.owner = owner;
    }

    /**
     * eventData must be an Object[] whose index 0 is the URL String and index 1 the downloaded
     * byte[]. The whole byte array is decoded.
     */
    public final void invoke(Object eventData) {
        Object[] pair = (Object[]) eventData;
        String url = (String) pair[0];
        byte[] bytes = (byte[]) pair[1];
        // A response is ignored unless its URL still equals the owner's pictureUrl.
        if (url.equals(this.owner.pictureUrl)) {
            this.owner.sprite = Platform.bitmapFactory.decode(bytes, 0, bytes.length);
            // currentScreen is cast to ShopScreen only after its name matches.
            if (App.currentScreen.screenName.equals("SHOP_SCREEN")) {
                ShopScreen sc = (ShopScreen) App.currentScreen;
                Bitmap bmp = this.owner.sprite;
                int itemId = this.owner.itemId;
                // On other tabs the bitmap stays on the owner alone.
                switch (sc.tab) {
                    case 3:
                    case 4:
                        // Comparte la imagen descargada con las demás entradas del mismo ítem
                        if (ShopScreen.itemLists != null && ShopScreen.itemLists[0] != null) {
                            int i = ShopScreen.itemLists[0].size();
                            while (--i >= 0) {
                                StoreItem item = (StoreItem) ShopScreen.itemLists[0].elementAt(i);
                                if (item.itemId == itemId) {
                                    item.sprite = bmp;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

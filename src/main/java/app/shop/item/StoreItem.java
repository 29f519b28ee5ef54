/*
 * Represents one shop entry as a Tile that also serves as a ResourceSource for list rendering.
 * updateText builds buyText and displayName, which text and title return. image lazily starts a
 * remote download, and DataCallback stores the result in sprite. draw instead loads a local asset
 * named by iconKey on each call and falls back to an animated outline. showStats and showDetails
 * assemble text rows from the same price, power, note and stat fields and pass them, with the
 * picture or its URL, to MenuScreen.screen.showMessage. Equality and hashing depend on key alone.
 */
package app.shop.item;

import app.net.GameHelper;
import app.battle.avatar.Tile;
import app.callback.ResourceSource;
import app.event.Event;
import app.farm.scene.Assets;
import app.farm.scene.SceneUtil;
import app.menu.MenuScreen;
import app.menu.Globals;
import app.remote.RemoteCache;
import app.remote.RemoteSession;
import app.shop.screen.ShopScreen;
import app.ui.App;

import game.platform.Bitmap;

import java.util.Vector;

public final class StoreItem extends Tile implements ResourceSource {
    /* Variables de instancia */
    public String key = "";

    /**
     * Asset name that draw loads into sprite on every call.
     */
    public String iconKey;

    /**
     * Stays -1 until set. image starts a download only when itemId is above 0.
     */
    public int itemId = -1;

    public int minLevel;
    /**
     * baseName is the unsuffixed name used as the dialog title. updateText rebuilds displayName
     * from it.
     */
    public String baseName;
    public String displayName;

    public int cost;
    public String buyText = "";
    /**
     * Used as the download URL by image and DataCallback, and passed to showMessage while no
     * sprite exists.
     */
    public String pictureUrl = "";

    public byte weight;
    public byte rarity;
    public byte tier;
    public int power;

    public int price;
    public int sellCount;
    public int durability;
    private boolean loading;

    public String statText = "";

    public int price2;
    public boolean selected = false;
    public byte gender;
    public String slotNote;
    /**
     * When true, icon() returns ShopScreen.lockIcon. The icon field is not consulted there.
     */
    public boolean locked;
    public Bitmap icon;
    public int itemType;

    /* ======= */
    /* Methods */
    /* ======= */
    public StoreItem(int itemType, int x, int y, int level, Bitmap sprite, Bitmap icon) {
        super((byte) 2);

        this.itemType = itemType;
        this.originX = x;
        this.originY = y;

        this.minLevel = level;
        this.sprite = sprite;
        this.icon = icon;
    }

    public StoreItem() {
        super((byte) 2);
    }

    public final void draw() {
        // sprite is overwritten on each call with the asset for iconKey, which replaces any bitmap
        // DataCallback stored. Only a result other than Assets.emptyImage is drawn directly.
        this.sprite = Assets.loadImage(this.iconKey, false);
        if (this.sprite != Assets.emptyImage) {
            App.painter.drawImage(this.sprite, this.originX, this.originY, 33);
            return;
        }
        // Sin ícono todavía: marco con una animación de seis cuadros
        this.drawOutline(false);
        // Each of the six tiles lasts two frameCounter ticks, so counter 13 gives 6 % 6 = 0. The
        // tile is placed at originX and centerY.
        Assets.tileSheet.drawTileAt(App.painter, (App.frameCounter >> 1) % 6, this.originX, this.centerY, 3);
    }

    /**
     * Two items are equal when they have the same class and their keys compare equal, with two
     * null keys counting as equal. hashCode uses the same key, so equal items hash alike.
     */
    public final boolean equals(Object object) {
        if (object == null)
            return false;
        if (this.getClass() != object.getClass())
            return false;
        StoreItem storeItem = (StoreItem) object;

        if (this.key == null) {
            if (storeItem.key != null)
                return false;
        } else if (!this.key.equals(storeItem.key)) {
            return false;
        }
        return true;
    }

    /**
     * buyText is rebuilt only when price or price2 is positive; otherwise the previous text
     * stays. With price 3 and price2 2 it becomes "<0>: 3 <84> (2 <251>)".
     */
    public final void updateText() {
        if (this.price > 0)
            this.buyText = GameHelper.getText(0) + ": " + SceneUtil.formatNumber(this.price) + " " + GameHelper.getText(84);
        // When only price2 is positive, buyText holds just the price2 part; for example, price2 4
        // gives "<0>: 4 <251>".
        if (this.price2 > 0) {
            if (this.price > 0)
                this.buyText = this.buyText + " (" + SceneUtil.formatNumber(this.price2) + " " + GameHelper.getText(251) + ")";
            else
                this.buyText = GameHelper.getText(0) + ": " + SceneUtil.formatNumber(this.price2) + " " + GameHelper.getText(251);
        }
        // Reset to baseName first so that repeated calls do not stack suffixes.
        this.displayName = this.baseName;
        // For types 4 and 9, gender 1 adds text 212 and gender 0 adds text 213. Any other gender adds
        // no suffix.
        if (this.itemType == 4 || this.itemType == 9) {
            if (this.gender == 1) {
                this.displayName = this.baseName + " (" + GameHelper.getText(212) + ")";
                return;
            }
            if (this.gender == 0)
                this.displayName = this.baseName + " (" + GameHelper.getText(213) + ")";
        }
    }

    /**
     * The fetch starts at most once per item, because loading is never cleared. It needs itemId
     * above 0 and a non-null pictureUrl, which serves as the URL. Until DataCallback decodes the
     * download, this returns whatever sprite holds, possibly null.
     */
    public final Bitmap image() {
        if ((!this.loading) && (this.itemId > 0)) {
            String url = this.pictureUrl;
            if (url != null) {
                this.loading = true;
                RemoteSession.ensure();
                // A fresh DataCallback bound to this item receives the bytes and checks them
                // against pictureUrl.
                RemoteCache.open().fetch(url, new DataCallback(this));
                // The URL is recorded under the shared Globals.imageId, not under this item's
                // itemId.
                RemoteCache.open().remember(Globals.imageId, url);
            }
        }
        return this.sprite;
    }

    public final Bitmap icon() {
        return this.locked ? ShopScreen.lockIcon : null;
    }

    public final String title() {
        return this.displayName;
    }

    public final String label() {
        return "";
    }

    public final String text() {
        return this.buyText;
    }

    public final String hint() {
        return "";
    }

    public final int hashCode() {
        // A null key hashes to 161.
        return 161 + (this.key != null ? this.key.hashCode() : 0);
    }

    /**
     * With update true, the rows are power, durability and note. With update false, they are
     * price, power, note and statText. In both cases the rows are copied into a String[] in
     * insertion order.
     */
    public final void showStats(boolean update, Event positive, Event negative, Event confirm) {
        String[] stats;
        if (update) {
            Vector rows = new Vector();
            if (this.power > 0)
                rows.addElement(GameHelper.getText(57) + ": " + this.power);

            // A negative durability shows text 318 in place of a number. A durability of 750 shows
            // as "<317>: 750/1000".
            if (this.durability < 0)
                rows.addElement(GameHelper.getText(317) + ": " + GameHelper.getText(318));
            else
                rows.addElement(GameHelper.getText(317) + ": " + this.durability + "/1000");

            if (this.slotNote != null && this.slotNote.length() > 0)
                rows.addElement(GameHelper.getText(353) + ": " + this.slotNote);
            stats = new String[rows.size()];
            for (int i = 0; i < stats.length; i++)
                stats[i] = (String) rows.elementAt(i);
        } else {
            Vector rows = new Vector();

            if (this.price > 0) {
                // Prices appear unformatted here, unlike in updateText. Price 5 with price2 2
                // gives "<0>: 5 <84>, 2 <251>".
                String priceLine = GameHelper.getText(0) + ": " + this.price + " " + GameHelper.getText(84);

                if (this.price2 > 0)
                    priceLine = priceLine + ", " + this.price2 + " " + GameHelper.getText(251);
                rows.addElement(priceLine);
            } else if (this.price2 > 0) {
                rows.addElement(GameHelper.getText(0) + ": " + this.price2 + " " + GameHelper.getText(251));
            }

            if (this.power > 0)
                rows.addElement(GameHelper.getText(57) + ": " + this.power);

            if (this.slotNote != null && this.slotNote.length() > 0)
                rows.addElement(GameHelper.getText(353) + ": " + this.slotNote);
            if (this.statText != null && !this.statText.equals(""))
                rows.addElement(GameHelper.getText(354) + ": " + this.statText);
            stats = new String[rows.size()];
            for (int i = 0; i < stats.length; i++)
                stats[i] = (String) rows.elementAt(i);
        }
        // The image() call may start the download. While sprite is null, the dialog gets pictureUrl
        // in place of a bitmap.
        if (this.image() == null) {
            MenuScreen.screen.showMessage(this.pictureUrl, this.baseName, stats, positive, negative, confirm, false);
            return;
        }
        // The second image() call starts no new fetch, because loading is already set or the fetch
        // conditions still fail, and it returns sprite again.
        MenuScreen.screen.showMessage(this.image(), this.baseName, stats, positive, negative, confirm, false);
    }

    /**
     * Builds the same price and power rows as showStats with update false, then adds a gender row,
     * the note and statText, and shows them the same way.
     */
    public final void showDetails(Event positive, Event negative, Event confirm) {
        Vector rows = new Vector();

        if (this.price > 0) {
            String priceLine = GameHelper.getText(0) + ": " + this.price + " " + GameHelper.getText(84);

            if (this.price2 > 0)
                priceLine = priceLine + ", " + this.price2 + " " + GameHelper.getText(251);
            rows.addElement(priceLine);
        } else if (this.price2 > 0) {
            rows.addElement(GameHelper.getText(0) + ": " + this.price2 + " " + GameHelper.getText(251));
        }

        if (this.power > 0)
            rows.addElement(GameHelper.getText(57) + ": " + this.power);

        // Types 21 to 61 inclusive get the fixed line 547, and types 1 and 10 get no line 352. For
        // the rest, gender -1 shows both texts, 1 shows text 212 and any other value shows text
        // 213.
        if (this.itemType >= 21 && this.itemType <= 61) {
            rows.addElement(GameHelper.getText(547));
        } else if (this.itemType != 1 && this.itemType != 10) {
            String genderText;
            if (this.gender == -1)
                genderText = GameHelper.getText(212) + "-" + GameHelper.getText(213);
            else
                genderText = this.gender == 1 ? GameHelper.getText(212) : GameHelper.getText(213);
            rows.addElement(GameHelper.getText(352) + ": " + genderText);
        }
        if (this.slotNote != null && this.slotNote.length() > 0)
            rows.addElement(GameHelper.getText(353) + ": " + this.slotNote);
        if (this.statText != null && !this.statText.equals(""))
            rows.addElement(GameHelper.getText(354) + ": " + this.statText);
        String[] lines = new String[rows.size()];
        for (int i = 0; i < lines.length; i++)
            lines[i] = (String) rows.elementAt(i);
        // As in showStats, pictureUrl stands in for the bitmap while sprite is null.
        if (this.image() == null) {
            MenuScreen.screen.showMessage(this.pictureUrl, this.baseName, lines, positive, negative, confirm, false);
            return;
        }
        MenuScreen.screen.showMessage(this.image(), this.baseName, lines, positive, negative, confirm, false);
    }
}

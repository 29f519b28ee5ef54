/*
 * Holds a pair of RemoteImage entries and reorders them when built, so that entries[0] carries the
 * chosen image and selectedIndex records its imageId. As a ResourceSource it supplies no picture,
 * and its title and text are empty. isSelected reads the visible flag of one slot, and describe
 * reports the cursor, which setCursor keeps non-negative.
 */
package app.shop.item;

import app.callback.ResourceSource;

import game.platform.Bitmap;

public final class ItemPair implements ResourceSource {
    public int weight;
    public int seed;
    public RemoteImage[] entries;
    public byte sortOrder;
    private int cursor;
    private int selectedIndex;

    public ItemPair(int mRoomId, RemoteImage[] entries) {
        this.sortOrder = -1;

        // Java's remainder takes the sign of the dividend, so this is -(mRoomId % 90000). For
        // example, 123456 gives -33456 and -5 gives 5.
        this.weight = -(mRoomId % -90000);
        if (entries != null) {
            this.entries = entries;

            if (this.entries != null) {
                // selectedIndex is still 0 here, so each test compares imageId with 0, and entries
                // needs at least two slots. If entries[1] has id 0, it is dropped when entries[0]
                // also has id 0; otherwise the two are swapped so it sits in front.
                if (this.entries[1] != null && this.entries[1].imageId == this.selectedIndex) {
                    if (this.entries[0] != null && this.entries[0].imageId == this.selectedIndex)
                        this.entries[1] = null;
                    else {
                        RemoteImage first = this.entries[0];
                        this.entries[0] = this.entries[1];
                        this.entries[1] = first;
                    }
                } else if (this.entries[0] == null || this.entries[0].imageId == this.selectedIndex) {
                    if (this.entries[0] == null && this.entries[1] != null) {
                        this.entries[0] = this.entries[1];
                        this.entries[1] = null;
                        this.selectedIndex = this.entries[0].imageId;

                    } else if (this.entries[0] != null && this.entries[1] == null)
                        this.selectedIndex = this.entries[0].imageId;
                    else if (this.entries[0] == null && this.entries[1] == null)
                        this.selectedIndex = -1;

                } else {
                    this.selectedIndex = this.entries[0].imageId;
                }
            }

        }
    }

    public final Bitmap image() {
        return null;
    }

    public final String label() {
        return null;
    }

    public final Bitmap icon() {
        return null;
    }

    public final String text() {
        return "";
    }

    public final String hint() {
        return null;
    }

    public final String title() {
        return "";
    }

    /**
     * true reads slot 0 and false reads slot 1. A missing array or an empty slot gives false.
     */
    public final boolean isSelected(boolean selected) {
        if (this.entries == null) {
            return false;
        }
        if (selected) {
            if (this.entries[0] != null) {
                return this.entries[0].visible;
            }
        } else if (this.entries[1] != null) {
            return this.entries[1].visible;
        }
        return false;
    }

    public final String describe() {
        return new StringBuilder().append(this.cursor).toString();
    }

    public final void setCursor(int cursor) {
        if (cursor < 0) {
            this.cursor = 0;
        } else {
            this.cursor = cursor;
        }
    }
}

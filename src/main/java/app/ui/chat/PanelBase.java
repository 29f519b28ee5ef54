/*
 * Holds an icon bitmap with a content size and an x/y offset that starts at zero.
 */
package app.ui.chat;

import game.platform.Bitmap;

public class PanelBase {
    public int contentWidth;
    public int contentHeight;
    public int offsetX = 0;
    public int offsetY = 0;
    private boolean dirty = false;
    private boolean enabled = true;
    public Bitmap icon;

    public PanelBase(final Bitmap icon) {
        this.icon = icon;
    }
}

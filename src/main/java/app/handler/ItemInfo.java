/*
 * Holds one server-sent list entry and serves it as a ResourceSource to menu screens, loading its
 * images on demand through Assets.
 */
package app.handler;

import app.callback.ResourceSource;
import app.farm.scene.Assets;

import game.platform.Bitmap;

public final class ItemInfo implements ResourceSource
{
    public int serverId;
    public String name;
    public String title;
    public String subtitle = "";
    public String iconPath;
    public String altIconPath = "";
    public byte iconType;
    public String downloadUrl;

    public Bitmap icon;
    private String note;

    /**
     * Prefers the preset icon bitmap, then loads iconPath, and returns null when neither exists.
     */
    public final Bitmap image()
    {
        if (icon != null)
        {
            return icon;
        }
        else
        {
            return iconPath != null ? Assets.loadImage(iconPath, false) : null;
        }
    }

    /**
     * iconType 0 yields Assets.emptyImage; any other value loads altIconPath.
     */
    public final Bitmap icon()
    {
        if (iconType == 0)
        {
            return Assets.emptyImage;
        }
        else
        {
            return Assets.loadImage(altIconPath, false);
        }
    }

    public final String title() { return title; }
    public final String text() { return subtitle; }
    public final String label() { return note; }
    public final String hint() { return null; }
}

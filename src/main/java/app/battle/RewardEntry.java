/*
 * Holds one reward's id, title, level, subtitle and detail and offers it through ResourceSource.
 * title() returns the title and text() the detail, while the image, icon, label and hint accessors
 * return null. MiniGame builds one from setResult when the kind is 1.
 */
package app.battle;

import app.callback.ResourceSource;
import game.platform.Bitmap;

public final class RewardEntry implements ResourceSource {
    public int id;
    private int level;
    public String title;
    public String subtitle;
    public String detail;

    public RewardEntry(int id, String title, int level, String subtitle, String detail) {
        this.level = level;
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    public final Bitmap image() {
        return null;
    }

    public final Bitmap icon() {
        return null;
    }

    public final String title() {
        return this.title;
    }

    public final String text() {
        return this.detail;
    }

    public final String label() {
        return null;
    }

    public final String hint() {
        return null;
    }
}

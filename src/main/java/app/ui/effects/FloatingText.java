/*
 * Shows a text, an icon, text with an icon, or text with an animated tile, usually rising, for
 * three seconds; it can blink or follow a scene Tile. The constructors choose kind from whether an
 * icon or a sheet was given, measure the combined width and center it on the anchor. start()
 * stamps the lifetime, advance() moves and animates the effect, and update() draws it.
 */
package app.ui.effects;

import app.battle.avatar.Tile;
import app.cache.Popup;
import app.event.TileSheet;
import app.farm.scene.Assets;
import app.farm.scene.SceneManager;
import app.ui.App;
import game.platform.Bitmap;
import ui.render.Animator;

public final class FloatingText
        extends Animator {
    /**
     * In the icon-only form the anchor is the icon's drawn position, with no centering.
     */
    public FloatingText(int anchorX, int anchorY, Bitmap bitmap) {
        x = anchorX;
        y = anchorY;
        icon =
                bitmap;
        kind =
                2;
    }

    public final void start() {
        super.start();
        lastBlink =
                startTime = System.currentTimeMillis();
    }

    public final void update() {
        if (blinking) {
            int
                    i;
            // Blinking hides the effect from 200 to 300 ms of each cycle, then starts a new cycle.
            if ((i = (int) (System.currentTimeMillis() - lastBlink)) > 300) {
                lastBlink = System.currentTimeMillis();
            } else if (i > 200) {
                return;
            }
        }
        switch (kind) {
            case 0: {
                // x is the left edge of the measured width, so adding half of textWidth centers
                // the text.
                Assets.textFont.drawText(App.painter, text, x + (textWidth >> 1), y, 17);
                return;
            }
            case 1: {
                Assets.textFont.drawText(App.painter, text, x, y, 20);
                // The icon follows the text and is vertically centered on the text line.
                App.painter.drawImage(icon, x + textWidth, y - (icon.getHeight() - Assets.textFont.getHeight() >> 1), 24);
                return;
            }
            case 2: {
                App.painter.drawImage(icon, x, y, 0);
                return;
            }
            case 3: {
                Assets.textFont.drawText(App.painter, text, x, y, 20);
                sheet.drawTileAt(App.painter, frame, x + textWidth, y - (sheet.tileHeight - Assets.textFont.getHeight() >> 1), 24);
                break;
            }
            default:
                break;
        }
    }

    public final void advance(long l) {
        long now;
        // Lifetime is 3000 ms from startTime, which only start() sets. start() must run before
        // the first advance, otherwise startTime is 0 and the effect ends at once.
        if ((now = System.currentTimeMillis()) - startTime > 3000L) {
            running =
            false;
            return;
        }
        // Rising moves the effect 2 px up per advance call.
        if (rising) {
            y -= 2;
        }
        // Tile frames step every 200 ms and wrap at the sheet's tileCount.
        if (kind == 3 && now - lastUpdate > 200L) {
            lastUpdate = now;
            if (++frame >= sheet.tileCount) {
                frame = 0;
            }
        }
        if (owner != null) {
            // When tied to a Tile, x follows the tile and camera on each step, centered on the
            // tile's originX.
            x = owner.originX + SceneManager.cameraX - (textWidth >> 1);
        }
    }

    private long startTime;
    private int x;
    private int y;
    private int textWidth;
    private String text;
    private Bitmap icon;
    private TileSheet sheet;
    private long lastUpdate;
    private int frame;
    private int kind;
    public boolean rising = true;
    private long lastBlink;
    public boolean blinking = false;
    private Tile owner;

    /**
     * Starts from the tile's origin, then sets y to the tile's top shifted by cameraY; x is
     * recomputed in advance().
     */
    public FloatingText(Tile tile, String text, Bitmap bitmap, TileSheet sheet) {
        this(tile.originX, tile.originY, text, bitmap, sheet);
        owner = tile;
        if (owner != null) {
            y = owner.originY + SceneManager.cameraY - owner.height;
        }
    }

    public FloatingText(int centerX, int centerY, String text, Bitmap bitmap, TileSheet sheet) {
        icon =
                bitmap;
        this.sheet = sheet;
        this.text =
                text != null ? text : "";
        int i = 0;
        // An icon takes precedence over a sheet; with neither, only text is drawn.
        if (icon == null && this.sheet == null) {
            kind = 0;
        } else if (icon != null) {
            i = icon.getWidth();
            kind = 1;
        } else if (this.sheet != null) {
            i = this.sheet.tileWidth;
            kind = 3;
        }
        textWidth = Assets.textFont.measureText(this.text) + i;
        // Centers the combined width: a 20 px text with a 16 px icon gives 36, so x = centerX -
        // 18.
        x = centerX - (textWidth >> 1);
        // stack above the effects already on screen
        y = centerY - (Popup.effects.size() + 1 << 3);
    }
}

package app.shop.item;

import app.battle.avatar.Tile;
import app.ui.App;

/**
 * FocusFrame — Tile que dibuja su sprite en su propio origen y
 * luego el contenido de Tile en color blanco.
 */
public final class FocusFrame extends Tile {

    /** Texto opcional. */
    public String label;

    public byte tint;

    public FocusFrame() {
        super((byte) 0, 0, 0, 0, 0, 0, 0, null);
    }

    public FocusFrame(int xPos, int yPos) {
        super((byte) 0, xPos, yPos, 0, 0, 0, 0, null);
    }

    @Override
    public final void draw() {
        // The sprite and the Tile content are drawn relative to the origin. The closing translate
        // must undo this one, or later draws shift.
        App.painter.translate(originX, originY);
        App.painter.drawImage(sprite, 0, 0, 33);
        // Set before super.draw so the Tile content is drawn in white.
        App.painter.setColor(0xFFFFFF);
        super.draw();
        App.painter.translate(-originX, -originY);
    }
}

/*
 * Paints a non-focusable 30x4 separator as two one-pixel gradients meeting in the middle, the left
 * half running from 0x4b779a to -1 and the right half back.
 */
package app.ui.chat;

import app.cache.Slider;
import app.ui.App;
import ui.render.GradientPainter;

public final class DividerScreen extends Slider {

    @Override
    public void paintBackground() {
        GradientPainter.drawCachedGradient(App.painter, 0x4b779a, -1, 2, 0, (width - 4) >> 1, 1, true);
        GradientPainter.drawCachedGradient(App.painter, -1, 0x4b779a, 2 + ((width - 4) >> 1), 0, (width - 4) >> 1, 1, true);
    }

    public DividerScreen() {
        this.size.y = 4;
        this.size.x = 30;
        this.height = this.size.y;
        this.width = this.size.x;
        this.focusable = false;
    }
}

/*
 * Sweeps horizontal bands in color 0 from the right edge across and off the left of the screen,
 * moving a quarter of the screen width per advance, then stops.
 */
package app.ui.effects;

import app.ui.App;
import ui.render.Animator;

public final class ScrollingBand
        extends Animator {

    public final void start() {
        running =
                true;
        curPos = App.screenWidth;
    }

    public final void update() {
        int
                clipXStore = App.painter.getClipX();
        int clipYStore = App.painter.getClipY();
        int clipWidthStore = App.painter.getClipWidth();
        int clipHeightStore = App.painter.getClipHeight();
        App.painter.setClip(0, 0, App.screenWidth, App.screenHeight);
        App.painter.setColor(0);
        // Bands are 30 px tall and 1.5 screens wide, with odd rows shifted 30 px right. The clip
        // is widened to the full screen and restored afterwards.
        for (int i = 0; i < App.screenHeight / 30 + 1; ++i) {
            App.painter.fillRect(curPos + 30 * (i % 2), i * 30, App.screenWidth * 3 / 2, 30);
        }
        App.painter.setClip(clipXStore, clipYStore, clipWidthStore, clipHeightStore);
    }

    public final void advance(long time) {
        // On a 240 px screen, curPos goes 240, 180 and so on, and the band stops after ten steps
        // at -360.
        curPos -= App.screenWidth >> 2;
        if (curPos <= -(App.screenWidth * 3 / 2)) {
            running =
            false;
        }
    }

    private int curPos;
}

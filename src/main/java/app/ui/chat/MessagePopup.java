/*
 * Shows a short text notice as a framed box at the right edge that slides up from the soft-key
 * bar, waits, and slides back down. show() builds it, starts it and adds it to Popup.effects.
 * advance(now) steps its state, and update() draws the box at the current scrollY.
 */
package app.ui.chat;

import app.cache.Popup;
import app.farm.scene.SceneUtil;
import app.ui.App;
import ui.render.Animator;
import ui.render.Theme;
import ui.render.Assets;

public final class MessagePopup extends Animator {

    private int scrollY;
    private int restY;
    private int left, width, height;
    private String[] lines;
    private long stateTime;
    private byte state;

    /**
     * Wraps the text to half the screen width. The box is as wide as the first line plus 10 or the
     * widest later line plus 4, and sits flush right with a 1 px margin. Empty wrap output leaves
     * the size at zero.
     */
    private MessagePopup(String message) {
        this.lines = Assets.textFont.wrapText(message, App.screenWidth >> 1);
        if (lines.length > 0) {
            width = Assets.textFont.measureText(lines[0]) + 10;
            int lw;
            for (int i = 1; i < lines.length; ++i) {
                if ((lw = Assets.textFont.measureText(lines[i]) + 4) > width) {
                    width = lw;
                }
            }
            left = App.screenWidth - width - 1;
            height = Assets.textFont.getHeight() * lines.length + 7;
        }
    }

    /**
     * The box starts with its top at the button bar and should come to rest with its bottom there.
     */
    public final void start() {
        running = true;
        state = 0;
        scrollY = App.screenHeight - Theme.buttonHeight;
        restY = App.screenHeight - Theme.buttonHeight - height;
    }

    public final void update() {
        App.painter.setColor(0xdcd9d8);
        UiPainter.drawFrame(left, scrollY, width, height, App.painter);
        App.painter.setColor(0);
        UiPainter.drawOutline(left, scrollY, width, height, App.painter);
        for (int i = 0; i < lines.length; ++i) {
            Assets.textFont.drawText(App.painter, lines[i], left + 3, scrollY + (i * Assets.textFont.getHeight()) + 2, 0);
        }
    }

    public static void show(String msg) {
        MessagePopup popup = new MessagePopup(msg);
        popup.start();
        Popup.effects.addElement(popup);
    }

    /**
     * State 0 moves up 3 px per call and snaps to restY once within 3 px. State 1 waits 3000 ms.
     * State 2 moves down until within 3 px of the bar, then clears running.
     */
    public final void advance(long now) {
        switch (state) {
            case 0: {
                if (SceneUtil.abs(scrollY - restY) >= 3) {
                    scrollY -= 3;
                } else {
                    scrollY = restY;
                    state = 1;
                    stateTime = now;
                }
                break;
            }

            case 1: {
                if ((now - stateTime) >= 3000) {
                    state = 2;
                }
                break;
            }

            case 2: {
                if (SceneUtil.abs(App.screenHeight - Theme.buttonHeight - scrollY) >= 3) {
                    scrollY += 3;
                } else {
                    running = false;
                }
                break;
            }

            case 3: {
                if (SceneUtil.abs(scrollY - restY) >= 6) {
                    scrollY += 6;
                } else {
                    scrollY = restY;
                    state = 4;
                    stateTime = now;
                }
                break;
            }

            case 4: {
                if ((now - stateTime) >= 2500) {
                    state = 5;
                }
                break;
            }
        }
    }
}

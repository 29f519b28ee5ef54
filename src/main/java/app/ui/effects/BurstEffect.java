/*
 * Draws ten spinners that fly out from a random point over ten frames, then restarts from a new
 * point. After six bursts it stops and, if a message was given, shows it as an info dialog.
 */
package app.ui.effects;

import app.cache.Dialog;
import app.ui.App;
import app.ui.chat.UiPainter;
import java.util.Random;
import ui.render.Animator;

public final class BurstEffect
        extends Animator {
    public BurstEffect(
            String message) {
        reset();
        this.message =
                message;
    }

    private void reset() {
        frame = 0;
        offsetX = new int[10];
        offsetY = new int[10];
        Random
                random = new Random();
        // nextInt() % n can be negative, so the center lands up to n - 1 px either side of the
        // screen middle. Each target lies within 49 px of the center.
        centerX = random.nextInt() % (App.centerX - 20) + App.centerX;
        centerY = random.nextInt() % (App.centerY - 20) + App.centerY;
        for (int i = 0; i < 10; ++i) {
            offsetX[i] = (random.nextInt() % 50) + centerX;
            offsetY[i] = random.nextInt() % 50 + centerY;
        }
    }

    public final void update() {
        for (int i = 0; i < 10; ++i) {
            // Each spinner sits frame/10 of the way to its target, so frame 5 is halfway.
            UiPainter.drawSpinner(App.painter, centerX + ((offsetX[i] - centerX) * frame / 10), centerY + ((offsetY[i] - centerY) * frame / 10));
        }
    }

    public final void advance(long time) {
        // A time earlier than the last one is ignored, so frames only count forward.
        if (time - lastTime < 0L) {
            return;
        }
        lastTime = time;
        ++frame;
        if (frame > 10) {
            reset();
            ++cycles;
            // after enough bursts the effect ends and the message, if any, is shown
            if (cycles > 5) {
                running =
                false;
                if (message != null) {
                    Dialog.showInfo(message);
                }
            }
        }
    }

    private int frame;
    private int[] offsetX;
    private int[] offsetY;
    private int centerX;
    private int centerY;
    private long lastTime;
    private int cycles;
    private String message;
}

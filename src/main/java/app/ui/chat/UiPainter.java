/*
 * Draws shared UI pieces: the status line with bars and timers, progress bars, rounded frames,
 * tooltips, a spinner and a tiled scroll background. Most methods draw on App.painter, and several
 * call drawOutline for rounded corners. startTimer and tickTimer form a short replay of the
 * primary item's timer that drawStatus shows while it runs.
 */
package app.ui.chat;

import app.battle.BattleState;
import app.battle.avatar.Avatar;
import app.farm.RemoteItem;
import ui.render.Assets;
import app.farm.scene.SceneUtil;
import app.menu.Globals;
import app.ui.App;
import game.platform.Bitmap;
import game.platform.Painter;
import ui.render.PackedImageLoader;

public final class UiPainter {

    /** /common.dat 30: the panel texture, 31: the timer icon, 32: five 14 px tick frames, 33: two 14 px spinner frames. */
    public static Bitmap tileImage = PackedImageLoader.loadImageFrom("/common.dat", 30);
    public static Bitmap timerIcon = PackedImageLoader.loadImageFrom("/common.dat", 31);
    public static Bitmap tickIcons = PackedImageLoader.loadImageFrom("/common.dat", 32);
    public static Bitmap spinnerFrames = PackedImageLoader.loadImageFrom("/common.dat", 33);

    /**
     * Two layouts. While BattleState.inDuelRoom, it draws the local avatar's bars and name and
     * returns, and remoteItem is not read. Otherwise it draws remoteItem's level line, and only
     * for the primary item the count bar and timers.
     */
    public static void drawStatus(RemoteItem remoteItem, boolean drawBar) {
        long elapsed;

        if (BattleState.inDuelRoom) {
            // Energy, stamina bars
            int barLength = 70;
            // Screens 180 px wide or less halve the bars, from 70 to 35.
            if (App.screenWidth <= 180) {
                barLength = barLength >> 1;
            }
            drawProgressBar(0xff8000, 3, 3, barLength, 6, Avatar.localAvatar.energy, Avatar.localAvatar.maxEnergy);
            drawProgressBar(0x33DAFF, 3, 3 + 10, barLength, 6, Avatar.localAvatar.stamina, Avatar.localAvatar.maxStamina);
            Assets.textFont.drawText(App.painter, Avatar.localAvatar.energy + "/" + Avatar.localAvatar.maxEnergy, 3 + barLength + 5, 2 - 3, 0);
            Assets.textFont.drawText(App.painter, Avatar.localAvatar.stamina + "/" + Avatar.localAvatar.maxStamina, 3 + barLength + 5, 11, 0);
            Assets.textFont.drawText(App.painter, Avatar.localAvatar.displayName, 3, 21, 0);

            // Draws avatar's level icon
            if (Avatar.localAvatar != null && Avatar.localAvatar.hasIcon && !BattleState.matchStarted) {
                App.painter.drawImage(Avatar.nameIcon, 3 + Assets.textFont.measureText(Avatar.localAvatar.displayName) + 2, 21, 0);
            }

            // While a replay runs, the stepped animTime is shown and advanced by one step per
            // draw. Otherwise the real start time is shown.
            if (animActive) {
                elapsed = animTime;
                tickTimer();
            } else {
                elapsed = Globals.primaryItem.startTime;
            }

            // A negative time hides the timer.
            if (elapsed >= 0) {
                String time = SceneUtil.formatTime(elapsed);
                int timeWidth = Assets.textFont.measureText(time);
                App.painter.drawImage(timerIcon, App.screenWidth - timeWidth - 12 - 1, 3 + 1, 17);
                Assets.textFont.drawTextAt(App.painter, time, App.screenWidth - timeWidth - 3, 3 + 1);
            }

            return;
        }


        boolean otherItem = false;
        if (remoteItem.id != Globals.primaryItem.id) otherItem = true;

        // Lv + progress of item
        int absPercent = remoteItem.progress % 100;
        String progressText = remoteItem.progress > 0 ? " : " + String.valueOf(remoteItem.progress / 100) + (absPercent > 0 ? (absPercent < 10 ? ".0" : ".") + String.valueOf(absPercent) : "") + "%" : "";
        String name = " Lv." + remoteItem.level + progressText;
        // On narrow screens the primary item's name is left out and only the level text is drawn.
        if (App.screenWidth <= 180 && !otherItem) {
        } else {
            name = remoteItem.name + name;
        }
        Assets.textFont.drawText(App.painter, name, 3, 3 - 2, 0);

        // Other players' items show only the level line.
        if (otherItem) return;

        // Item count bar
        if (drawBar) {
            drawProgressBar(0x33DAFF, 3, 3 + 14, 70, 6, remoteItem.count, remoteItem.maxCount);
        }

        if (animActive) {
            elapsed = animTime;
            tickTimer();
        } else {
            elapsed = remoteItem.startTime;
        }

        if (elapsed >= 0) {
            String time = SceneUtil.formatTime(elapsed);
            int timeWidth = Assets.textFont.measureText(time);
            App.painter.drawImage(timerIcon, App.screenWidth - timeWidth - 12 - 1, 1, 17);
            Assets.textFont.drawTextAt(App.painter, time, App.screenWidth - timeWidth - 3, 1);
        }

        if (remoteItem.endTime >= 0) {
            String time = SceneUtil.formatTime(remoteItem.endTime);
            int timeWidth = Assets.textFont.measureText(time);
            // (frameCounter % 10) >> 1 picks one of five 14 px frames, changing every two counter
            // values.
            App.painter.drawRegion(tickIcons, ((App.frameCounter % 10) >> 1) * 14, 0, 14 - 0, 14 - 0, App.screenWidth - timeWidth - 12 - 1, 3 + 15 + 0, 17);
            Assets.textFont.drawTextAt(App.painter, time, App.screenWidth - timeWidth - 3, 3 + 15 + 0);
        }
    }

    /**
     * Fills val / maxVal of w with integer division. For example, val 30, maxVal 120 and w 70 give
     * 17 px. maxVal must be non-zero.
     */
    public static void drawProgressBar(int valColor, int x, int y, int w, int h, int val, int maxVal) {
        int len = (val * w) / maxVal;
        // background
        App.painter.setColor(0xffffff);
        App.painter.fillRect(x + 1, y + 1, w + 2, h - 1);
        // border
        App.painter.setColor(0x0c364a);
        App.painter.drawRect(x, y, w + 3, h);
        // value
        App.painter.setColor(valColor);
        App.painter.fillRect(x + 1 + 1, y + 2, len, h - 2);
    }

    /**
     * White fill inset by 2, a white rounded outline inset by 1 and a dark brown rounded outline
     * at the edge.
     */
    public static void drawBorderedBox(int pX, int pY, int pWidth, int pHeight, Painter g) {
        g.setColor(0xffffff);
        g.fillRect(pX + 2, pY + 2, pWidth - 4, pHeight - 4);
        g.setColor(0xffffff);
        drawOutline(pX + 1, pY + 1, pWidth - 2, pHeight - 2, g);
        g.setColor(0x4A1E09);
        drawOutline(pX, pY, pWidth, pHeight, g);
    }

    /**
     * A filled frame in the current colour with a grey outline and a white outline 1 and 2 px
     * taller above and below.
     */
    public static void drawHighlightedButton(int x, int y, int w, int h) {
        App.painter.setColor(0xff);
        drawFrame(x, y, w, h, App.painter);
        App.painter.setColor(0xC3C3C3);
        drawOutline(x + 1, y - 1, w - 2, h + 2, App.painter);
        App.painter.setColor(0xffffff);
        drawOutline(x, y - 2, w, h + 4, App.painter);
    }

    /**
     * Fills a box with rounded borders in the current color
     */
    public static void drawFrame(int x, int y, int w, int h, Painter g) {
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        drawOutline(x, y, w, h, g);
    }

    /**
     * Draw rounded border
     */
    public static void drawOutline(int x, int y, int w, int h, Painter g) {
        g.translate(x, y);
        g.fillRect(1, 1, 1, 1); //top left
        g.fillRect(2, 0, w - 4, 1);//top
        g.fillRect(w - 2, 1, 1, 1);     //top right
        g.fillRect(0, 2, 1, h - 4);     //left
        g.fillRect(w - 1, 2, 1, h - 4); //right
        g.fillRect(1, h - 2, 1, 1);     //bottom left
        g.fillRect(w - 2, h - 2, 1, 1); //bottom right
        g.fillRect(2, h - 1, w - 4, 1); //bottom
        g.translate(-x, -y);
    }

    public static void drawTooltip(Painter g, int x, int y, int w, int h) {
        // The box is centred on x and ends 10 px above y, moved right or down to stay on screen. A
        // triangle points down to (x, y).
        int sX = x - (w >> 1), sY = y - 10 - h;
        if (sX < 0) {
            sX = 0;
        }
        if (sX > App.screenWidth - 1) {
            sX = App.screenWidth - 1;
        }
        if (sY < 0) {
            sY = 0;
        }
        g.setColor(0xffffff);
        g.fillRect(sX, sY, w, h);
        int lX = x - 4;
        int rX = x + 4;
        int bY = y - 10;
        g.fillTriangle(lX, bY, rX, x, y);
        g.setColor(0x0);
        g.drawRect(sX - 1, sY - 1, w + 1, h + 1);
        g.drawLine(lX - 1, bY, x, y + 1);
        g.drawLine(rX + 1, bY, x, y + 1);
        g.setColor(0xffffff);
        g.drawLine(lX, bY, rX, bY);
    }

    private static int spinFrame;
    private static long spinTime;

    /**
     * Advances to the other of the two frames when more than 200 ms have passed, so the animation
     * moves only while it is drawn.
     */
    public static void drawSpinner(Painter g, int x, int y) {
        g.drawRegion(spinnerFrames, spinFrame * 14, 0, 14, 14, x, y, 0);
        long now = System.currentTimeMillis();
        if (now - spinTime > 200) {
            spinFrame = (spinFrame + 1) % 2;
            spinTime = now;
        }
    }

    private static long animTime;
    private static long animEnd;
    private static long animStep;
    private static boolean animActive = false;

    /**
     * Replays the last duration ms of the timer in 50 steps. For example, 5000 gives steps of 100,
     * starting 5000 below startTime.
     */
    public static void startTimer(long duration) {
        animTime = Globals.primaryItem.startTime - duration;
        animEnd = Globals.primaryItem.startTime;
        animStep = duration / 50;
        animActive = true;
    }

    /**
     * With a positive step, it stops once less than one step remains. For example, after 50 ticks
     * of 100 the difference is 0. A zero step stops at once.
     */
    private static void tickTimer() {
        animTime += animStep;
        if (animStep > 0) {
            if (animEnd - animTime < animStep) {
                animEnd = animTime;
                animActive = false;
            }
        } else {
            if (animStep == 0 || animEnd - animTime > animStep) {
                animEnd = animTime;
                animActive = false;
            }
        }
    }

    /**
     * A light rounded frame 4 px smaller than the area, with the tile image repeated across its
     * top edge. width / tileW + 1 tiles cover the partial one.
     */
    public static void drawScrollBackground(int left, int top, int width, int height, Painter g) {
        g.setColor(0xdcd9d8);
        drawFrame(left, top, width - 4, height - 4, g);
        int tileW = tileImage.getWidth();
        for (int k = width / tileW + 1, i = 0; i < k; ++i) {
            g.drawImage(tileImage, left + i * tileW, top, 0);
        }
    }


}

/*
 * Runs one avatar's line-casting round: a pose sprite drawn at a fixed origin throws a ball along
 * a curved line, the ball rests, then it is pulled back and the outcome is shown. start() leaves
 * idle state 0 for the cast (3), which update() turns into the wait (4). setResult() or a 30
 * second timeout moves to the reel (5), and state 6 pulls the ball in before returning to 0.
 * update() advances one tick per call and rewrites the Arc curves, pose and ball position.
 * render() draws them and also ages the splash slots. loadSprites() fills the static bitmaps that
 * render() draws, so it must run first.
 */
package app.battle;

import app.battle.avatar.Avatar;
import app.battle.avatar.GameFlags;
import app.cache.Dialog;
import app.farm.scene.SceneUtil;
import app.net.GameHelper;
import app.net2.Message;
import app.shop.item.StoreItem;
import app.ui.App;
import game.platform.Bitmap;
import ui.render.PackedImageLoader;

import java.util.Vector;

public final class MiniGame {
    private static Bitmap ballSprite;
    /**
     * Three pose rows, each holding the loaded image in column 0 and its mirror in column 1;
     * frameIndex picks the column.
     */
    private static Bitmap[][] stateFrames;
    private static Bitmap[][] catchFrames;
    public static Bitmap[] splashFrames;
    /**
     * Up to five splash effects at a time; a slot is free while its splashAge entry is 0.
     */
    private short[][] splashPos = new short[5][2];
    private byte[] splashAge = new byte[5];
    /**
     * Per-pose left-edge and top offsets of the pose image from the origin, used as they are when
     * facing is 1.
     */
    private static int[][] stateAnchors = {{-17, -45}, {-16, -52}, {-15, -58}};
    /**
     * Width of each pose image, filled by loadSprites and used to mirror the draw offset and the
     * anchor.
     */
    private static int[] frameWidth = new int[3];
    /**
     * Static, so one pending reward is shared by every MiniGame instance.
     */
    private static RewardEntry resultEntry;
    /**
     * Receives the RewardEntry of a round that ends with a reward on a local host.
     */
    public static Vector pendingRewards = new Vector();
    /**
     * Paths followed by the line's control and end points during the 20 tick cast, built from pose
     * 1's anchor.
     */
    private Arc castCtrlArc;
    private Arc castEndArc;
    /**
     * Path of the ball back to pose 2's anchor in state 6; its start is overwritten with the ball
     * position when state 5 ends.
     */
    private Arc finishArc;
    /**
     * The line from the anchor (start) through ctrl to the ball (end); update rewrites its points
     * in states 3 to 5.
     */
    private Arc ballPath = new Arc();
    private Arc bouncePath = new Arc();
    private int stateIndex = 0;
    /**
     * Direction, +1 or -1, that stateIndex moves in state 5, reversing at 0 and 2.
     */
    private int stateStep = 1;
    private int frameCount;
    private int landX;
    private int landY;
    private int launchX;
    private int launchY;
    private int state = 0;
    /**
     * Ticks since the last setState; every state's timing below counts from this.
     */
    private int tick = 0;
    private int pathT;
    private int ballX;
    private int ballY;
    private int targetX;
    private int targetY;
    private int originX;
    private int originY;
    private int facing = 1;
    private int frameIndex;
    private int anchorX;
    private int anchorY;
    private int catchX;
    private int catchY;
    private boolean active;
    private boolean resultShown;
    /**
     * 0 opens the message on entering state 6 and shows no catch image, 1 runs the bounce and
     * opens the message when it starts, 2 opens the message when the round ends.
     */
    private int resultType = 0;
    /**
     * frameCount at the moment the bounce started, so the bounce is timed by frames rather than
     * state ticks.
     */
    private int resultFrame;
    private String message = "";
    private long startTime;
    public StoreItem carriedItem;
    private Avatar host;

    /**
     * Names the packed resource before loading. Each pose and catch image is stored with a
     * mirrored copy so render only picks a column instead of mirroring each frame.
     */
    public static void loadSprites() {
        PackedImageLoader.setResourceName("/profile.dat");
        ballSprite = PackedImageLoader.loadImage(61);
        stateFrames = new Bitmap[3][2];
        frameWidth = new int[3];

        int index;
        int row;
        for (index = 64; index <= 66; ++index) {
            row = index - 64;
            stateFrames[row][0] = PackedImageLoader.loadImage(index);
            stateFrames[row][1] = SceneUtil.mirrorImage(stateFrames[row][0]);
            frameWidth[row] = stateFrames[row][0].getWidth();
        }

        catchFrames = new Bitmap[2][2];
        catchFrames[0][0] = PackedImageLoader.loadImage(62);
        catchFrames[1][0] = PackedImageLoader.loadImage(63);
        catchFrames[0][1] = SceneUtil.mirrorImage(catchFrames[0][0]);
        catchFrames[1][1] = SceneUtil.mirrorImage(catchFrames[1][0]);
        splashFrames = new Bitmap[8];

        // Eight splash images; render indexes them 0..7 as age / 3 - 1.
        for (index = 92; index <= 99; ++index) {
            splashFrames[index - 92] = PackedImageLoader.loadImage(index);
        }

    }

    /**
     * Starts facing -1 with frameIndex 1, the mirrored column. The cast arcs are built from pose
     * 1's anchor and finishArc from pose 2's, so stateIndex is set and updateAnchor rerun before
     * each is made.
     */
    public MiniGame(int originX, int originY, Avatar avatar) {
        this.originX = originX;
        this.originY = originY;
        this.facing = -1;
        this.host = avatar;
        this.frameIndex = 1;
        this.stateIndex = 1;
        this.updateAnchor();
        this.castCtrlArc = new Arc(this.anchorX, this.anchorY, this.anchorX - 16, this.anchorY - 30, this.anchorX - 38, this.anchorY + 5);
        this.castEndArc = new Arc(this.anchorX, this.anchorY, this.anchorX - 26, this.anchorY - 51, this.anchorX - 60, this.anchorY + 53);
        this.stateIndex = 2;
        this.updateAnchor();
        this.finishArc = new Arc(0, 0, this.anchorX - 9, this.anchorY + 41, this.anchorX, this.anchorY);
        this.state = 0;

        // take the last carried item of type 5 off the avatar
        int index = avatar.items.size();
        StoreItem found = null;
        while (--index >= 0) {
            StoreItem item = (StoreItem) avatar.items.elementAt(index);
            if (item.itemType == 5) {
                avatar.items.removeElementAt(index);
                found = item;
                break;
            }
        }
        // The removed item goes back to the host only when a non-local host finishes state 6.
        this.carriedItem = found;
    }

    /**
     * The anchor is the pose image's right edge when facing 1, mirrored through the origin when
     * -1: an offset of -17 with width 30 gives 13, or -13 facing left. It depends on stateIndex,
     * so callers rerun it after the pose changes.
     */
    private void updateAnchor() {
        this.anchorX = (stateAnchors[this.stateIndex][0] + frameWidth[this.stateIndex]) * this.facing;
        this.anchorY = stateAnchors[this.stateIndex][1];
    }

    public final void render() {
        // Everything below is drawn relative to the origin; the negative translate at the end must
        // stay paired with this one.
        App.painter.translate(this.originX, this.originY);
        // Facing -1 mirrors the left edge: pose 0 spans -17 to -17+w facing right, so facing left
        // it is drawn from 17-w to 17.
        App.painter.drawImage(stateFrames[this.stateIndex][this.frameIndex], this.facing == 1 ? stateAnchors[this.stateIndex][0] : stateAnchors[this.stateIndex][0] * this.facing - frameWidth[this.stateIndex], stateAnchors[this.stateIndex][1], 0);

        int frame;
        int i;
        for (i = 0; i < this.splashPos.length; ++i) {
            if (this.splashAge[i] > 0) {
                // Ages 3..26 map to frames 1..8, drawn as splashFrames[0..7]; ages 1, 2 and 27..30
                // draw nothing.
                if ((frame = this.splashAge[i] / 3) > 0 && frame < 9) {
                    App.painter.drawImage(splashFrames[frame - 1], this.splashPos[i][0], this.splashPos[i][1], 3);
                }

                // Ageing happens here in render, so splash timing follows render calls; past 30
                // the slot is freed for addSplash.
                this.splashAge[i]++;
                if (this.splashAge[i] > 30) {
                    this.splashAge[i] = 0;
                }
            }
        }

        App.painter.setColor(16777215);
        // In states 3 to 5 the line is drawn as a curve through ballPath's control point, with the
        // ball at its end.
        if (this.state >= 3 && this.state < 6) {
            Arc path = this.ballPath;
            int prevX = path.startX;
            int prevY = path.startY;

            // quadratic Bezier curve drawn in ten segments
            for (int step = 0; step < 11; ++step) {
                int rest = 10 - step;
                // Weights (10-s)^2, 2(10-s)s and s^2 over 100, with the middle term exact because
                // 20 is a multiple of 10. Step 5 gives (25 start + 50 ctrl + 25 end) / 100; step 0
                // is the start, so the first segment has zero length.
                int x = (rest * rest * path.startX + rest * 20 * step * path.ctrlX / 10 + step * step * path.endX) / 100;
                int y = (rest * rest * path.startY + rest * 20 * step * path.ctrlY / 10 + step * step * path.endY) / 100;
                App.painter.drawLine(prevX, prevY, x, y);
                prevX = x;
                prevY = y;
            }

            App.painter.drawImage(ballSprite, this.ballX, this.ballY, 3);
        }

        if (this.state == 6) {
            // In state 6 the line is straight, from the landing point to the anchor.
            App.painter.drawLine(this.landX, this.landY, this.launchX, this.launchY);
            App.painter.drawImage(ballSprite, this.ballX, this.ballY, 3);
            // The catch image appears for results 1 and 2 until the bounce ends and clears active.
            if (this.resultType != 0 && this.active) {
                // Alternates between the two catch images every 2 frames.
                int catchFrame = (this.frameCount >> 1) % 2;
                App.painter.drawImage(catchFrames[catchFrame][this.frameIndex], this.facing == 1 ? this.catchX - 2 : this.catchX - 12, this.catchY - 2, 0);
            }
        }

        this.updateAnchor();
        App.painter.translate(-this.originX, -this.originY);
    }

    /**
     * Fills the first free slot and silently drops the splash when all five are busy. age sets
     * where the animation starts: 1 waits two ages before its first image, 6 begins at the second
     * image.
     */
    private void addSplash(short x, short y, byte age) {
        for (int i = 0; i < this.splashPos.length; ++i) {
            if (this.splashAge[i] == 0) {
                this.splashAge[i] = age;
                this.splashPos[i][0] = x;
                this.splashPos[i][1] = y;
                return;
            }
        }

    }

    /**
     * Resetting tick restarts the timing of the new state.
     */
    private void setState(int newState) {
        this.state = newState;
        this.tick = 0;
    }

    /**
     * Moves to state 5 whatever the current state. kind 0 takes resultType from
     * SceneUtil.randomInt(2), and any other kind gives 2. Only kind 1 stores a RewardEntry; any
     * other kind clears the shared one.
     */
    public final void setResult(byte kind, String text, int id, String title, int level, String subtitle, String detail) {
        this.message = text;
        this.resultType = kind == 0 ? SceneUtil.randomInt(2) : 2;
        if (kind == 1) {
            resultEntry = new RewardEntry(id, title, level, subtitle, detail);
        } else {
            resultEntry = null;
        }

        this.setState(5);
    }

    /**
     * Acts only in idle state 0. A write failure is ignored and the message is still sent; its
     * streams are closed after the send.
     */
    public final void sendAction() {
        if (this.state == 0) {
            Dialog.showDefaultMessage();
            Message msg = new Message(108);

            try {
                msg.getOutput().writeByte(10);
                msg.getOutput().writeByte(7);
            } catch (Exception ignored) {
            }

            GameHelper.connection.send(msg);
            msg.closeStreams();
        }

    }

    /**
     * Acts only from state 0. It records the time for state 4's 30 second timeout and sets
     * resultType 1 until setResult or the timeout replaces it.
     */
    public final void start() {
        if (this.state == 0) {
            this.startTime = System.currentTimeMillis();
            this.active = true;
            this.resultShown = false;
            this.resultType = 1;
            this.setState(3);
        }

    }

    public final void update() {
        int[] point;
        // frameCount is not reset by setState and times the catch image and bounce; tick restarts
        // with each state.
        ++this.frameCount;
        ++this.tick;
        if (this.state == 0) {
            this.stateIndex = 2;
        } else {
            switch (this.state) {
                case 2:
                    this.setState(3);
                    break;
                case 3:
                    if (this.state == 3) {
                        // pathT runs 0..40 over the 20 tick cast, the range Arc.pointAt expects.
                        // At tick 20 both moving points reach their arcs' ends. The pose steps
                        // down one every 5 ticks, clamped at 0.
                        this.pathT = this.tick << 1;
                        point = this.castCtrlArc.pointAt(this.pathT);
                        this.ballPath.ctrlX = point[0];
                        this.ballPath.ctrlY = point[1];
                        point = this.castEndArc.pointAt(this.pathT);
                        this.ballPath.endX = point[0];
                        this.ballPath.endY = point[1];
                        if (this.tick % 5 == 0) {
                            --this.stateIndex;
                            if (this.stateIndex < 0) {
                                this.stateIndex = 0;
                            }
                        }

                        this.updateAnchor();
                        this.ballPath.startX = this.anchorX;
                        this.ballPath.startY = this.anchorY;
                        if (this.tick == 20) {
                            this.setState(4);
                        }
                    }
                    break;
                case 4:
                    // For the first 20 ticks of the wait the control point sags 2 px per tick and
                    // moves one pixel against facing. After tick 10, even ticks move both it and
                    // the end one more pixel. At tick 20 a splash marks the resting ball.
                    if (this.tick < 20) {
                        this.ballPath.ctrlX -= this.facing;
                        this.ballPath.ctrlY += 2;
                        if (this.tick > 10 && this.tick % 2 == 0) {
                            this.ballPath.ctrlX -= this.facing;
                            this.ballPath.endX -= this.facing;
                        }
                    } else if (this.tick == 20) {
                        this.addSplash((short) this.ballPath.endX, (short) this.ballPath.endY, (byte) 1);
                    }

                    // Times out 30 s after start with result 0 and an empty message. Setting
                    // startTime to Long.MAX_VALUE makes the difference negative, so the timeout
                    // cannot fire again.
                    if (System.currentTimeMillis() - this.startTime > 30000L) {
                        this.startTime = Long.MAX_VALUE;
                        this.resultType = 0;
                        this.message = "";
                        this.setState(5);
                    }
                    break;
                case 5:
                    // Every 3 ticks the pose moves one step, bouncing between 0 and 2, and endX
                    // shifts one pixel against facing at the turn at 2. The nested even check
                    // fires on ticks divisible by 6.
                    if (this.tick % 3 == 0) {
                        this.stateIndex += this.stateStep;
                        if (this.stateIndex > 2) {
                            this.stateIndex = 2;
                            this.stateStep = -1;
                            this.ballPath.endX -= this.facing;
                        }

                        if (this.stateIndex < 0) {
                            this.stateIndex = 0;
                            this.stateStep = 1;
                        }

                        if (this.tick % 2 == 0) {
                            this.ballPath.endX -= this.facing;
                        }
                    }

                    this.updateAnchor();
                    this.ballPath.startX = this.anchorX;
                    this.ballPath.startY = this.anchorY;

                    if (this.stateIndex == 2) {
                        // Pose 2 aims the control point at the line's midpoint, and pose 0 aims 10
                        // px against facing and 14 px lower. At pose 1 the target keeps its last
                        // value.
                        this.targetX = this.ballPath.startX + this.ballPath.endX >> 1;
                        this.targetY = this.ballPath.startY + this.ballPath.endY >> 1;
                    }

                    if (this.stateIndex == 0) {
                        this.targetX = (this.ballPath.startX + this.ballPath.endX >> 1) - 10 * this.facing;
                        this.targetY = (this.ballPath.startY + this.ballPath.endY >> 1) + 14;
                    }

                    // Eases the control point halfway to the target each tick. A gap of 10 closes
                    // as 5, 7, 8, 9 and stalls at 9 because 1 >> 1 is 0. Negative gaps reach the
                    // target because -1 >> 1 is -1.
                    this.ballPath.ctrlX += this.targetX - this.ballPath.ctrlX >> 1;
                    this.ballPath.ctrlY += this.targetY - this.ballPath.ctrlY >> 1;
                    // State 5 ends only when the pose is back at 2 after 40 ticks. finishArc
                    // starts from the ball's current end, so the pull-in continues from where the
                    // ball rests.
                    if (this.stateIndex == 2 && this.tick > 40) {
                        this.updateAnchor();
                        this.ballPath.startX = this.anchorX;
                        this.ballPath.startY = this.anchorY;
                        this.finishArc.startX = this.ballPath.endX;
                        this.finishArc.startY = this.ballPath.endY;
                        if (this.resultType == 0) {
                            this.host.openAction(0, this.message);
                        }

                        this.setState(6);
                    }
                    break;
                case 6:
                    // pointAt(tick * 3) reaches t = 39 at tick 13, just short of the arc end.
                    // After that the landing point holds.
                    if (this.tick <= 13) {
                        point = this.finishArc.pointAt(this.tick * 3);
                        this.landX = point[0];
                        this.landY = point[1];
                        this.updateAnchor();
                        this.launchX = this.anchorX;
                        this.launchY = this.anchorY;
                        this.catchX = this.landX + 2 * this.facing;
                        this.catchY = this.landY + 5;
                    }

                    // Runs once after tick 4 for result 1. The bounce starts at the catch point
                    // and passes a control 20 px along facing and 20 px up. It ends 40 px along
                    // facing at castEndArc's end height.
                    if (this.tick > 4 && this.resultType == 1 && !this.resultShown) {
                        this.bouncePath.startX = this.catchX;
                        this.bouncePath.startY = this.catchY;
                        this.bouncePath.ctrlX = this.catchX + 20 * this.facing;
                        this.bouncePath.ctrlY = this.catchY - 20;
                        this.bouncePath.endX = this.catchX + 40 * this.facing;
                        this.bouncePath.endY = this.castEndArc.endY;
                        this.host.openAction(0, this.message);
                        this.resultShown = true;
                        this.resultFrame = this.frameCount;
                    }

                    // At tick 26 the round ends. A local host queues the reward, resets GameFlags
                    // and keeps this instance. Any other host gets its item back, is unpaused and
                    // drops its miniGame reference.
                    if (this.tick >= 26) {
                        if (resultEntry != null && this.host.local) {
                            pendingRewards.addElement(resultEntry);
                            resultEntry = null;
                        }

                        this.setState(0);
                        if (this.resultType == 2) {
                            this.host.openAction(0, this.message);
                        }

                        if (this.host.local) {
                            GameFlags.resetFlags();
                            break;
                        }

                        if (this.carriedItem != null) {
                            this.host.addItem(this.carriedItem);
                        }

                        this.host.setPaused(false);
                        this.host.miniGame = null;
                    }
                    break;
                default:
                    break;
            }

            // In states 4 and 5 a splash is added at the ball every 10 ticks.
            if (this.state >= 4 && this.state < 6 && this.tick % 10 == 0) {
                this.addSplash((short) this.ballPath.endX, (short) this.ballPath.endY, (byte) 1);
            }

            if (this.active && this.resultShown) {
                // The shift binds after the subtraction, so pathT is twice the frames since the
                // bounce began, covering 0..38 over 20 frames. Then two splashes, one started at
                // age 6, mark the end, and clearing active hides the catch image.
                this.pathT = this.frameCount - this.resultFrame << 1;
                if (this.pathT < 40) {
                    point = this.bouncePath.pointAt(this.pathT);
                    this.catchX = point[0];
                    this.catchY = point[1];
                } else {
                    this.addSplash((short) this.bouncePath.endX, (short) this.bouncePath.endY, (byte) 1);
                    this.addSplash((short) this.bouncePath.endX, (short) this.bouncePath.endY, (byte) 6);
                    this.active = false;
                }
            }

            // The ball sits at the line's end except in state 6, where it follows the landing
            // point.
            if (this.state != 6) {
                this.ballX = this.ballPath.endX;
                this.ballY = this.ballPath.endY;
            } else {
                this.ballX = this.landX;
                this.ballY = this.landY;
            }
        }
    }

    /**
     * Quadratic Bezier from start to end around ctrl. pointAt takes t in 0..40, where 40 is the end.
     */
    public static final class Arc {
        public int startX;
        public int startY;
        public int ctrlX;
        public int ctrlY;
        public int endX;
        public int endY;

        public Arc() {
        }

        public Arc(int startX, int startY, int ctrlX, int ctrlY, int endX, int endY) {
            this.startX = startX;
            this.startY = startY;
            this.ctrlX = ctrlX;
            this.ctrlY = ctrlY;
            this.endX = endX;
            this.endY = endY;
        }

        /**
         * Weights (40-t)^2, 2(40-t)t and t^2 sum to 1600, so t = 20 gives start/4 + ctrl/2 +
         * end/4. Division truncates toward zero.
         */
        public final int[] pointAt(int t) {
            int rest = 40 - t;
            return new int[]{(rest * rest * this.startX + 2 * rest * t * this.ctrlX + t * t * this.endX) / 1600,
                    (rest * rest * this.startY + 2 * rest * t * this.ctrlY + t * t * this.endY) / 1600};
        }

        /** The point d/80 of the way along, d in 0..79 (ThrowAimer's aim dots). */
        public final int[] pointAlong(int d) {
            // Halving maps d 0..79 onto t 0..39, so each pair of d values gives the same point.
            return pointAt(d >> 1);
        }
    }
}

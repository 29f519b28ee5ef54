/*
 * Represents one avatar in a scene: a player figure (type 0) built from layered item sprites, or a
 * wandering non-player figure (types 1 to 4) drawn from fixed frames. Each frame, update moves the
 * avatar one step along its path array. The local player's recent positions are gathered into the
 * shared trailPoints and sent through GameHelper.sendPath, and non-player avatars pick random
 * waypoints from a link graph. draw then paints the avatar in one of three ways: as an action, as
 * a type-10 overlay item, or as the layered figure. Around it go the name, speech bubble and
 * battle markers. loadImages must fill the static images before any avatar is drawn, and the
 * static drawing routines share scratch fields, so they must not be run at the same time.
 */
package app.battle.avatar;

import app.battle.BattleState;
import app.battle.MiniGame;
import app.battle.ThrowAimer;
import app.cache.Popup;
import app.farm.scene.Assets;
import app.farm.scene.SceneUtil;
import app.farm.scene.SceneManager;
import app.menu.Globals;
import app.net.GameHelper;
import app.net2.Message;
import app.shop.item.StoreItem;
import app.ui.App;
import app.ui.chat.UiPainter;
import app.ui.command.CommandMenu;
import app.ui.effects.FloatingText;
import app.geom.Point;
import game.platform.Bitmap;
import java.util.Random;
import java.util.Vector;
import ui.render.PackedImageLoader;

public final class Avatar extends Tile {

    /**
     * Sixteen points indexed by ringNodeIndex. Every index in linkPairs must stay within 0 to 15.
     */
    public static final short[][] ringPoints = {
        {65, 125}, {65, 157}, {65, 188}, {65, 223},
        {95, 260}, {138, 260}, {179, 260}, {222, 260},
        {252, 223}, {252, 188}, {252, 157}, {252, 125},
        {222, 104}, {179, 104}, {138, 104}, {95, 104}
    };

    /**
     * Edges between ring points, used by updateIdle. Nodes 0 to 3, 4 to 7, 8 to 11 and 12 to 15
     * form four fully linked groups, joined by the pairs 0-15, 3-4, 7-8 and 11-12. Each joining
     * pair is listed twice, so from node 3 it appears twice among that node's four entries, giving
     * it a 2-in-5 chance of being picked.
     */
    private static short[][] linkPairs = {
        {0, 15}, {3, 4}, {7, 8}, {11, 12},
        {0, 15}, {3, 4}, {7, 8}, {11, 12},
        {0, 1}, {0, 2}, {0, 3}, {1, 2}, {1, 3}, {2, 3},
        {4, 5}, {4, 6}, {4, 7}, {5, 6}, {5, 7}, {6, 7},
        {8, 9}, {8, 10}, {8, 11}, {9, 10}, {9, 11}, {10, 11},
        {12, 13}, {12, 14}, {12, 15}, {13, 14}, {13, 15}, {14, 15}
    };

    /**
     * One table of eight {x, y} waypoints per mapIndex, filled in the static initializer and
     * indexed by nodeIndex in updateAi.
     */
    public static final short[][][] sceneRoutePoints;

    /**
     * Edges over waypoints 0 to 7 for updateAi. Nodes 0 to 3 and 4 to 7 are fully linked groups,
     * joined by 3-4 and 7-0, so every node has at least one neighbour.
     */
    private static short[][] navLinkPairs = {
        {0, 1}, {0, 2}, {0, 3}, {1, 2}, {1, 3}, {2, 3},
        {3, 4}, {4, 5}, {4, 6}, {4, 7}, {5, 6}, {5, 7},
        {6, 7}, {7, 0}
    };

    /**
     * Shared by every avatar that calls updateIdle, as are lastNodeMoveTime and nodeMoveDelay, so
     * all of them follow one hop schedule.
     */
    public static int ringNodeIndex = 0;
    private static long lastNodeMoveTime;
    /**
     * Delay in milliseconds before the next ring hop. It is drawn again after every hop.
     */
    private static int nodeMoveDelay = 2000 + SceneUtil.randomInt(5000);
    /**
     * Per-avatar wander timer for updateAi. A new waypoint is chosen once moveDelay milliseconds
     * have passed since lastMoveTime.
     */
    private long lastMoveTime;
    private int moveDelay;
    /**
     * Current waypoint in navLinkPairs and sceneRoutePoints. It must stay within 0 to 7.
     */
    public int nodeIndex;
    /**
     * savedMoving holds the value moving had when setPaused(true) ran, and setPaused(false)
     * restores it.
     */
    private boolean paused;
    private boolean savedMoving;
    public byte rank;
    private static Bitmap[][] defaultType4Img;
    private static Bitmap[][] defaultType2Img;
    private static Bitmap[] defaultType8Img;
    private static Bitmap[] defaultType7Img;
    private static Bitmap[] bodySheet;
    private static Bitmap[] blinkImg;
    private static Bitmap shadowImg;
    public static Bitmap[] nameBgTile;
    /**
     * Indexed [frame][facing]. Column 1 holds the mirrored copy made in setPose.
     */
    private Bitmap[][] poseImages;
    public static Bitmap[][] playerIconImg;
    private Bitmap[][] npcImages;
    public int mapIndex;
    /**
     * {x, y, width} per NPC type minus one and per frame 0 to 4, matching npcImages rows. The
     * width lets draw place the mirrored frame at 67 - width - x.
     */
    private static short[][][] npcFrameOffsets;
    private static short[][][] poseFrameOffsets;
    /**
     * Placement of the body part inside the 67-pixel frame. legX is indexed by legRow, 1 or 2, so
     * element 0 is not read by drawAvatar.
     */
    private static int bodyX = 13;
    private static int bodyY = 27;
    private static int[] legX = {0, 25, 23};
    private static int legY = 71;
    /**
     * {srcX, srcY, w, h} regions of bodySheet. Row 0 is always drawn, and rows 1 and 2 are
     * picked by legRow.
     */
    private static byte[][] bodyRegions = {
        {0, 0, 40, 51}, {22, 51, 18, 20}, {0, 51, 22, 20}
    };
    /**
     * Only the top 35 rows of the body are drawn during an action. The overlay frames cover the
     * rest.
     */
    private static byte[] actionBodyRegion = {0, 0, 40, 35};
    private static Bitmap[][] actionOverlayImg;
    public static Bitmap nameIcon;
    public static Bitmap turnIcon;
    private static Bitmap pointerIcon;
    private Bitmap[] actionFrames;
    /**
     * Indexed [action - 1][frame]: {overlay x, overlay y, shift x, shift y}. The shift moves the
     * body and items, and the overlay is placed without it.
     */
    private static byte[][][] actionFrameOffsets;
    // Scratch values shared by the static drawing routines
    private static int partX;
    private static int partY;
    private static int partWidth;
    private static int partHeight;
    /**
     * Split-drawing values used for item types 8, 9 and 10. clipWidth is the part of the image
     * from partX to the frame's right edge at 67, and clipRest is the remainder.
     */
    private static int clipWidth;
    private static int clipStart;
    private static int clipRest;
    /**
     * Random per-avatar tick offset, so avatars created together do not step or blink in unison.
     */
    private int phase;
    /**
     * update measures the 10-second first position send and the 20-second refresh from this time.
     */
    public long spawnTime;

    /**
     * 1 draws unmirrored images and -1 draws the mirrored copies. Any other value takes the
     * mirrored path in draw.
     */
    public int facing;
    public boolean moving;
    public boolean local;
    public int playerId;
    public String displayName;
    private String pendingText;
    /**
     * Row index into the default type-2 and type-4 images, so createItem needs 0 or 1.
     * fillDefaultItems turns -1 into 1.
     */
    public byte style;
    public int level;
    public Vector items;
    /**
     * One list shared by all avatars. Only the local avatar records into it, through
     * startRecording and recordPoint.
     */
    private static Vector trailPoints;

    /** When false, the avatar is not drawn. */
    public boolean visible;
    /**
     * {x, y} waypoints. pathIndex is the entry currently targeted, and -1 means the next
     * advancePath starts at entry 0.
     */
    public short[][] path;
    /**
     * Facing and end point of the last path sent, so sendRecordedPath sends nothing when neither
     * has changed.
     */
    private int lastFacing;
    /**
     * The facing applied once the path is finished, in advancePath.
     */
    public int direction;
    private int lastTileX;
    private int lastTileY;
    private boolean recording;
    /**
     * Milliseconds between path sends (2000), set in the static initializer.
     */
    private static int recordInterval;
    /**
     * Bubble lifetime for player avatars (8000 ms). Non-player avatars drop theirs after 4000 ms
     * in updateAi.
     */
    private static int bubbleDuration;
    public int pathIndex;
    /**
     * A target of (0, 0) means there is no target, and stepTowardTarget then asks advancePath for
     * the next waypoint.
     */
    public int targetX;
    public int targetY;
    private long bubbleStart;
    private SpeechBubble bubble;
    /**
     * 0 means no pose. A pose expires 15 seconds after poseStart.
     */
    private int currentPose;
    private long poseStart;
    /**
     * 0 means no action. 1 or 2 selects the actionOverlayImg and actionFrameOffsets row, minus
     * one.
     */
    private int actionIndex;
    private long actionStartTime;
    /**
     * setPaused on a non-player avatar reads this avatar's originX, and update sends its position,
     * so setLocalAvatar must run before either is used.
     */
    public static Avatar localAvatar;
    /**
     * 0 is a player avatar with item layers. 1 to 4 choose the NPC art set loaded in the
     * constructor.
     */
    public int type;
    private boolean wasPaused;
    /**
     * Static, so the first position is sent only once for the whole game session, not once per
     * avatar.
     */
    public static boolean trailSent;
    public boolean hasIcon;
    public MiniGame miniGame;
    public ThrowAimer aimer;
    /**
     * drawAvatar sets this and drawOverlay clears it. draw reads it to choose which routine paints
     * the player.
     */
    private boolean wearsOverlay;
    public boolean showBadge;
    public int bonus;
    public int energy;
    public int maxEnergy;
    public int stamina;
    public int maxStamina;
    /**
     * Start of the current recording window, compared with recordInterval in update.
     */
    private long recordStart;

    /**
     * Builds either kind of avatar. local is true when playerId equals Globals.primaryItem.id.
     * Non-zero types load five frames each from the profile pack.
     */
    public Avatar(int playerId, int type) {
        super((byte) 1, 160, 200, -27, -15, 54, 27, null);

        this.facing = 1;
        this.local = false;
        this.displayName = "";
        this.pendingText = "";
        this.poseImages = new Bitmap[2][2];
        this.mapIndex = 0;
        this.actionFrames = new Bitmap[2];
        this.items = new Vector();
        this.visible = true;
        this.recording = false;
        this.pathIndex = 0;
        this.wasPaused = false;
        this.wearsOverlay = false;
        this.showBadge = false;
        this.maxEnergy = 1000;
        this.maxStamina = 1000;

        this.playerId = playerId;
        this.local = playerId == Globals.primaryItem.id;
        // Seeded from the clock plus playerId, so two avatars created in the same millisecond
        // still get different phases.
        this.phase = SceneUtil.abs(new Random(System.currentTimeMillis() + playerId).nextInt());
        this.spawnTime = System.currentTimeMillis();
        this.currentPose = 0;
        this.type = type;
        // First wander delay for non-player avatars. updateAi uses 7500 instead of 7000 for later
        // delays.
        this.moveDelay = 4000 + SceneUtil.randomInt(7000);

        // Only NPC types 1 to 4 load frames. Row i matches npcFrameOffsets column i, and column 1
        // holds the mirrored copy for facing -1.
        if (type != 0) {
            npcImages = new Bitmap[5][2];
            // Resource name must be set before loadImage, since loadImage reads from the pack
            // named last.
            PackedImageLoader.setResourceName("/profile.dat");
            switch (type) {
                case 1:
                    npcImages[0][0] = PackedImageLoader.loadImage(69);
                    npcImages[1][0] = PackedImageLoader.loadImage(70);
                    npcImages[2][0] = PackedImageLoader.loadImage(71);
                    npcImages[3][0] = PackedImageLoader.loadImage(72);
                    npcImages[4][0] = PackedImageLoader.loadImage(73);
                    break;
                case 2:
                    npcImages[0][0] = PackedImageLoader.loadImage(74);
                    npcImages[1][0] = PackedImageLoader.loadImage(75);
                    npcImages[2][0] = PackedImageLoader.loadImage(76);
                    npcImages[3][0] = PackedImageLoader.loadImage(77);
                    npcImages[4][0] = PackedImageLoader.loadImage(78);
                    break;
                case 3:
                    npcImages[0][0] = PackedImageLoader.loadImage(79);
                    npcImages[1][0] = PackedImageLoader.loadImage(80);
                    npcImages[2][0] = PackedImageLoader.loadImage(81);
                    npcImages[3][0] = PackedImageLoader.loadImage(82);
                    npcImages[4][0] = PackedImageLoader.loadImage(83);
                    break;
                case 4:
                    npcImages[0][0] = PackedImageLoader.loadImage(84);
                    npcImages[1][0] = PackedImageLoader.loadImage(85);
                    npcImages[2][0] = PackedImageLoader.loadImage(86);
                    npcImages[3][0] = PackedImageLoader.loadImage(87);
                    npcImages[4][0] = PackedImageLoader.loadImage(88);
                    break;
            }
            // Frame i's mirrored copy goes in column 1. This runs for every non-zero type,
            // including ones that loaded no frames.
            for (int i = 0; i < 5; i++) {
                npcImages[i][1] = SceneUtil.mirrorImage(npcImages[i][0]);
            }
        }
    }

    /**
     * Also makes the avatar the target of CommandMenu.
     */
    public static void setLocalAvatar(Avatar avatar) {
        localAvatar = avatar;
        CommandMenu.target = avatar;
    }

    /**
     * Each call restarts the bubble timer and reuses one SpeechBubble, so new text replaces the
     * old.
     */
    public final void setText(String text) {
        bubbleStart = System.currentTimeMillis();
        if (bubble == null) {
            bubble = new SpeechBubble();
        }
        bubble.setText(text);
    }

    /**
     * Positive icons 3 and 2 pause the avatar and start actions 1 and 2. Their negatives unpause
     * and end the action. Icon 1 shows the name background image. Every call, the ending ones
     * included, adds a FloatingText to Popup.effects.
     */
    public final void openAction(int icon, String text) {
        Bitmap img = null;

        switch (icon) {
            case -3:
            case 3:
                // The two cases share one branch, and the sign of icon tells start from stop.
                if (icon > 0) {
                    setPaused(true);
                    beginAction(1);
                } else {
                    setPaused(false);
                    endAction();
                }
                break;

            case -2:
            case 2:
                if (icon > 0) {
                    setPaused(true);
                    beginAction(2);
                } else {
                    setPaused(false);
                    endAction();
                }
                break;

            case 1:
                try {
                    // If nameBgTile has not been loaded, the exception is swallowed and the text
                    // floats with no image.
                    img = nameBgTile[0];
                } catch (Exception ex) {
                }
                break;
        }

        FloatingText floatingText = new FloatingText(this, text, img, null);
        floatingText.start();
        Popup.effects.addElement(floatingText);
    }

    /**
     * Poses 1 to 14 load their frames. Any other pose leaves an empty image. Row 1 is filled only
     * for animated poses, and drawPoseOverlay reads row 1 only when [1][0] is set, so a stale
     * [1][1] is never drawn.
     */
    public final void setPose(int pose, boolean notify) {
        // setPose switches the loader to the profile pack itself, so it does not depend on which
        // pack loadImages left selected.
        PackedImageLoader.setResourceName("/profile.dat");
        // Cleared before the switch, so a pose without a second frame leaves row 1 empty and
        // drawPoseOverlay keeps to frame 0.
        poseImages[0][0] = Assets.emptyImage;
        poseImages[1][0] = null;

        switch (pose) {
            case 1:
                poseImages[0][0] = PackedImageLoader.loadImage(45);
                poseImages[1][0] = PackedImageLoader.loadImage(46);
                break;
            case 2:
                poseImages[0][0] = PackedImageLoader.loadImage(33);
                poseImages[1][0] = PackedImageLoader.loadImage(34);
                break;
            case 3:
                poseImages[0][0] = PackedImageLoader.loadImage(36);
                poseImages[1][0] = PackedImageLoader.loadImage(37);
                break;
            case 4:
                poseImages[0][0] = PackedImageLoader.loadImage(43);
                poseImages[1][0] = PackedImageLoader.loadImage(44);
                break;
            case 5:
                poseImages[0][0] = PackedImageLoader.loadImage(41);
                break;
            case 6:
                poseImages[0][0] = PackedImageLoader.loadImage(54);
                break;
            case 7:
                poseImages[0][0] = PackedImageLoader.loadImage(53);
                break;
            case 8:
                poseImages[0][0] = PackedImageLoader.loadImage(35);
                break;
            case 9:
                poseImages[0][0] = PackedImageLoader.loadImage(52);
                break;
            case 10:
                poseImages[0][0] = PackedImageLoader.loadImage(49);
                break;
            case 11:
                poseImages[0][0] = PackedImageLoader.loadImage(47);
                poseImages[1][0] = PackedImageLoader.loadImage(48);
                break;
            case 12:
                poseImages[0][0] = PackedImageLoader.loadImage(42);
                break;
            case 13:
                poseImages[0][0] = PackedImageLoader.loadImage(50);
                poseImages[1][0] = PackedImageLoader.loadImage(51);
                break;
            case 14:
                poseImages[0][0] = PackedImageLoader.loadImage(38);
                break;
        }

        poseImages[0][1] = SceneUtil.mirrorImage(poseImages[0][0]);
        if (poseImages[1][0] != null) {
            poseImages[1][1] = SceneUtil.mirrorImage(poseImages[1][0]);
        }

        // poseStart begins the 15-second expiry checked in update and updateAi.
        currentPose = pose;
        poseStart = System.currentTimeMillis();

        // Only the local avatar reports its own pose, and only when notify is set. Remote avatars
        // are given poses without sending anything back.
        if (local && notify) {
            byte poseByte = (byte) pose;
            Message message = new Message(108);
            // A write failure is swallowed, and the message is still sent with whatever bytes were
            // written.
            try {
                message.getOutput().writeByte(9);
                message.getOutput().writeByte(16);
                message.getOutput().writeByte(poseByte);
            } catch (Exception ex) {
            }
            GameHelper.connection.send(message);
            message.closeStreams();
        }

        // Setting a pose clears any action index, so draw goes back to the figure branch.
        actionIndex = 0;
    }

    /**
     * Starts action 1 or 2. It clears the pose, since the action branch of draw replaces the
     * figure. For the local avatar it also turns off idle behaviour and scene hover until
     * endAction.
     */
    private void beginAction(int actionType) {
        actionIndex = actionType;
        actionStartTime = System.currentTimeMillis();
        currentPose = 0;

        if (local) {
            GameFlags.idleEnabled = false;
            SceneManager.hoverEnabled = false;
        }

        // Copies both animation frames of row actionType - 1. Other values leave the previous
        // frames in place.
        switch (actionType) {
            case 1:
                actionFrames[0] = actionOverlayImg[0][0];
                actionFrames[1] = actionOverlayImg[0][1];
                break;
            case 2:
                actionFrames[0] = actionOverlayImg[1][0];
                actionFrames[1] = actionOverlayImg[1][1];
                break;
        }
    }

    /**
     * Reverses beginAction. The frames are set to null because draw does not read them once
     * actionIndex is 0.
     */
    private void endAction() {
        actionIndex = 0;
        actionFrames[0] = null;
        actionFrames[1] = null;

        if (local) {
            GameFlags.idleEnabled = true;
            SceneManager.hoverEnabled = true;
        }
    }

    /**
     * A target at the same x as the avatar counts as left, giving facing -1.
     */
    public final void faceTowards(int targetX) {
        if (this.originX < targetX) {
            facing = 1;
            direction = 1;
        } else {
            facing = -1;
            direction = -1;
        }
    }

    /**
     * Moves by (dx, dy) within the scene bounds unless the clamped spot is blocked. moving is set
     * even when the move fails. Example: in scene 29, originX 298 with dx 8 clamps to 300.
     */
    public final boolean tryMove(int dx, int dy, int newFacing) {
        // A newFacing of 0 keeps the current facing.
        if (newFacing != 0) {
            facing = newFacing;
        }
        moving = true;

        int newX;
        int newY;
        if (SceneManager.sceneType == 29) {
            newX = SceneUtil.clamp(this.originX + dx, 20, 300);
            newY = SceneUtil.clamp(this.originY + dy, 115, 310);
        } else {
            newX = SceneUtil.clamp(this.originX + dx, 20, SceneManager.mapWidth - 20);
            newY = SceneUtil.clamp(this.originY + dy, 50, 277);
        }

        // On a blocked spot the position stays unchanged and false is returned.
        if (!SceneManager.isBlocked(newX, newY)) {
            this.originX = newX;
            this.originY = newY;
            return true;
        }
        return false;
    }

    /**
     * Draws nothing when visible is false. Otherwise non-player avatars draw three frame layers,
     * and player avatars take the action, overlay or figure path, followed by the name, bubble and
     * battle markers.
     */
    public final void draw() {
        if (visible) {
            if (type != 0) {
                int typeIndex = type - 1;
                // walkFrame alternates every 4 ticks while moving. poseFrame alternates only for
                // pose 2, every 8 ticks. Example: tick 10 gives 10 % 8 = 2, so walkFrame 2, and
                // (10 >> 3) % 2 = 1, so poseFrame 4.
                int walkFrame = moving && (App.frameCounter + phase) % 8 < 4 ? 2 : 1;
                int poseFrame = (currentPose != 2) ? 3 : 3 + (((App.frameCounter + phase) >> 3) % 2);
                // The frame origin sits 33 left of and 91 above the avatar position. All frame
                // offsets are relative to it.
                int originX = this.originX - 33;
                int originY = this.originY - 91;
                App.painter.translate(originX, originY);
                App.painter.drawImage(shadowImg, 33, 84, 17);

                short[][] frameOff = npcFrameOffsets[typeIndex];

                if (facing == 1) {
                    App.painter.drawImage(npcImages[0][0], frameOff[0][0], frameOff[0][1], 0);
                    App.painter.drawImage(npcImages[walkFrame][0], frameOff[walkFrame][0], frameOff[walkFrame][1], 0);
                    App.painter.drawImage(npcImages[poseFrame][0], frameOff[poseFrame][0], frameOff[poseFrame][1], 0);
                } else {
                    // Mirrored x is 67 - width - x. For type 1, frame 0 {17, 63, 28} gives 67 - 28
                    // - 17 = 22.
                    App.painter.drawImage(npcImages[0][1], 67 - frameOff[0][2] - frameOff[0][0], frameOff[0][1], 0);
                    App.painter.drawImage(npcImages[walkFrame][1], 67 - frameOff[walkFrame][2] - frameOff[walkFrame][0], frameOff[walkFrame][1], 0);
                    App.painter.drawImage(npcImages[poseFrame][1], 67 - frameOff[poseFrame][2] - frameOff[poseFrame][0], frameOff[poseFrame][1], 0);
                }

                // The translation is undone before the name is drawn, because the name uses scene
                // coordinates.
                App.painter.translate(-originX, -originY);
                Assets.textFont.drawText(App.painter, displayName, this.originX, this.originY - 91 + 2, 17);

                if (bubble != null) {
                    // The bubble sits on the side the NPC faces, pushed out by 25 plus half its
                    // width.
                    bubble.draw(this.originX + (25 + (bubble.width >> 1)) * facing,
                            this.originY - 91 + 27 + bubble.offsetY, false);
                }
            } else {
                if (actionIndex != 0) {
                    // Tops up default items, since the loop below draws them during the action.
                    if (items == null) {
                        items = new Vector();
                        fillDefaultItems(items, style);
                    } else if (items.size() < 4) {
                        fillDefaultItems(items, style);
                    }

                    int actionRow = actionIndex - 1;
                    // Frame toggles every 8 ticks without phase, so all acting avatars animate
                    // together.
                    int frame = (App.frameCounter >> 3) % 2;

                    int originX = this.originX - 33;
                    int originY = this.originY - 91;
                    // Items and the body region are drawn shifted by the frame's offset. The
                    // overlay frame is drawn after the shift is undone.
                    int shiftX = actionFrameOffsets[actionRow][frame][2];
                    int shiftY = actionFrameOffsets[actionRow][frame][3];

                    App.painter.translate(originX, originY);
                    App.painter.drawImage(shadowImg, 33, 84, 17);
                    App.painter.translate(shiftX, shiftY);
                    App.painter.drawRegion(bodySheet[0], actionBodyRegion[0], actionBodyRegion[1], actionBodyRegion[2], actionBodyRegion[3], bodyX, bodyY, 20);

                    for (int i = 0; i < items.size(); i++) {
                        StoreItem item = (StoreItem) items.elementAt(i);
                        StoreItem shown = item;
                        // Each frame reloads the sprite from iconKey. An image of width 1 or less
                        // counts as missing and is replaced by a fresh default from createItem.
                        // createItem returns null for types other than 2, 4, 7 and 8, and those
                        // items are skipped.
                        item.sprite = Assets.loadImage(item.iconKey, false);
                        if (shown.sprite.getWidth() <= 1) {
                            shown = createItem(shown.itemType, style);
                        }

                        if (shown != null) {
                            // Only types 2 and 3 are drawn during an action, plus type 4 on frame
                            // 0.
                            if (shown.itemType == 4 && frame == 0
                                    || shown.itemType == 2
                                    || shown.itemType == 3) {
                                App.painter.drawImage(shown.sprite, shown.originX, shown.originY, 0);
                            }
                        }
                    }

                    App.painter.translate(-shiftX, -shiftY);
                    App.painter.drawImage(actionFrames[frame], actionFrameOffsets[actionRow][frame][0], actionFrameOffsets[actionRow][frame][1], 0);
                    App.painter.translate(-originX, -originY);
                } else if (wearsOverlay) {
                    drawOverlay(items, this.originX, this.originY, facing, moving, phase, this);
                } else {
                    drawAvatar(items, style, this.originX, this.originY, facing, moving, phase, currentPose, this);
                    if (aimer != null) {
                        aimer.draw();
                    }
                }

                // The name is drawn with its background tile when the local player is in owner
                // mode and this is the local avatar, or when this avatar's player is the owner.
                if ((Globals.primaryItem.ownerMode && local) || Globals.primaryItem.ownerId == playerId) {
                    if (displayName.length() > 0) {
                        // The tile's right edge falls half the text width left of originX.
                        // Example: a tile 10 wide and a name 40 wide place the tile at originX -
                        // 30.
                        App.painter.drawImage(nameBgTile[0],
                                this.originX - nameBgTile[0].getWidth() - (Assets.textFont.measureText(displayName) >> 1),
                                this.originY - 91 + 6, 0);
                        Assets.textFont.drawText(App.painter, displayName, this.originX, this.originY - 91 + 2, 17);
                    }
                } else if (!local) {
                    if (!hasIcon) {
                        Assets.textFont.drawText(App.painter, displayName, this.originX, this.originY - 91 + 2, 17);
                    } else {
                        // Half the combined width of icon, 1-pixel gap and name. Example: 12 + 1 +
                        // 40 = 53, halved to 26, so the icon starts 26 left of originX.
                        int halfWidth = ((nameIcon.getWidth() + 1 + Assets.textFont.measureText(displayName)) >> 1);
                        App.painter.drawImage(nameIcon, this.originX - halfWidth, this.originY - 91 + 7, 20);
                        Assets.textFont.drawText(App.painter, displayName, this.originX + halfWidth, this.originY - 91 + 2, 24);
                    }
                }

                if (bubble != null) {
                    bubble.draw(this.originX, this.originY - 91 + 23, false);
                }

                // Used to place the marker just right of another player's name.
                int nameWidth = Assets.textFont.measureText(displayName);
                boolean showSubjectMarker = false;

                // During a battle the marker goes on the local avatar when it is the local player's
                // turn, and on every other avatar when not. Outside a battle, showBadge marks
                // anyone but the local player.
                if (BattleState.matchStarted) {
                    showSubjectMarker = !BattleState.isLocalTurn && !local;
                    if (BattleState.isLocalTurn && local) {
                        showSubjectMarker = true;
                    }
                } else if (showBadge) {
                    showSubjectMarker = playerId != Globals.primaryItem.id;
                }

                // The energy bar shows only for the marked player during a match: 50 wide, centred
                // on originX, 2 pixels below the position.
                if (BattleState.matchStarted && BattleState.markedId == playerId) {
                    UiPainter.drawProgressBar(16711680, this.originX - 25, this.originY + 2, 50, 3, energy, maxEnergy);
                }

                if (showSubjectMarker) {
                    if (BattleState.matchStarted) {
                        // Whole seconds left in the turn, floored at 0. With turnLimit 30 and 12.5
                        // s since the turn began, 30 - 12 = 18 is shown.
                        int secondsLeft = (int) (BattleState.turnLimit - ((System.currentTimeMillis() - BattleState.turnStartTime) / 1000L));
                        if (secondsLeft < 0) {
                            secondsLeft = 0;
                        }

                        // The countdown is hidden while the avatar has a speech bubble, so the two
                        // never overlap.
                        if (bubble == null) {
                            if (local) {
                                App.painter.drawImage(turnIcon, this.originX - (turnIcon.getWidth() >> 1), this.originY - 91 + 2, 0);
                                Assets.textFont.drawText(App.painter, String.valueOf(secondsLeft),
                                        this.originX + turnIcon.getWidth() - 2, this.originY - 91 + 7, 0);
                            } else {
                                App.painter.drawImage(turnIcon, this.originX + (nameWidth >> 1) + 2, this.originY - 91 + 2, 0);
                                Assets.textFont.drawText(App.painter, String.valueOf(secondsLeft),
                                        this.originX + (nameWidth >> 1) + 2 + turnIcon.getWidth(), this.originY - 91 + 7, 0);
                            }
                        }
                    } else if (local) {
                        App.painter.drawImage(turnIcon, this.originX - (turnIcon.getWidth() >> 1), this.originY - 91 + 2, 0);
                    } else {
                        App.painter.drawImage(turnIcon, this.originX + (nameWidth >> 1) + 2, this.originY - 91 + 2, 0);
                    }
                }

                // The pointer marks the host in a duel room before the match starts. It sits on
                // the left or right according to facing.
                if (BattleState.inDuelRoom && !BattleState.matchStarted
                        && BattleState.hostId == playerId) {
                    if (facing != 1) {
                        App.painter.drawImage(pointerIcon,
                                this.originX - pointerIcon.getWidth() - (pointerIcon.getWidth() >> 1) - 6,
                                this.originY - pointerIcon.getHeight(), 0);
                    } else {
                        App.painter.drawImage(pointerIcon,
                                this.originX + 15, this.originY - pointerIcon.getHeight(), 0);
                    }
                }
            }
        }
    }

    /**
     * Draws a player avatar in two layers inside a 67-pixel-wide frame whose origin is 33 left of
     * and 91 above (x, y). Returns false and sets the owner's wearsOverlay flag when a type-10 item
     * with a real image is found, so the next draw goes through drawOverlay. items must not be
     * null on entry. ownerAvatar may be null only while pose is 0.
     */
    public static boolean drawAvatar(Vector items, byte style, int x, int y, 
                                     int facing, boolean moving, int phase, 
                                     int pose, Avatar ownerAvatar) {
        // tick combines the global frame counter with the avatar's phase, and every animation
        // below uses it.
        int tick = App.frameCounter + phase;
        // Stepping alternates every 4 ticks while moving. Example: tick 13 gives 13 % 8 = 5, so
        // the first step is drawn.
        boolean secondStep = moving && tick % 8 < 4;
        boolean hasPose = pose != 0;
        int legRow = secondStep ? 2 : 1;
        int idleOffset = 0;
        Bitmap defaultImage = Assets.emptyImage;

        if (!moving) {
            // A standing avatar bobs 1 pixel every 32 ticks. Example: tick 40 gives (40 >> 5) % 2
            // = 1.
            idleOffset = (tick >> 5) % 2;
        }

        int originX = x - 33;
        int originY = y - 91;
        App.painter.translate(originX, originY);
        App.painter.drawImage(shadowImg, 33, 84, 17);

        // Items drawn behind the body
        for (int i = 0; i < items.size(); i++) {
            StoreItem item;
            Bitmap itemImg;
            // Loads the facing-matched image. A width of 1 or less counts as missing and is
            // replaced by a default item: its sprite for facing 1 and its icon when mirrored. A
            // type -128 item with no image gets null from createItem and is skipped.
            if ((itemImg = Assets.loadImage((item = (StoreItem) items.elementAt(i)).iconKey, facing == -1))
                    .getWidth() <= 1) {
                if ((item = createItem(item.itemType, style)) != null) {
                    itemImg = facing == 1 ? item.sprite : item.icon;
                }
            } else if (item.selected) {
                // Selected items play numbered frames, advancing every 5 ticks and wrapping at
                // tier, which must be non-zero. Example: tier 4 and frameCounter 23 give 23 / 5 =
                // 4, and 4 % 4 = 0.
                itemImg = Assets.loadImage(String.format("Cape_Frame/%s/%s.png",
                        Integer.valueOf(item.itemId), Integer.valueOf((App.frameCounter / 5) % (item.tier))), facing == -1);
            }

            if (item != null) {
                partX = item.originX;
                partY = item.originY;
                partWidth = itemImg.getWidth();
                partHeight = itemImg.getHeight();
                // Only type -128 belongs to this back layer. The front pass below skips it.
                if (item.itemType == -128) {
                    if (!item.selected) {
                        if (facing == 1) {
                            App.painter.drawImage(itemImg, partX, partY + idleOffset, 0);
                        } else {
                            App.painter.drawImage(itemImg, 67 - partX - partWidth,
                                    partY + idleOffset, 0);
                        }
                    } else if (facing == 1) {
                        App.painter.drawImage(itemImg, partX, partY + idleOffset, 0);
                    } else {
                        App.painter.drawImage(itemImg, 67 - partX - partWidth,
                                partY + idleOffset, 0);
                    }
                }
            }
        }

        // The upper body is always drawn from region row 0, and legRow picks one of the two leg
        // regions.
        if (facing == 1) {
            App.painter.drawRegion(bodySheet[0],
                    bodyRegions[0][0], bodyRegions[0][1],
                    bodyRegions[0][2], bodyRegions[0][3],
                    bodyX, bodyY + idleOffset, 0);
            App.painter.drawRegion(bodySheet[0],
                    bodyRegions[legRow][0], bodyRegions[legRow][1],
                    bodyRegions[legRow][2], bodyRegions[legRow][3],
                    legX[legRow], legY, 0);
        } else {
            // bodySheet[1] is the mirrored sheet, so source x becomes 40 - x - w. For leg row
            // 1, {22, 51, 18, 20}, that is source x 0, drawn at 67 - 25 - 18 = 24.
            App.painter.drawRegion(bodySheet[1],
                    40 - bodyRegions[0][0] - bodyRegions[0][2], bodyRegions[0][1],
                    bodyRegions[0][2], bodyRegions[0][3],
                    67 - bodyX - 40, bodyY + idleOffset, 0);
            App.painter.drawRegion(bodySheet[1],
                    40 - bodyRegions[legRow][0] - bodyRegions[legRow][2], bodyRegions[legRow][1],
                    bodyRegions[legRow][2], bodyRegions[legRow][3],
                    67 - legX[legRow] - bodyRegions[legRow][2], legY, 0);
        }

        // Tops up defaults before the front pass. Only lists with fewer than four entries are
        // topped up, so a list of four or more that lacks a default type gets none added.
        if (items == null) {
            fillDefaultItems(items = new Vector(), style);
        } else if (items.size() < 4) {
            fillDefaultItems(items, style);
        }

        // Front layers draw in list order, which sortItems keeps ascending by minLevel.
        for (int i = 0; i < items.size(); i++) {
            StoreItem item;
            if ((item = (StoreItem) items.elementAt(i)).itemType != -128) {
                Bitmap itemImg;
                // A missing image is replaced only when createItem returns a default. Otherwise
                // item becomes null and nothing is drawn for that entry.
                if ((itemImg = Assets.loadImage(item.iconKey, facing == -1)).getWidth() <= 1
                        && (item = createItem(item.itemType, style)) != null) {
                    itemImg = facing == 1 ? item.sprite : item.icon;
                }

                if (item != null) {
                    partX = item.originX;
                    partY = item.originY;
                    partWidth = itemImg.getWidth();
                    partHeight = itemImg.getHeight();

                    // A real type-10 item is drawn by drawOverlay instead
                    if (item.itemType == 10 && partWidth > 1) {
                        // Undoes the frame translation before the early return, so the painter is
                        // left as it was found.
                        App.painter.translate(-originX, -originY);
                        if (ownerAvatar != null) ownerAvatar.wearsOverlay = true;
                        return false;
                    }

                    // For type 4, the blink image replaces the item for one 5-tick slot in every 80
                    // ticks. While a pose is active the item is not drawn at all.
                    if (item.itemType == 4 && (((tick / 5) % 16 == 13) || hasPose)) {
                        if (!hasPose) {
                            if (facing == 1) {
                                App.painter.drawImage(blinkImg[0], 26, 46 + idleOffset, 0);
                            } else {
                                App.painter.drawRegion(blinkImg[1], 0, 0, 23, 13, 18, 46 + idleOffset, 0);
                            }
                        }
                    } else if (item.itemType == 8 || item.itemType == 9) {
                        clipWidth = 67 - partX;
                        if (item.itemType == 9) {
                            clipStart = partWidth - clipWidth - 3;
                        } else {
                            clipStart = partWidth - clipWidth + 1;
                        }

                        clipRest = partWidth - clipStart;
                        if (facing == 1) {
                            // In the second step, source columns from clipStart are drawn at x 0.
                            // Otherwise the first clipWidth columns are drawn at partX.
                            if (secondStep) {
                                App.painter.drawRegion(itemImg, clipStart, 0, clipRest, partHeight, 0, partY, 0);
                            } else {
                                App.painter.drawRegion(itemImg, 0, 0, clipWidth, partHeight, partX, partY, 0);
                            }
                        } else if (secondStep) {
                            App.painter.drawRegion(itemImg, 0, 0, clipWidth, partHeight,
                                    partX + clipWidth - clipRest, partY, 0);
                        } else {
                            App.painter.drawRegion(itemImg, clipStart, 0, clipRest, partHeight,
                                    clipWidth - clipRest, partY, 0);
                        }
                    } else {
                        if (facing == 1) {
                            App.painter.drawImage(itemImg, partX, partY + idleOffset, 0);
                        } else {
                            App.painter.drawImage(itemImg, 67 - partX - partWidth,
                                    partY + idleOffset, 0);
                        }
                    }
                }
            }
        }

        // The pose overlay is drawn last, still inside the frame translation, so it covers every
        // item.
        if (pose > 0) {
            ownerAvatar.drawPoseOverlay(pose, facing, phase, idleOffset);
        }

        App.painter.translate(-originX, -originY);
        return true;
    }

    /**
     * Draws the first type-10 item that has a real image. Returns false and
     * clears the owner's wearsOverlay flag when there is none.
     */
    public static boolean drawOverlay(Vector items, int x, int y,
                                         int facing, boolean moving, int phase, Avatar ownerAvatar) {
        // Same step timing as drawAvatar. This routine draws only the shadow and the first type-10
        // item with a real image.
        int tick = App.frameCounter + phase;
        boolean secondStep = moving && tick % 8 < 4;

        int originX = x - 33;
        int originY = y - 91;
        App.painter.translate(originX, originY);
        App.painter.drawImage(shadowImg, 33, 84, 17);

        for (int i = 0; i < items.size(); i++) {
            StoreItem item = (StoreItem) items.elementAt(i);
            Bitmap itemImg = Assets.loadImage(item.iconKey, facing == -1);
            
            if (item.itemType == 10 && itemImg.getWidth() > 1) {
                partX = item.originX;
                partY = item.originY;
                partWidth = itemImg.getWidth();
                partHeight = itemImg.getHeight();
                // Example: partX 20 and width 60 give clipWidth 47 and clipRest 13. Facing 1 then
                // draws 47 columns at x 20 while standing, or the last 13 at x 0 in the second
                // step.
                clipWidth = 67 - partX;
                clipRest = partWidth - clipWidth;
                if (facing == 1) {
                    if (secondStep) {
                        App.painter.drawRegion(itemImg, clipWidth, 0, clipRest, partHeight, 0, partY, 0);
                    } else {
                        App.painter.drawRegion(itemImg, 0, 0, clipWidth, partHeight, partX, partY, 0);
                    }
                } else if (secondStep) {
                    App.painter.drawRegion(itemImg, 0, 0, clipWidth, partHeight, partX + clipWidth - clipRest, partY, 0);
                } else {
                    App.painter.drawRegion(itemImg, clipRest, 0, clipWidth, partHeight, 0, partY, 0);
                }

                App.painter.translate(-originX, -originY);
                return true;
            }
        }
        // No real type-10 item is left, so the flag is cleared and the next draw uses drawAvatar.
        if (ownerAvatar != null) {
            ownerAvatar.wearsOverlay = false;
        }
        App.painter.translate(-originX, -originY);
        return false;
    }

    /**
     * pose must be 1 to 14 to index poseFrameOffsets. A second frame alternates every 8 ticks only
     * when setPose loaded one.
     */
    private void drawPoseOverlay(int pose, int facing, int phase, int idleOffset) {
        int poseIndex = pose - 1;
        int frameIndex = 0;
        if (poseImages[1][0] != null) {
            frameIndex = (App.frameCounter + phase >> 3) % 2;
        }
        short[] offsets = poseFrameOffsets[poseIndex][frameIndex];
        if (facing == 1) {
            App.painter.drawImage(poseImages[frameIndex][0], offsets[0], offsets[1] + idleOffset, 0);
        } else {
            // Mirrored x is 67 - x - width, using the width stored in the offset row.
            App.painter.drawImage(poseImages[frameIndex][1], 67 - offsets[0] - offsets[2], offsets[1] + idleOffset, 0);
        }
    }

    /**
     * Keeps the caller's Vector itself, not a copy, so later changes to it show on the avatar.
     */
    public final void setItems(Vector items) {
        sortItems(items);
        fillDefaultItems(items, style);
        this.items = items;
    }

    /**
     * A null list is ignored. Adds a default item for each missing type among 4, 2, 8 and 7, then
     * sorts. Style -1 becomes 1 so createItem gets a valid row.
     */
    public static void fillDefaultItems(Vector items, int style) {
        if (items != null) {
            if (style == -1) {
                style = 1;
            }

            boolean[] hasType;
            // scanItemTypes reports types in this order: [0] type 4, [1] type 2, [2] type 8, [3]
            // type 7.
            if (!(hasType = scanItemTypes(items))[0]) {
                items.addElement(createItem(4, (byte) style));
            }
            if (!hasType[1]) {
                items.addElement(createItem(2, (byte) style));
            }
            if (!hasType[2]) {
                items.addElement(createItem(8, (byte) style));
            }
            if (!hasType[3]) {
                items.addElement(createItem(7, (byte) style));
            }

            sortItems(items);
        }
    }

    /**
     * Exchange sort ascending by minLevel, comparing each slot with every later one. Example: [-2,
     * -5, -3] becomes [-5, -2, -3], then [-5, -3, -2]. Equal values are never swapped.
     */
    public static void sortItems(Vector items) {
        int size = items.size();

        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                StoreItem item1 = (StoreItem) items.elementAt(i);
                StoreItem item2 = (StoreItem) items.elementAt(j);
                if (item2.minLevel < item1.minLevel) {
                    items.setElementAt(item2, i);
                    items.setElementAt(item1, j);
                }
            }
        }
    }

    /**
     * Builds a fresh default item for types 2, 4, 8 and 7, and returns null for any other type.
     * style indexes rows of the type-2 and type-4 images, so only 0 and 1 are valid. The empty
     * iconKey marks the item as a built-in default.
     */
    private static StoreItem createItem(int itemType, byte style) {
        switch (itemType) {
            case 2:
                StoreItem type2Item = new StoreItem(2,
                        style == 0 ? 5 : 10,
                        style == 0 ? 23 : 19,
                        -5,
                        defaultType2Img[style][0],
                        defaultType2Img[style][1]);
                type2Item.iconKey = "";
                return type2Item;

            case 4:
                StoreItem type4Item = new StoreItem(4, 23,
                        style == 0 ? 43 : 44,
                        -4,
                        defaultType4Img[style][0],
                        defaultType4Img[style][1]);
                type4Item.iconKey = "";
                return type4Item;

            case 8:
                StoreItem type8Item = new StoreItem(8, 26, 71, -3,
                        defaultType8Img[0],
                        defaultType8Img[1]);
                type8Item.iconKey = "";
                return type8Item;

            case 7:
                StoreItem type7Item = new StoreItem(7, 23, 60, -2,
                        defaultType7Img[0],
                        defaultType7Img[1]);
                type7Item.iconKey = "";
                return type7Item;

            default:
                return null;
        }
    }

    /**
     * Only types 2, 4, 7 and 8 are recorded. Other types leave the flags unchanged.
     */
    private static boolean[] scanItemTypes(Vector items) {
        boolean[] arr = new boolean[]{false, false, false, false};
        int size = items.size();
        for (int i = 0; i < size; i++) {
            switch (((StoreItem) items.elementAt(i)).itemType) {
                case 2:
                    arr[1] = true;
                    break;
                case 4:
                    arr[0] = true;
                    break;
                case 7:
                    arr[3] = true;
                    break;
                case 8:
                    arr[2] = true;
                    break;
            }
        }
        return arr;
    }

    /**
     * When the current spot is blocked, the avatar is moved to whatever free spot
     * SceneManager.findFreeSpot returns for it.
     */
    public final void escapeBlocked() {
        if (SceneManager.isBlocked(this.originX, this.originY)) {
            boolean surrounded = false;
            surrounded = SceneManager.isBlocked(this.originX, this.originY - 4)
                    && SceneManager.isBlocked(this.originX + 4, this.originY)
                    && SceneManager.isBlocked(this.originX, this.originY + 4)
                    && SceneManager.isBlocked(this.originX - 4, this.originY);

            int[] pos = SceneManager.findFreeSpot(this.originX, this.originY);
            this.originX = pos[0];
            this.originY = pos[1];
        }
    }

    /**
     * Clears the shared trail, so only one avatar can record at a time.
     */
    private void startRecording() {
        recordStart = System.currentTimeMillis();
        recording = true;
        trailPoints.removeAllElements();
    }

    // Adds the current position, dropping the previous point when it lies
    // between its neighbours on a straight horizontal or vertical line.
    private void recordPoint() {
        // Example: with (10, 5) and (10, 8) last, adding (10, 12) drops (10, 8), since all three
        // share x and 8 lies between 5 and 12. Repeated identical points collapse the same way.
        Point point = new Point(this.originX, this.originY);
        boolean removePrev = false;

        if (trailPoints.size() >= 2) {
            Point last = (Point) trailPoints.elementAt(trailPoints.size() - 2);
            Point cur = (Point) trailPoints.elementAt(trailPoints.size() - 1);
            Point next = point;

            boolean alignedX = last.x == cur.x && cur.x == next.x
                    && ((last.y <= cur.y && cur.y <= next.y)
                    || (next.y <= cur.y && cur.y <= last.y));

            boolean alignedY = last.y == cur.y && cur.y == next.y
                    && ((last.x <= cur.x && cur.x <= next.x)
                    || (next.x <= cur.x && cur.x <= last.x));

            removePrev = alignedY || alignedX;
        }

        if (removePrev) {
            trailPoints.removeElement(trailPoints.elementAt(trailPoints.size() - 1));
        }

        trailPoints.addElement(point);
    }

    /**
     * Ends the window by appending the current position and copying the trail into path as shorts.
     * The path is sent only when its end point or facing changed since the last send.
     */
    private void sendRecordedPath() {
        recording = false;
        trailPoints.addElement(new Point(this.originX, this.originY));

        if (!trailPoints.isEmpty()) {
            path = new short[trailPoints.size()][2];
            for (int i = 0; i < trailPoints.size(); i++) {
                Point point = (Point) trailPoints.elementAt(i);
                path[i][0] = (short) point.x;
                path[i][1] = (short) point.y;
            }

            // Example: if the trail ends at the last sent point and facing is unchanged, nothing
            // is sent, but path and pathIndex are still replaced.
            if (path[trailPoints.size() - 1][0] != lastTileX
                    || path[trailPoints.size() - 1][1] != lastTileY
                    || lastFacing != facing) {
                pathIndex = -1;
                lastFacing = facing;
                lastTileX = path[trailPoints.size() - 1][0];
                lastTileY = path[trailPoints.size() - 1][1];
                GameHelper.sendPath(Globals.roomId, playerId, (byte) lastFacing,
                        trailPoints.size(), path);
            }
        }
    }

    /**
     * Hops the shared ring index along a random link once the shared delay has passed, then
     * targets that ring point with a small random jitter. When the path is finished, the avatar
     * faces the centre at x 160.
     */
    public final void updateIdle() {
        if (System.currentTimeMillis() - lastNodeMoveTime > nodeMoveDelay) {
            Vector neighbors = new Vector();
            for (int i = 0; i < linkPairs.length; i++) {
                if (linkPairs[i][0] == ringNodeIndex || linkPairs[i][1] == ringNodeIndex) {
                    neighbors.addElement(i);
                }
            }

            // Every node 0 to 15 has entries in linkPairs, so neighbors is not empty while
            // ringNodeIndex stays in range.
            int idx = ((Integer) neighbors.elementAt(SceneUtil.randomInt(neighbors.size()))).intValue();
            if (linkPairs[idx][0] == ringNodeIndex) {
                ringNodeIndex = linkPairs[idx][1];
            } else {
                ringNodeIndex = linkPairs[idx][0];
            }

            path = new short[1][2];
            path[0][0] = (short) (ringPoints[ringNodeIndex][0]
                    - 3 + SceneUtil.randomInt(6));
            path[0][1] = (short) (ringPoints[ringNodeIndex][1]
                    - 3 + SceneUtil.randomInt(6));
            pathIndex = -1;
            lastNodeMoveTime = System.currentTimeMillis();
            nodeMoveDelay = 2000 + SceneUtil.randomInt(5000);
        }

        if (stepTowardTarget()) {
            // Example: originX 100 is left of 160, so facing becomes 1.
            facing = this.originX < 160 ? 1 : -1;
        }
    }

    /**
     * Pausing stops movement and remembers whether the avatar was moving. A non-player avatar also
     * turns toward the local avatar. Pausing twice in a row saves false the second time, so
     * unpausing then leaves the avatar still.
     */
    public final void setPaused(boolean paused) {
        this.paused = paused;

        if (paused) {
            savedMoving = moving;
            moving = false;

            if (type != 0) {
                faceTowards(localAvatar.originX);
            }
        } else {
            moving = savedMoving;
        }
    }

    /**
     * Per-update logic for non-player avatars. Poses expire after 15 s and bubbles after 4 s. A
     * paused avatar stays paused until nothing is hovered. Otherwise it picks a linked waypoint
     * once its delay passes and steps toward it.
     */
    private void updateAi() {
        // centerY is recomputed from the current originY on each update.
        centerY = this.originY - halfHeight + 14;

        if (currentPose != 0 && System.currentTimeMillis() - poseStart > 15000L) {
            currentPose = 0;
        }

        if (bubble != null && System.currentTimeMillis() - bubbleStart > 4000L) {
            bubble = null;
        }

        if (paused) {
            if (SceneManager.hoverTarget == null) {
                setPaused(false);
            }
        } else {
            if (System.currentTimeMillis() - lastMoveTime > moveDelay) {
                Vector neighbors = new Vector();
                for (int i = 0; i < navLinkPairs.length; i++) {
                    if (navLinkPairs[i][0] == nodeIndex || navLinkPairs[i][1] == nodeIndex) {
                        neighbors.addElement(i);
                    }
                }

                int idx = ((Integer) neighbors.elementAt(SceneUtil.randomInt(neighbors.size()))).intValue();
                if (navLinkPairs[idx][0] == nodeIndex) {
                    nodeIndex = navLinkPairs[idx][1];
                } else {
                    nodeIndex = navLinkPairs[idx][0];
                }

                path = new short[1][2];
                // Waypoints come from the table for mapIndex, which must be 0 or 1, jittered by -3
                // plus randomInt(6).
                path[0][0] = (short) (sceneRoutePoints[mapIndex][nodeIndex][0] - 3 + SceneUtil.randomInt(6));
                path[0][1] = (short) (sceneRoutePoints[mapIndex][nodeIndex][1] - 3 + SceneUtil.randomInt(6));
                pathIndex = -1;

                // direction holds the final facing, applied by advancePath on arrival.
                direction = path[0][0] > this.originX ? 1 : -1;
                lastMoveTime = System.currentTimeMillis();
                moveDelay = 4000 + SceneUtil.randomInt(7500);
            }

            stepTowardTarget();
        }
    }

    public final void update() {
        update(true);
    }

    /**
     * Non-player avatars go to updateAi. Player avatars handle the blocked spot, the one-time
     * first send, path recording, remote movement, and the bubble, pose and action expiry.
     * canAutoMove controls only the local escape from blocked spots.
     */
    public final void update(boolean canAutoMove) {
        if (type != 0) {
            updateAi();
        } else {
            long t = System.currentTimeMillis();
            centerY = this.originY - halfHeight + 14;

            if (local) {
                if (canAutoMove) {
                    escapeBlocked();
                }

                // Sends localAvatar's position, not this avatar's, once 10 s have passed since
                // this avatar spawned. trailSent makes it happen once.
                if (!trailSent && t - spawnTime > 10000L) {
                    short[][] arr = new short[1][2];
                    arr[0][0] = (short) localAvatar.originX;
                    arr[0][1] = (short) localAvatar.originY;
                    GameHelper.sendPath(Globals.roomId, localAvatar.playerId, (byte) localAvatar.facing, 1, arr);
                    trailSent = true;
                }

                // The first call opens a window. Later calls record one point per update until
                // recordInterval passes, then send and reopen.
                if (!recording) {
                    startRecording();
                } else if (recording) {
                    if (t - recordStart >= recordInterval) {
                        sendRecordedPath();
                        startRecording();
                    } else {
                        recordPoint();
                    }
                }
            } else if (recording && t - recordStart > recordInterval) {
                sendRecordedPath();
            }

            if (aimer != null) {
                aimer.tick();
            }

            // Remote avatars walk toward received targets. After 20 s from spawn,
            // SceneManager.refresh is called on every such update.
            if (!local && !paused) {
                stepTowardTarget();

                if (t - spawnTime > 20000L) {
                    SceneManager.refresh();
                }
            }

            if (bubble != null && t - bubbleStart > bubbleDuration) {
                bubble = null;
            }

            // Clearing currentPose first keeps drawAvatar from drawing the nulled images.
            if (currentPose != 0 && t - poseStart > 15000L) {
                currentPose = 0;
                poseImages[0][0] = null;
                poseImages[0][1] = null;
                poseImages[1][0] = null;
                poseImages[1][1] = null;
            }

            // An action left running for 45 s is ended automatically, and the avatar is unpaused.
            if (actionIndex != 0 && t - actionStartTime > 45000L) {
                setPaused(false);
                endAction();
            }
        }
    }

    /**
     * Moves up to 4 pixels along the major axis, then shifts the minor axis in proportion, using
     * integer division. It snaps to the target once within 4 on both axes. Returns true only when
     * advancePath reports the path is finished.
     */
    private boolean stepTowardTarget() {
        if ((targetX == 0 && targetY == 0) || (this.originX == targetX && this.originY == targetY)) {
            return advancePath();
        }

        int speed = 4;
        // Facing follows the x direction. A target straight above or below gives facing -1.
        if (targetX - this.originX > 0) {
            facing = 1;
        } else {
            facing = -1;
        }

        int absX = SceneUtil.abs(targetX - this.originX);
        int absY = SceneUtil.abs(targetY - this.originY);

        if (absX > absY) {
            if (targetX > this.originX) {
                this.originX += speed;
            } else {
                this.originX -= speed;
            }

            if (targetX != this.originX) {
                if (targetX > this.originX) {
                    // Example: from (100, 100) toward (120, 110), x becomes 104, and y grows by 4
                    // * 10 / 16 = 2, reaching 102.
                    this.originY += speed * (targetY - this.originY) / (targetX - this.originX);
                } else {
                    // Moving left both terms are negative. Example: from (120, 100) toward (100,
                    // 110), x becomes 116, and y grows by 4 * -10 / -16 = 2.
                    this.originY += speed * (this.originY - targetY) / (targetX - this.originX);
                }
            }
        } else {
            if (targetY > this.originY) {
                this.originY += speed;
            } else {
                this.originY -= speed;
            }

            if (targetY != this.originY) {
                if (targetY > this.originY) {
                    this.originX += speed * (targetX - this.originX) / (targetY - this.originY);
                } else {
                    this.originX += speed * (this.originX - targetX) / (targetY - this.originY);
                }
            }
        }

        // Snapping clears the target to (0, 0), so the next call asks advancePath for the next
        // waypoint.
        if (SceneUtil.abs(targetY - this.originY) <= speed && SceneUtil.abs(targetX - this.originX) <= speed) {
            this.originX = targetX;
            this.originY = targetY;
            targetX = 0;
            targetY = 0;
            return advancePath();
        }
        return false;
    }

    /**
     * A null path changes nothing and returns false. At or past the last entry it stops, applies
     * direction and returns true, and keeps doing so on each later call until path changes.
     */
    private boolean advancePath() {
        if (path != null) {
            if (pathIndex >= path.length - 1) {
                moving = false;
                facing = direction;
                return true;
            }

            pathIndex++;
            moving = true;
            targetX = path[pathIndex][0];
            targetY = path[pathIndex][1];
        }
        return false;
    }

    /**
     * The default top-up runs after adding, so the list stays sorted.
     */
    public final void addItem(StoreItem item) {
        items.addElement(item);
        fillDefaultItems(items, style);
    }

    /**
     * Matches by key from the end of the list. The key of each item compared must not be null.
     */
    public final boolean hasItem(String key) {
        int size = items.size();
        for (int i = size - 1; i >= 0; i--) {
            if (((StoreItem) items.elementAt(i)).key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the last item with a matching key. Removing a default type brings a fresh
     * default back through fillDefaultItems.
     */
    public final void removeItem(String key) {
        int size = items.size();
        for (int i = size - 1; i >= 0; i--) {
            if (((StoreItem) items.elementAt(i)).key.equals(key)) {
                items.removeElementAt(i);
                fillDefaultItems(items, style);
                return;
            }
        }
    }

    /**
     * Must run before any avatar is drawn or createItem is called. It fills the arrays allocated
     * in the static initializer, allocates nameBgTile, playerIconImg and actionOverlayImg itself,
     * and leaves the loader set to the common pack.
     */
    public static void loadImages() {
        PackedImageLoader.setResourceName("/profile.dat");

        bodySheet[0] = PackedImageLoader.loadImage(24);
        bodySheet[1] = SceneUtil.mirrorImage(bodySheet[0]);

        blinkImg[0] = PackedImageLoader.loadImage(25);
        blinkImg[1] = SceneUtil.mirrorImage(blinkImg[0]);

        shadowImg = PackedImageLoader.loadImage(90);

        defaultType4Img[0][0] = PackedImageLoader.loadImage(29);
        defaultType4Img[0][1] = SceneUtil.mirrorImage(defaultType4Img[0][0]);

        defaultType4Img[1][0] = PackedImageLoader.loadImage(28);
        defaultType4Img[1][1] = SceneUtil.mirrorImage(defaultType4Img[1][0]);

        defaultType2Img[0][0] = PackedImageLoader.loadImage(32);
        defaultType2Img[0][1] = SceneUtil.mirrorImage(defaultType2Img[0][0]);

        defaultType2Img[1][0] = PackedImageLoader.loadImage(31);
        defaultType2Img[1][1] = SceneUtil.mirrorImage(defaultType2Img[1][0]);

        defaultType8Img[0] = PackedImageLoader.loadImage(30);
        defaultType8Img[1] = SceneUtil.mirrorImage(defaultType8Img[0]);

        defaultType7Img[0] = PackedImageLoader.loadImage(27);
        defaultType7Img[1] = SceneUtil.mirrorImage(defaultType7Img[0]);

        nameBgTile = new Bitmap[1];
        nameBgTile[0] = PackedImageLoader.loadImage(67);

        playerIconImg = new Bitmap[1][2];
        playerIconImg[0] = new Bitmap[2];
        playerIconImg[0][0] = PackedImageLoader.loadImage(39);
        playerIconImg[0][1] = PackedImageLoader.loadImage(40);

        actionOverlayImg = new Bitmap[2][2];
        actionOverlayImg[0][0] = PackedImageLoader.loadImage(7);
        actionOverlayImg[0][1] = PackedImageLoader.loadImage(8);
        actionOverlayImg[1][0] = PackedImageLoader.loadImage(9);
        actionOverlayImg[1][1] = PackedImageLoader.loadImage(10);

        PackedImageLoader.setResourceName("/common.dat");
        nameIcon = PackedImageLoader.loadImage(20);
        // loadImageFrom names its pack directly, so the current resource name is not changed for
        // these two images.
        turnIcon = PackedImageLoader.loadImageFrom("/battle.dat", 3);
        pointerIcon = PackedImageLoader.loadImageFrom("/battle.dat", 2);
    }

    /**
     * Negative values clamp to 0, with no upper bound. Example: -5 becomes 0. setStamina does the
     * same.
     */
    public final void setEnergy(int n) {
        energy = n;
        if (energy < 0) {
            energy = 0;
        }
    }

    public final void setStamina(int n) {
        stamina = n;
        if (stamina < 0) {
            stamina = 0;
        }
    }

    static {
        // Two maps of eight waypoints, matching the node numbers used in navLinkPairs.
        sceneRoutePoints = new short[][][]{
            {
                {133, 122}, {211, 92}, {394, 93}, {536, 133},
                {546, 176}, {413, 186}, {218, 187}, {89, 159}
            },
            {
                {153, 161}, {234, 154}, {346, 156}, {517, 155},
                {578, 181}, {415, 187}, {219, 200}, {74, 179}
            }
        };

        // Containers only. loadImages fills them, and createItem reads the style rows of the
        // type-2 and type-4 images.
        defaultType4Img = new Bitmap[2][2];
        defaultType2Img = new Bitmap[2][2];
        defaultType8Img = new Bitmap[2];
        defaultType7Img = new Bitmap[2];
        bodySheet = new Bitmap[2];
        blinkImg = new Bitmap[2];
        // One row per NPC type 1 to 4, with five {x, y, width} frames matching npcImages rows 0 to
        // 4.
        npcFrameOffsets = new short[][][]{
            {{17, 63, 28}, {23, 78, 20}, {22, 78, 23}, {9, 19, 46}, {9, 0, 46}},
            {{18, 60, 29}, {22, 79, 24}, {22, 79, 23}, {11, 23, 42}, {11, -1, 42}},
            {{17, 61, 31}, {24, 79, 19}, {23, 79, 22}, {12, 17, 42}, {12, 1, 42}},
            {{2, 16, 64}, {18, 84, 26}, {16, 84, 28}, {19, 17, 25}, {19, 2, 25}}
        };
        // {x, y, width} per pose 1 to 14, indexed by pose - 1. Poses that load two frames in
        // setPose (1, 2, 3, 4, 11, 13) need a second row here.
        poseFrameOffsets = new short[][][]{
            {{26, 42, 22}, {24, 42, 24}},
            {{22, 5, 27}, {0, 20, 67}},
            {{23, 43, 26}, {23, 43, 26}},
            {{9, 0, 47}, {23, 42, 26}},
            {{21, 42, 28}},
            {{24, 43, 25}},
            {{25, 41, 23}},
            {{23, 44, 26}},
            {{23, 44, 26}},
            {{26, 41, 23}},
            {{23, 40, 27}, {23, 40, 27}},
            {{25, 45, 24}},
            {{26, 43, 35}, {26, 42, 36}},
            {{21, 40, 30}}
        };
        // Two actions with two frames each. Only the first frame of action 1 shifts the body, by 2
        // pixels down.
        actionFrameOffsets = new byte[][][]{
            {{16, 58, 0, 2}, {20, 43, 0, 0}},
            {{-2, 60, 0, 0}, {-2, 46, 0, 0}}
        };
        // The recording interval of 2000 ms and bubble duration of 8000 ms are the player-avatar
        // timings read in update.
        trailPoints = new Vector();
        recordInterval = 2000;
        bubbleDuration = 8000;
        trailSent = false;
    }

    /** Duel room ready flag, toggled by BattleState's Ready command and set by the group-19 messages. */
    public boolean ready;
}

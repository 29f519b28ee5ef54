/*
 * Models one farm animal in the scene: its data record, its layered body-part sprites, where it
 * wanders and how it is drawn, plus static helpers over SceneManager.animals. createAnimal builds
 * an Animal from an AnimalData, loads the FarmAssets set for its kind, stage and gender, and adds
 * Behavior parts that sortBehaviors orders by layer. Each tick, update moves the animal through
 * three states (idle, walking along the pen's waypoint graph, and a timed alternate pose). It also
 * advances part animations, expires the speech bubble and action marker, and, for a kind 1 stage 0
 * animal started by transform, runs a two-step timed change to stage 1 under Animal.lock. draw
 * then paints the ground image, the visible parts mirrored by facing, the marker and the bubble at
 * the animal's origin. The static helpers send animals walking, show an info dialog, total counts
 * and values per kind, and free FarmAssets sets once no listed animal needs them.
 */
package app.animal;

import app.net.GameHelper;
import app.battle.avatar.Avatar;
import app.battle.avatar.SpeechBubble;
import app.battle.avatar.Tile;
import app.cache.Popup;
import app.farm.scene.Assets;
import app.farm.scene.FarmAssets;
import app.farm.scene.SceneUtil;
import app.farm.scene.PenPicker;
import app.farm.scene.SceneManager;
import app.menu.Globals;
import app.menu.MenuScreen;
import app.ui.App;
import app.ui.chat.UiPainter;
import app.ui.command.CommandScreen;
import app.ui.effects.FloatingText;
import game.platform.Bitmap;
import ui.render.PackedImageLoader;
import ui.render.Theme;

import java.util.Vector;

/**
 * Extends Tile with a fixed first argument of 4. originX and originY are the world position, and
 * the per-animal fields below are driven from update(), draw() and the static factory methods.
 */
public final class Animal extends Tile {

    /**
     * Three pens of eight waypoints each, stored as {x, y}; pen selects the first index and
     * waypoint the second. The constructor places a new animal exactly on a random waypoint, while
     * wandering aims at a jittered point around one.
     */
    private static short penPoints[][][] = {
            {
                    {100, 190},
                    {170, 160},
                    {275, 145},
                    {355, 170},
                    {390, 210},
                    {315, 235},
                    {210, 240},
                    {130, 220}
            },
            {
                    {200, 190},
                    {240, 170},
                    {365, 150},
                    {460, 180},
                    {445, 220},
                    {390, 240},
                    {275, 240},
                    {185, 225}
            },
            {
                    {305, 155},
                    {380, 170},
                    {480, 155},
                    {545, 195},
                    {515, 235},
                    {460, 230},
                    {405, 245},
                    {330, 210}
            }
    };
    /**
     * Undirected links between waypoint indices 0 to 7, shared by all three pens. Every index from
     * 0 to 7 appears in at least one pair, so the edge search in update() always finds a
     * candidate; for example, waypoint 4 has four links, to 3, 5, 6 and 7.
     */
    private static short pathEdges[][] = {
            {
                    0,
                    1
            },
            {
                    0,
                    2
            },
            {
                    0,
                    3
            },
            {
                    1,
                    2
            },
            {
                    1,
                    3
            },
            {
                    2,
                    3
            },
            {
                    3,
                    4
            },
            {
                    4,
                    5
            },
            {
                    4,
                    6
            },
            {
                    4,
                    7
            },
            {
                    5,
                    6
            },
            {
                    5,
                    7
            },
            {
                    6,
                    7
            },
            {
                    7,
                    0
            }
    };
    /**
     * Shared record, not copied: transform() changes its stage and hands the same object to the
     * new Animal, and createAnimal raises a stage 0 to 1 for kinds 2 and 3.
     */
    public AnimalData data;
    /**
     * Body parts sorted by ascending layer. draw() walks the list from the end, so the highest
     * layer is painted first and lower layers land in front. The whole list is replaced by
     * transform() and by the stage change in update().
     */
    private Vector behaviors;
    /**
     * Current walk goal. The pair (0, 0) means there is no goal: arrival resets the goal to that
     * pair, and state 1 returns to idle when it sees it.
     */
    private int targetX;
    private int targetY;
    /**
     * 1 when the last move went toward a smaller or equal x, 0 toward a larger x. draw() uses each
     * Sprite's flippedImage only when this is 0.
     */
    public int facing;
    /**
     * One timestamp serves three timers: the 5 s idle wait in state 0, a refresh on every walking
     * step in state 1, and the 10 s hold in state 2.
     */
    private long stateTime;
    /**
     * 0 is idle, 1 is walking toward targetX/targetY, and 2 is the alternate pose that shows parts
     * 1 and 3. Change it through setState so part visibility stays in step.
     */
    private byte state;
    /**
     * While true, update() neither wanders nor walks; the flag clears itself once
     * SceneManager.hoverTarget is null.
     */
    private boolean paused;
    /**
     * Time say() last set text; update() drops the bubble 10 s after it.
     */
    private long speechTime;
    /**
     * Null when there is no bubble, and draw() then skips it. The cursor marker, the nickname tag
     * and menu action 2 all set it back to null.
     */
    private SpeechBubble speech;
    /**
     * One picker for all animals; each data constructor call takes its pen index from it.
     */
    private static PenPicker penPicker = new PenPicker();
    /**
     * Index into penPoints, chosen once by the constructor; the animal wanders only among this
     * pen's points.
     */
    private int pen;
    /**
     * Index of the waypoint the animal last headed for; update() moves it along pathEdges.
     */
    private int waypoint;
    /**
     * Set by transform() for a kind 1 stage 0 animal. While it is set and the stage is still 0,
     * update() advances transformStep every 6000 ms.
     */
    private boolean transforming;
    /**
     * 0 until the first 6 s wait ends, then 1; the second wait finishes the change to stage 1.
     */
    private byte transformStep;
    private long transformTime;
    /**
     * Ground images shared by all animals, loaded once from the packed resource by the first data
     * constructor. largeBaseImage is used for stage 2 animals of kinds 2 and 3.
     */
    private static Bitmap baseImage;
    private static Bitmap largeBaseImage;
    /**
     * Set by walkTo(): 0 means free wandering, 1 a directed walk, and 2 a directed walk that ends
     * in state 2. Any nonzero value stops the idle wander from picking a new waypoint.
     */
    private byte walkMode;
    /**
     * Goal of a directed walk, kept apart from targetX/targetY because arrival resets those to
     * zero. update() ends the walk within 5 pixels of it.
     */
    private int walkTargetX;
    private int walkTargetY;
    /**
     * Marker drawn above the animal: 0 is none, 1 the selector strip and 2 the cursor strip.
     * update() resets it to 0 after 5000 ms.
     */
    private byte action;
    /**
     * Marker strips shared by all animals and loaded by loadImages; draw() cuts two frames from
     * each.
     */
    public static Bitmap selectorImage;
    public static Bitmap allAnimals;
    public static Bitmap cursorImage;
    /**
     * Marker position relative to the origin, chosen in setAction by kind, stage and, in one case,
     * gender.
     */
    private int actionOffsetX;
    private int actionOffsetY;
    /**
     * When setAction last ran; starts the 5 s marker timeout.
     */
    private long actionTime;
    /**
     * Guards the stage change made in update() and the animal list scan in existsWithGender.
     * update() calls notifyAll once a transformation finishes.
     */
    public static final Object lock = new Object();

    static {
        // Loads the shared marker images when the class is initialised, so the public static
        // bitmaps are set before any Animal exists.
        loadImages();
    }

    /**
     * Creates an animal with an empty part list and no data, pen or position. getKind and most
     * other methods read data, so data must be assigned before they run.
     */
    public Animal() {
        super((byte) 4);
        behaviors = new Vector();
        loadImages();
    }

    /**
     * Builds the positioned shell that createAnimal fills with parts. The super call passes fixed
     * box values to Tile; the body then loads images, adopts the data, picks a pen and waypoint,
     * and starts at rest with the goal equal to the origin.
     */
    private Animal(AnimalData animalData) {
        super((byte) 4, 0, 0, -26, -17, 57, 28, null);
        loadImages();
        if (baseImage == null) {
            // Selects the same packed resource loadImages uses, then loads the two ground images
            // by index, only on the first construction.
            PackedImageLoader.setResourceName("/barn.dat");
            baseImage = PackedImageLoader.loadImage(69);
            largeBaseImage = PackedImageLoader.loadImage(75);
        }
        // A null record is replaced by a default one, so data is never null after this
        // constructor.
        if (animalData == null)
            animalData = new AnimalData();
        data = animalData;
        behaviors = new Vector();
        // Kind 1 stage 0 parts are built without flipped images, and neither wandering nor walking
        // runs at stage 0. Facing therefore stays 1 and draw() keeps to the plain image.
        if (getKind() == 1 && animalData.stage == 0)
            facing = 1;
        pen = penPicker.pick();
        // The waypoint count comes from the first pen; all three pens hold eight points, so the
        // index fits whichever pen was picked.
        waypoint = SceneUtil.randomInt(penPoints[0].length);
        originX = penPoints[pen][waypoint][0];
        originY = penPoints[pen][waypoint][1];
        // With the goal equal to the origin, state 1, if entered, falls straight back to idle.
        targetX = originX;
        targetY = originY;
    }

    /**
     * Shows a marker for 5 s at an offset picked by kind and stage, and does nothing at stage 0.
     * For action 1 or 2, a kind and stage pair with no case keeps the previous offsets; for
     * example, kind 2 stage 2 with action 2 puts the marker at (-25, -74). Any other action value
     * is stored as is, and draw() shows nothing for it.
     */
    public final void setAction(byte newAction) {
        if (data.stage != 0) {
            action = newAction;
            switch (action) {
                case 1: {
                    switch (getKind()) {
                        case 1: {
                            if (data.stage == 1) {
                                actionOffsetX = -2;
                                actionOffsetY = -34;
                            } else {
                                if (data.stage == 2) {
                                    // Only kind 1 stage 2 under action 1 varies by gender: 0 gives
                                    // (2, -42) and any other value gives (1, -41).
                                    if (data.gender == 0) {
                                        actionOffsetX = 2;
                                        actionOffsetY = -42;
                                    } else {
                                        actionOffsetX = 1;
                                        actionOffsetY = -41;
                                    }
                                }
                                break;
                            }
                            break;
                        }
                        case 2: {
                            if (data.stage == 1) {
                                actionOffsetX = -2;
                                actionOffsetY = -30;
                            } else {
                                if (data.stage == 2) {
                                    actionOffsetX = 11;
                                    actionOffsetY = -47;
                                }
                                break;
                            }
                            break;
                        }
                        case 3: {
                            if (data.stage == 1) {
                                actionOffsetX = -3;
                                actionOffsetY = -38;
                            } else {
                                if (data.stage == 2) {
                                    actionOffsetX = 0;
                                    actionOffsetY = -55;
                                }
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                // Action 2 uses negative x and y offsets for every kind and stage; draw() mirrors
                // the x when facing is 0.
                case 2: {
                    switch (getKind()) {
                        case 1: {
                            if (data.stage == 1) {
                                actionOffsetX = -15;
                                actionOffsetY = -40;
                            } else {
                                if (data.stage == 2) {
                                    actionOffsetX = -15;
                                    actionOffsetY = -52;
                                }
                                break;
                            }
                            break;
                        }
                        case 2: {
                            if (data.stage == 1) {
                                actionOffsetX = -15;
                                actionOffsetY = -40;
                            } else {
                                if (data.stage == 2) {
                                    actionOffsetX = -25;
                                    actionOffsetY = -74;
                                }
                                break;
                            }
                            break;
                        }
                        case 3: {
                            if (data.stage == 1) {
                                actionOffsetX = -16;
                                actionOffsetY = -55;
                            } else {
                                if (data.stage == 2) {
                                    actionOffsetX = -28;
                                    actionOffsetY = -72;
                                }
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // Restarts the timeout even when the action is unchanged, so repeated calls keep the
            // marker up.
            actionTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends the animal to (x, y) from its current spot: both goal pairs are set and state 1
     * starts. setState does not read walkMode, so storing it afterwards is fine. update() clears
     * it on arrival and, for mode 2, switches to state 2.
     */
    private void walkTo(
            int x, int y, byte mode) {
        walkTargetX = x;
        walkTargetY = y;
        targetX = x;
        targetY = y;
        setState((byte) 1);
        walkMode = mode;
    }

    /**
     * Appends without sorting; createAnimal sorts the finished list once.
     */
    private void addBehavior(Behavior behavior) {
        behaviors.addElement(behavior);
    }

    /**
     * Changes only the first match, scanning from the end of the list; each part set built in this
     * class has one part per id, so that is the only match. A missing id is ignored.
     */
    private void setBehaviorVisible(byte id, boolean visible) {
        for (int index = behaviors.size(); --index >= 0; ) {
            Behavior behavior;
            if ((behavior = (Behavior) (behaviors.elementAt(index))).id == id) {
                behavior.visible = visible;
                break;
            }
        }
    }

    /**
     * Same search as setBehaviorVisible. While animating, a part's own update() cycles its frames.
     */
    private void setBehaviorAnimating(byte id, boolean animating) {
        for (int index = behaviors.size(); --index >= 0; ) {
            Behavior behavior;
            if ((behavior = (Behavior) (behaviors.elementAt(index))).id == id) {
                behavior.animating = animating;
                break;
            }
        }
    }

    /**
     * True once the record's remaining time is zero or negative.
     */
    public final boolean isFinished() {
        return data.timeLeft <= 0L;
    }

    /**
     * Applies the part layout for a state: ids 0 and 2 form the normal pose, ids 1 and 3 the
     * alternate pose, and id 4 animates only while walking. Id 5 is never changed here. Parts
     * missing from the current set are skipped, so a stage 0 animal with only part 0 can use this
     * safely.
     */
    private void setState(byte newState) {
        state = newState;
        switch (state) {
            case 0: {
                setBehaviorVisible((byte) 0, true);
                setBehaviorVisible((byte) 2, true);
                setBehaviorVisible((byte) 1, false);
                setBehaviorVisible((byte) 3, false);
                setBehaviorAnimating((byte) 4, false);
                // Idle freezes the walking parts on whatever frame they had reached.
                setBehaviorAnimating((byte) 0, false);
                setBehaviorAnimating((byte) 2, false);
                break;
            }
            case 1: {
                setBehaviorVisible((byte) 0, true);
                setBehaviorVisible((byte) 2, true);
                setBehaviorVisible((byte) 1, false);
                setBehaviorVisible((byte) 3, false);
                setBehaviorAnimating((byte) 4, true);
                setBehaviorAnimating((byte) 2, true);
                setBehaviorAnimating((byte) 0, true);
                break;
            }
            case 2: {
                setBehaviorVisible((byte) 0, false);
                setBehaviorVisible((byte) 1, true);
                setBehaviorVisible((byte) 2, false);
                setBehaviorVisible((byte) 3, true);
                setBehaviorAnimating((byte) 4, false);
                // Only part 1 is set to animate in this pose; part 3 is shown but its animating
                // flag is left as it was.
                setBehaviorAnimating((byte) 1, true);
                // Starts the 10 s hold that update() waits out before walking again.
                stateTime = System.currentTimeMillis();
                break;
            }
        }
    }

    /**
     * Pausing also drops the animal to idle; unpausing leaves the state as it is.
     */
    public final void setPaused(boolean pause) {
        paused = pause;
        if (paused)
            setState((byte) 0);
    }

    /**
     * Per-tick step, in this order: movement by state, the end of directed walks, pause release,
     * the timed stage change, part animation, then the speech and marker timeouts. Time comes from
     * the wall clock, so every delay is in milliseconds regardless of tick rate.
     */
    public final void update() {
        super.update();
        // centerY is recomputed from originY on every tick. For example, originY 190 with
        // halfHeight 20 gives 184.
        centerY = originY - halfHeight + 14;
        final long now = System.currentTimeMillis();
        if (!paused) {
            switch (state) {
                case 0:
                    // An idle animal at stage 0, or on a directed walk, never picks a wander goal;
                    // others pick one after 5 s without a step.
                    if (data.stage != 0 && walkMode == 0 && now - stateTime > 5000) {
                        // pick a random path edge touching the current waypoint and head for its other end
                        final Vector edges = new Vector();
                        // Collects the index of every link touching the current waypoint,
                        // whichever end it is on.
                        for (int edge = 0; edge < pathEdges.length; edge++) {
                            if (pathEdges[edge][0] == waypoint || pathEdges[edge][1] == waypoint)
                                edges.addElement(edge);
                        }
                        // For waypoint 0 the candidates are the links to 1, 2, 3 and 7; the other
                        // end of the chosen link becomes the new waypoint.
                        final int chosen = ((Integer) edges.elementAt(SceneUtil.randomInt(edges.size()))).intValue();
                        if (pathEdges[chosen][0] == waypoint)
                            waypoint = pathEdges[chosen][1];
                        else
                            waypoint = pathEdges[chosen][0];
                        // The goal is the waypoint shifted by randomInt(20) - 10 on each axis, so
                        // animals do not stack on exactly the same point.
                        targetX = (short) (penPoints[pen][waypoint][0] - 10 + SceneUtil.randomInt(20));
                        targetY = (short) (penPoints[pen][waypoint][1] - 10 + SceneUtil.randomInt(20));
                        stateTime = now;
                        // Facing is set before leaving, so a newly started walk shows the correct
                        // side from its first frame.
                        facing = targetX <= originX ? 1 : 0;
                        setState((byte) 1);
                    }
                    break;
                case 1:
                    // At stage 0 nothing in this case runs, and the animal stays where it is.
                    if (data.stage != 0) {
                        // A goal of (0, 0), or a goal already reached, skips to setState(0) below.
                        if (targetX != 0 || targetY != 0) {
                            if (originX != targetX || originY != targetY) {
                                // Each step refreshes the timer, so the next 5 s idle wait counts
                                // from the last step.
                                stateTime = System.currentTimeMillis();
                                if (targetX - originX > 0)
                                    facing = 0;
                                else
                                    facing = 1;
                                // step two pixels along the longer axis, the other axis in proportion
                                if (SceneUtil.abs(targetX - originX) > SceneUtil.abs(targetY - originY)) {
                                    if (targetX > originX)
                                        originX += 2;
                                    else
                                        originX -= 2;
                                    // The y share is 2 * dy / |dx| taken after the x step,
                                    // truncated toward zero. It is skipped when the x step lands
                                    // on the goal x, which avoids dividing by zero.
                                    if (targetX != originX) {
                                        if (targetX > originX)
                                            originY += 2 * (targetY - originY) / (targetX - originX);
                                        else
                                            originY += 2 * (originY - targetY) / (targetX - originX);
                                    }
                                } else {
                                    if (targetY > originY)
                                        originY += 2;
                                    else
                                        originY -= 2;
                                    // Mirror of the branch above with the axes swapped: x moves by
                                    // 2 * dx / |dy| after the y step.
                                    if (targetY != originY) {
                                        if (targetY > originY)
                                            originX += 2 * (targetX - originX) / (targetY - originY);
                                        else
                                            originX += 2 * (originX - targetX) / (targetY - originY);
                                    }
                                }
                                // Within 2 pixels on both axes the animal snaps onto the goal and
                                // clears it; otherwise it stays walking for the next tick.
                                if (SceneUtil.abs(targetY - originY) <= 2 && SceneUtil.abs(targetX - originX) <= 2) {
                                    originX = targetX;
                                    originY = targetY;
                                    targetX = 0;
                                    targetY = 0;
                                } else
                                    break;
                            }
                        }
                        // Reached when there is no goal, when the goal is already reached, or
                        // after the snap.
                        setState((byte) 0);
                    }
                    break;
                case 2:
                    // State 2 ends after 10 s and walking resumes. With no goal left, state 1
                    // falls back to idle on the next tick.
                    if (now - stateTime > 10000) {
                        stateTime = now;
                        setState((byte) 1);
                    }
                    break;
            }
            // A directed walk ends within 5 pixels of its goal, checked after this tick's step.
            // targetX/targetY may still be set, so the last few pixels are walked after the state
            // 2 hold, or straight away in mode 1.
            if (walkMode != 0 && SceneUtil.abs(originX - walkTargetX) < 5 && SceneUtil.abs(originY - walkTargetY) < 5) {
                if (walkMode == 2)
                    setState((byte) 2);
                walkMode = 0;
            }
        } else if (SceneManager.hoverTarget == null)
            setPaused(false);
        // Runs only while transform() has flagged the animal and its stage is still 0. Each step
        // waits 6000 ms after the previous one: step 0 shows the alternate pose and step 1
        // finishes the change, so the new form appears about 12 s after transform().
        if (transforming && data.stage == 0 && now - transformTime > 6000) {
            transformTime = now;
            switch (transformStep) {
                case 0:
                    transformStep = 1;
                    // The parts here are the two set up by transform(), so this hides part 0 and
                    // shows and animates part 1.
                    setState((byte) 2);
                    break;
                case 1:
                    // The stage, the part list and the scene lists change together under the lock,
                    // and notifyAll wakes any thread waiting on it for the change to finish.
                    synchronized (Animal.lock) {
                        data.stage = 1;
                        // createAnimal builds a whole temporary Animal, including a
                        // penPicker.pick() call. Only its sorted kind 1 stage 1 parts are kept,
                        // and this object stays the live one.
                        behaviors = createAnimal(data).behaviors;
                        // The pool's egg entry keyed by homeId is removed, and this same object is
                        // added to the scene's creatures.
                        SceneManager.creaturePool.removeEgg(data.homeId);
                        SceneManager.addCreature(this);
                        // Places the animal at the pool's origin, offset by randomInt(70) - 35 in
                        // x and by -10 - randomInt(10) in y. Goal, state and stateTime from step 0
                        // are left as they were, so the 10 s state 2 hold ends about 4 s later.
                        // The animal then walks from here toward its old goal, unless that goal is
                        // (0, 0).
                        originX = SceneManager.creaturePool.originX + SceneUtil.randomInt(70) - 35;
                        originY = SceneManager.creaturePool.originY - 10 - SceneUtil.randomInt(10);
                        transforming = false;
                        Animal.lock.notifyAll();
                        break;
                    }
            }
        }
        // Every part, hidden or not, steps its own frame timer.
        if (behaviors != null) {
            for (int index = behaviors.size(); --index >= 0; ) {
                ((Behavior) behaviors.elementAt(index)).update();
            }
        }
        // The bubble expires 10 s after the last say().
        if (speech != null &&
                now - speechTime > 10000) {
            speech = null;
        }
        // The marker expires 5 s after the last setAction().
        if (action != 0 && now - actionTime > 5000) {
            action = 0;
        }
    }

    /**
     * Id 1 floats the text above the animal as an effect in Popup.effects. Id 2 drops any speech
     * and shows the cursor marker through setAction, which does nothing at stage 0. Other ids are
     * ignored.
     */
    public final void onMenuAction(
            final int id, final String text) {
        switch (id) {
            case 1: {
                final FloatingText floatingText = new FloatingText(this, text,
                        Avatar.nameBgTile[0], null);
                floatingText.start();
                Popup.effects.addElement(floatingText);
                break;
            }
            case 2: {
                speech = null;
                setAction((byte) id);
                break;
            }
        }
    }

    /**
     * Paints relative to the origin: translate in, then draw the ground image, parts, marker and
     * bubble, then translate back. The closing translate must stay balanced with the opening one,
     * or every later draw would be shifted.
     */
    public final void draw() {
        App.painter.translate(originX, originY);
        // Stage 0 animals have no ground image.
        if (data.stage != 0) {
            final int kind = getKind();
            if ((kind == 3 || kind == 2) && data.stage == 2) {
                // Both ground images are drawn at x 0 and y of half their height; the large one is
                // placed 5 pixels higher.
                App.painter.drawImage(largeBaseImage, 0, (largeBaseImage.getHeight() >> 1) - 5, 33);
            } else {
                App.painter.drawImage(baseImage, 0, baseImage.getHeight() >> 1, 33);
            }
        }
        // Drawn from the end of the layer-sorted list, so higher layers go first and lower layers
        // end up on top. For kind 1 stage 2 gender 0, layer 15 (part 5) is painted first and layer
        // 1 (part 1) last. Hidden parts and frames without an image are skipped.
        for (int index = behaviors.size(); --index >= 0; ) {
            final Behavior behavior = (Behavior) behaviors.elementAt(index);
            if (behavior.visible && behavior.frames[behavior.frameIndex].image != null) {
                final Sprite frame = behavior.frames[behavior.frameIndex];
                // The flipped frame is placed so it mirrors the plain one about x 0. For example,
                // offsetX -16 with a 30 pixel wide image puts its left edge at 16 - 30 = -14,
                // covering -14 to 16 instead of -16 to 14.
                if (facing == 0) {
                    // mirrored: flipped image at the mirrored offset
                    App.painter.drawImage(frame.flippedImage, -frame.offsetX - frame.flippedImage.getWidth(),
                            frame.offsetY, 20);
                } else {
                    App.painter.drawImage(frame.image, frame.offsetX, frame.offsetY, 20);
                }
            }
        }
        if (action != 0) {
            // (frameCounter >> 2) % 2 switches between strip frames 0 and 1 every four counts:
            // counts 8 to 11 give 0, and counts 12 to 15 give 1.
            final int animationFrame = (App.frameCounter >> 2) % 2;
            switch (action) {
                case 1:
                    // Action 1 cuts a 28 by 27 frame from selectorImage at x frame * 28 and
                    // ignores facing.
                    App.painter.drawRegion(selectorImage, animationFrame * 28, 0, 28, 27, actionOffsetX, actionOffsetY, 0);
                    break;
                case 2:
                    // The cursor marker clears speech on every frame it is shown.
                    speech = null;
                    // When facing is 0 the x offset is mirrored with an extra 7 pixels, so -15
                    // becomes 8.
                    if (facing != 0)
                        App.painter.drawRegion(cursorImage, animationFrame * 18, 0, 18, 18, actionOffsetX, actionOffsetY, 0);
                    else
                        App.painter.drawRegion(cursorImage, animationFrame * 18, 0, 18, 18, -actionOffsetX - 7, actionOffsetY, 0);
                    break;
            }
        }
        // Bubble height depends on kind and stage: kind 1 sits at -20 for stages 0 and 1 and at
        // -35 at stage 2, kind 2 at -20 and -45, and everything else at -50.
        if (speech != null) {
            final SpeechBubble bubble = speech;
            final int kind = getKind();
            final byte stage = data.stage;
            int offsetY = 0;
            switch (kind) {
                case 1: {
                    switch (stage) {
                        case 0:
                        case 1: {
                            offsetY = -20;
                            break;
                        }
                        case 2: {
                            offsetY = -35;
                            break;
                        }
                        default: {
                            offsetY = -50;
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    switch (stage) {
                        case 0:
                        case 1: {
                            offsetY = -20;
                            break;
                        }
                        case 2: {
                            offsetY = -45;
                            break;
                        }
                        default: {
                            offsetY = -50;
                            break;
                        }
                    }
                    break;
                }
                default: {
                    offsetY = -50;
                    break;
                }
            }
            bubble.draw(0, offsetY, true);
        }
        App.painter.translate(-originX, -originY);
    }

    /**
     * Shows the given text in a speech bubble above the animal.
     *
     * @param text the text to show
     */
    public final void say(final String text) {
        // Restarts the timeout first, then reuses any existing bubble, so repeated calls replace
        // the text without creating a new bubble.
        speechTime = System.currentTimeMillis();
        if (speech == null) {
            speech = new SpeechBubble();
        }
        speech.setText(text);
    }

    /**
     * In-place exchange sort by ascending layer. Each outer pass moves the largest layer among
     * positions 0 to outer into position outer, so the highest layer ends last. The kind 1 stage 2
     * gender 0 layers 9, 8, 8, 15, 7, 1 end as 1, 7, 8, 8, 9, 15. A null list is left alone.
     */
    private static void sortBehaviors(final Vector list) {
        if (list != null) {
            for (int outer = list.size(); --outer > 0; ) {
                for (int inner = outer; --inner >= 0; ) {
                    final Behavior first = (Behavior) list.elementAt(outer);
                    final Behavior second = (Behavior) list.elementAt(inner);
                    // Both elements are fetched again on every inner step, because a swap changes
                    // what sits at outer.
                    if (first.layer < second.layer) {
                        list.setElementAt(second, outer);
                        list.setElementAt(first, inner);
                    }
                }
            }
            return;
        }
    }

    /**
     * Create a new Animal from an old one for the given stage.
     *
     * @param animal the current animal
     * @param stage  the new stage
     * @return the new animal, or null if none was created
     */
    public static Animal transform(
            final Animal animal, final byte stage) {
        // A new animal is built only when the stage differs; the same stage returns null and
        // leaves the animal untouched.
        boolean changed = false;
        if (animal.data.stage != stage)
            changed = true;
        if (changed) {
            final int x = animal.originX;
            final int y = animal.originY;
            if (animal.getKind() == 1 && animal.data.stage == 0) {
                // kind 1 leaves stage 0 through a timed sequence that update() completes
                if (!animal.transforming) {
                    // A second call while the sequence runs does nothing more and still returns
                    // null. The requested stage is not stored here; update() sets stage 1 when the
                    // sequence ends.
                    animal.transforming = true;
                    animal.transformStep = 0;
                    animal.transformTime = System.currentTimeMillis();
                    // Both asset sets are loaded before their images are read into the new frames.
                    // The frames have offset 0 and no flipped image, which suits the fixed facing
                    // of stage 0.
                    FarmAssets.loadKind1Stage0Animation();
                    FarmAssets.loadKind1Stage0();
                    final Vector list = new Vector();
                    final Sprite part0Frame1 = new Sprite(0, 0);
                    final Sprite part0Frame2 = new Sprite(0, 0);
                    part0Frame1.image = FarmAssets.kind1Stage0Part0Frame1;
                    part0Frame2.image = FarmAssets.kind1Stage0Part0Frame2;
                    list.addElement(new Behavior((byte) 0,
                            new Sprite[]{part0Frame1, part0Frame2}, 1));
                    final Sprite part1Frame1 = new Sprite(0, 0);
                    part1Frame1.image = FarmAssets.kind1Stage0Part1Frame1;
                    final Sprite part1Frame2 = new Sprite(0, 0);
                    part1Frame2.image = FarmAssets.kind1Stage0Part1Frame2;
                    list.addElement(new Behavior((byte) 1,
                            new Sprite[]{part1Frame1, part1Frame2}, 1));
                    ((Behavior) list.elementAt(1)).visible = false;
                    // Replaces the parts on this same object; the caller gets null and keeps using
                    // this animal.
                    animal.behaviors = list;
                }
                return null;
            }
            // Changes the shared record, so the old Animal reports the new stage too. For kinds 2
            // and 3, createAnimal then turns a stage 0 into 1.
            animal.data.stage = stage;
            final Animal result = createAnimal(animal.data);
            // Copying the old position into both origin and goal makes the new animal start where
            // the old one stood, with no walk pending. Its pen and waypoint still come from the
            // constructor.
            result.targetX = x;
            result.originX = x;
            result.targetY = y;
            result.originY = y;
            return result;
        }
        return null;
    }

    /**
     * @param locationId location id.
     */
    public static void scatterAnimals(int locationId) {
        // Every animal list element is cast to Animal, so the list must hold only animals. The same
        // holds for every animal list scan in this class.
        final Vector animals = SceneManager.animals;
        if (animals != null) {
            // Location 0 sends every kind 1 animal toward the local avatar; any other location
            // sends every animal of another kind toward a fixed area. Both use walk mode 2, so
            // each animal holds state 2 on arrival.
            boolean onFarm = false;
            if (locationId == 0) onFarm = true;
            int i = animals.size();
            while (--i >= 0) {
                final Animal animal = ((Animal) (animals.elementAt(i)));
                if (onFarm && animal.getKind() == 1) {
                    // X is the avatar's x plus or minus randomInt(40), with the sign set by
                    // whether randomInt(10) is even. Y is the avatar's y plus randomInt(40) + 10,
                    // so the animals gather at a larger y than the avatar.
                    animal.walkTo(Avatar.localAvatar.originX
                            + SceneUtil.randomInt(40) * (SceneUtil.randomInt(10) % 2 == 0 ? 1 : -1), Avatar.localAvatar.originY
                            + SceneUtil.randomInt(40) + 10, (byte) 2);
                } else {
                    if (!onFarm && animal.getKind() != 1) {
                        // X is 224 plus or minus randomInt(50), and y works out to 276 -
                        // randomInt(40).
                        animal.walkTo(SceneUtil.randomInt(50) * (SceneUtil.randomInt(10) % 2 == 0 ? 1 : -1) + 224,
                                286 - SceneUtil.randomInt(40) - 10, (byte) 2);
                    }
                }
            }
            // If the command screen is on top, it is flagged for refresh and stamped with the
            // current time before the screen change below.
            if (App.currentScreen.screenName.equals(CommandScreen.KEY)) {
                ((CommandScreen) App.currentScreen).refreshPending = true;
                ((CommandScreen) App.currentScreen).refreshTime = System.currentTimeMillis();
            }
            // These screen changes happen only when the animal list exists; with a null list the
            // whole call does nothing.
            if (onFarm) {
                SceneManager.startHud();
            } else {
                CommandScreen.open(false);
            }
        }
    }

    /**
     * @param animalKind kind.
     */
    public static void notifyAnimals(int animalKind) {
        // Only animals of the given kind whose ownerId equals Globals.primaryItem.id walk. The
        // goal is the local avatar's position offset by randomInt(120) - 60 in x and randomInt(60)
        // - 30 in y. Walk mode 1 means they keep walking on arrival instead of holding state 2.
        final Vector animals = SceneManager.animals;
        if (animals != null) {
            int i = animals.size();
            while (--i >= 0) {
                final Animal animal = ((Animal) (animals.elementAt(i)));
                if (animal.data.ownerId == Globals.primaryItem.id &&
                        animal.getKind() == animalKind) {
                    animal.walkTo(Avatar.localAvatar.originX + SceneUtil.randomInt(120) - 60,
                            Avatar.localAvatar.originY + SceneUtil.randomInt(60) - 30, (byte) 1);
                }
            }
        }
    }

    /**
     * Fills eight text rows for the info dialog. Does nothing for a null animal or null data.
     */
    public static void drawInfo(final Animal animal) {
        if (animal != null && animal.data != null) {
            // Row order is serial, gender, health, mood, price, weight, nickname, then time left;
            // the labels come from GameHelper.getText by number.
            final String[] rows = new String[8];
            rows[0] = GameHelper.getText(16) + ": "
                    + animal.data.serial;
            // A negative gender shows ?, while 0 and any other value pick between two label texts.
            if (animal.data.gender < 0) {
                rows[1] = GameHelper.getText(557)
                        + ": " + "?";
            } else {
                rows[1] = GameHelper.getText(557)
                        + ": "
                        + (animal.data.gender == 0 ? GameHelper
                        .getText(558) : GameHelper.getText(559));
            }
            // Time left is split by SceneUtil.splitTime, and only entries 3 and 0 are shown, 3
            // first, each with its own label. A zero entry is left out, and when both are zero the
            // text is 0h.
            final byte[] timeParts = SceneUtil.splitTime(animal.data.timeLeft);
            String timeText = "";
            if (timeParts[3] > 0) {
                timeText = timeText + timeParts[3] + GameHelper.getText(165);
            }
            if (timeParts[0] > 0) {
                timeText = timeText + timeParts[0] + GameHelper.getText(141);
            } else {
                if (timeText.length() == 0) {
                    timeText = timeText + "0h";
                }
            }
            // Health and mood are shown against a scale of 1000, for example 750/1000.
            rows[2] = GameHelper.getText(91)
                    + animal.data.health + "/1000";
            rows[3] = GameHelper.getText(560)
                    + ": " + animal.data.mood + "/1000";
            // Kind 1 prices are shown per gram and all other kinds per kilogram, the same split
            // totalMeat uses.
            if (animal.getKind() == 1) {
                rows[4] = GameHelper.getText(0)
                        + ": " + SceneUtil.formatNumber((long) animal.data.price) + " " + GameHelper.getText(84) + "/g";
            } else {
                rows[4] = GameHelper.getText(0)
                        + ": " + SceneUtil.formatNumber((long) animal.data.price) + " " + GameHelper.getText(84) + "/Kg";
            }
            // Weights from 10000 up are shown in whole Kg by integer division, so 12500 shows as
            // 12Kg. Smaller weights stay in grams, so 9999 is formatted as grams.
            if (animal.data.weight >= 10000) {
                rows[5] = GameHelper.getText(561)
                        + ": " + SceneUtil.formatNumber((long) (animal.data.weight / 1000)) + "Kg";
            } else {
                rows[5] = GameHelper.getText(561)
                        + ": " + SceneUtil.formatNumber((long) animal.data.weight) + "g";
            }
            // A null or empty nickname shows ?.
            if (animal.data.nickname != null && animal.data.nickname.length() > 0) {
                rows[6] = animal.data.nickname;
            } else {
                rows[6] = "?";
            }
            rows[7] = GameHelper.getText(562)
                    + ": " + timeText;
            // The icon follows kind, stage and gender through getIcon; the remaining message
            // arguments are null or false.
            MenuScreen.screen.showMessage(getIcon(animal.getKind(),
                    animal.data.stage, animal.data.gender), GameHelper.getText(63),
                    rows, null, null, null, false);
        }
    }

    /**
     * Create a new animal from the given animal data.
     *
     * @param animalData the animal data.
     * @return the new Animal with its behaviors set up, or null for null data.
     */
    public static Animal createAnimal(final AnimalData animalData) {
        Animal animal = null;
        if (animalData != null) {
            // The constructor positions the animal, and the switch below only adds parts. Unknown
            // kinds, or kind 1 stages outside 0 to 2, leave the part list empty.
            animal = new Animal(animalData);
            switch (animal.getKind()) {
                case 1: {
                    switch (animalData.stage) {
                        case 0: {
                            // Kind 1 stage 0 is a single still frame at offset (0, 0) with no
                            // flipped image; a negative gender uses the unknown-gender picture.
                            FarmAssets.loadKind1Stage0();
                            final Sprite sprite = new Sprite(0, 0);
                            if (animalData.gender >= 0)
                                sprite.image = FarmAssets.kind1Stage0Part0Frame1;
                            else
                                sprite.image = FarmAssets.kind1Stage0UnknownGender;
                            animal.addBehavior(new Behavior(
                                    (byte) 0,
                                    new Sprite[]{sprite}, 1));
                            break;
                        }
                        case 1: {
                            // Stage 1 has a normal part 0 that cycles every 100 ms and an
                            // alternate part 1 that starts hidden until setState(2) shows it.
                            FarmAssets.loadKind1Stage1();
                            final Sprite part0Frame1 = new Sprite(-16, -26);
                            part0Frame1.image = FarmAssets.kind1Stage1Part0Frame1;
                            part0Frame1.flippedImage = FarmAssets.kind1Stage1Part0Frame1Flipped;
                            final Sprite part0Frame2 = new Sprite(-17, -26);
                            part0Frame2.image = FarmAssets.kind1Stage1Part0Frame2;
                            part0Frame2.flippedImage = FarmAssets.kind1Stage1Part0Frame2Flipped;
                            final Behavior part0 = new Behavior(
                                    (byte) 0, new Sprite[]{part0Frame1, part0Frame2},
                                    1);
                            part0.frameDelay = 100;
                            final Sprite part1Frame1 = new Sprite(-15, -20);
                            part1Frame1.image = FarmAssets.kind1Stage1Part1Frame1;
                            part1Frame1.flippedImage = FarmAssets.kind1Stage1Part1Frame1Flipped;
                            final Sprite part1Frame2 = new Sprite(-15, -18);
                            part1Frame2.image = FarmAssets.kind1Stage1Part1Frame2;
                            part1Frame2.flippedImage = FarmAssets.kind1Stage1Part1Frame2Flipped;
                            final Behavior part1 = new Behavior(
                                    (byte) 1, new Sprite[]{part1Frame1, part1Frame2},
                                    1);
                            part1.visible = false;
                            animal.addBehavior(part0);
                            animal.addBehavior(part1);
                            break;
                        }
                        case 2: {
                            final Behavior part4;
                            final Behavior part2;
                            final Behavior part3;
                            final Behavior part5;
                            final Behavior part0;
                            final Behavior part1;
                            // Stage 2 has six parts. Gender 0 and any other value load different
                            // sets but reuse the kind's shared part 4 images, and part 5 has the
                            // highest layer in both, so it is painted first.
                            if (animalData.gender == 0) {
                                FarmAssets.loadKind1Stage2Gender0();
                                final Sprite part4Frame1 = new Sprite(-7, -9);
                                part4Frame1.image = FarmAssets.kind1Stage2Part4Frame1;
                                part4Frame1.flippedImage = FarmAssets.kind1Stage2Part4Frame1Flipped;
                                final Sprite part4Frame2 = new Sprite(-9, -9);
                                part4Frame2.image = FarmAssets.kind1Stage2Part4Frame2;
                                part4Frame2.flippedImage = FarmAssets.kind1Stage2Part4Frame2Flipped;
                                part4 = new Behavior(
                                        (byte) 4, new Sprite[]{part4Frame1, part4Frame2},
                                        9);
                                final Sprite part2Frame = new Sprite(-11, -23);
                                part2Frame.image = FarmAssets.kind1Stage2Gender0Part2;
                                part2Frame.flippedImage = FarmAssets.kind1Stage2Gender0Part2Flipped;
                                part2 = new Behavior(
                                        (byte) 2, new Sprite[]{part2Frame}, 8);
                                // Part 3 repeats part 2's image, offset and layer, so this piece
                                // looks the same in both poses.
                                final Sprite part3Frame = new Sprite(-11, -23);
                                part3Frame.image = FarmAssets.kind1Stage2Gender0Part2;
                                part3Frame.flippedImage = FarmAssets.kind1Stage2Gender0Part2Flipped;
                                part3 = new Behavior(
                                        (byte) 3, new Sprite[]{part3Frame}, 8);
                                // Hidden until setState(2) swaps it in for part 2.
                                part3.visible = false;
                                final Sprite part5Frame1 = new Sprite(6, -29);
                                part5Frame1.image = FarmAssets.kind1Stage2Gender0Part5Frame1;
                                part5Frame1.flippedImage = FarmAssets.kind1Stage2Gender0Part5Frame1Flipped;
                                final Sprite part5Frame2 = new Sprite(6, -29);
                                part5Frame2.image = FarmAssets.kind1Stage2Gender0Part5Frame2;
                                part5Frame2.flippedImage = FarmAssets.kind1Stage2Gender0Part5Frame2Flipped;
                                part5 = new Behavior(
                                        (byte) 5, new Sprite[]{part5Frame1, part5Frame2},
                                        15);
                                final Sprite part0Frame1 = new Sprite(-14, -35);
                                part0Frame1.image = FarmAssets.kind1Stage2Gender0Part0Frame1;
                                part0Frame1.flippedImage = FarmAssets.kind1Stage2Gender0Part0Frame1Flipped;
                                final Sprite part0Frame2 = new Sprite(-14, -36);
                                part0Frame2.image = FarmAssets.kind1Stage2Gender0Part0Frame2;
                                part0Frame2.flippedImage = FarmAssets.kind1Stage2Gender0Part0Frame2Flipped;
                                part0 = new Behavior(
                                        (byte) 0, new Sprite[]{part0Frame1, part0Frame2},
                                        7);
                                part0.frameDelay = 600;
                                final Sprite part1Frame1 = new Sprite(-20, -28);
                                part1Frame1.image = FarmAssets.kind1Stage2Gender0Part1Frame1;
                                part1Frame1.flippedImage = FarmAssets.kind1Stage2Gender0Part1Frame1Flipped;
                                final Sprite part1Frame2 = new Sprite(-20, -29);
                                part1Frame2.image = FarmAssets.kind1Stage2Gender0Part1Frame2;
                                part1Frame2.flippedImage = FarmAssets.kind1Stage2Gender0Part1Frame2Flipped;
                                part1 = new Behavior(
                                        (byte) 1, new Sprite[]{part1Frame1,
                                        part1Frame2}, 1);
                                part1.visible = false;
                            } else {
                                FarmAssets.loadKind1Stage2Gender1();
                                final Sprite part4Frame1 = new Sprite(-8, -10);
                                part4Frame1.image = FarmAssets.kind1Stage2Part4Frame1;
                                part4Frame1.flippedImage = FarmAssets.kind1Stage2Part4Frame1Flipped;
                                final Sprite part4Frame2 = new Sprite(-10, -10);
                                part4Frame2.image = FarmAssets.kind1Stage2Part4Frame2;
                                part4Frame2.flippedImage = FarmAssets.kind1Stage2Part4Frame2Flipped;
                                part4 = new Behavior(
                                        (byte) 4, new Sprite[]{part4Frame1, part4Frame2},
                                        8);
                                final Sprite part2Frame1 = new Sprite(-13, -30);
                                part2Frame1.image = FarmAssets.kind1Stage2Gender1Part2Frame1;
                                part2Frame1.flippedImage = FarmAssets.kind1Stage2Gender1Part2Frame1Flipped;
                                final Sprite part2Frame2 = new Sprite(-13, -29);
                                part2Frame2.image = FarmAssets.kind1Stage2Gender1Part2Frame2;
                                part2Frame2.flippedImage = FarmAssets.kind1Stage2Gender1Part2Frame2Flipped;
                                part2 = new Behavior(
                                        (byte) 2, new Sprite[]{part2Frame1, part2Frame2},
                                        6);
                                final Sprite part3Frame = new Sprite(-17, -28);
                                part3Frame.image = FarmAssets.kind1Stage2Gender1Part3;
                                part3Frame.flippedImage = FarmAssets.kind1Stage2Gender1Part3Flipped;
                                part3 = new Behavior(
                                        (byte) 3, new Sprite[]{part3Frame}, 4);
                                final Sprite part5Frame1 = new Sprite(3, -30);
                                part5Frame1.image = FarmAssets.kind1Stage2Gender1Part5Frame1;
                                part5Frame1.flippedImage = FarmAssets.kind1Stage2Gender1Part5Frame1Flipped;
                                final Sprite part5Frame2 = new Sprite(3, -35);
                                part5Frame2.image = FarmAssets.kind1Stage2Gender1Part5Frame2;
                                part5Frame2.flippedImage = FarmAssets.kind1Stage2Gender1Part5Frame2Flipped;
                                part5 = new Behavior(
                                        (byte) 5, new Sprite[]{part5Frame1, part5Frame2},
                                        11);
                                part5.frameDelay = 400;
                                final Sprite part0Frame1 = new Sprite(-16, -38);
                                part0Frame1.image = FarmAssets.kind1Stage2Gender1Part0Frame1;
                                part0Frame1.flippedImage = FarmAssets.kind1Stage2Gender1Part0Frame1Flipped;
                                final Sprite part0Frame2 = new Sprite(-15, -39);
                                part0Frame2.image = FarmAssets.kind1Stage2Gender1Part0Frame2;
                                part0Frame2.flippedImage = FarmAssets.kind1Stage2Gender1Part0Frame2Flipped;
                                part0 = new Behavior(
                                        (byte) 0, new Sprite[]{part0Frame1,
                                        part0Frame2}, 2);
                                part0.frameDelay = 450;
                                final Sprite part1Frame1 = new Sprite(-23, -23);
                                part1Frame1.image = FarmAssets.kind1Stage2Gender1Part1;
                                part1Frame1.flippedImage = FarmAssets.kind1Stage2Gender1Part1Flipped;
                                final Sprite part1Frame2 = new Sprite(-23, -22);
                                part1Frame2.image = FarmAssets.kind1Stage2Gender1Part1;
                                part1Frame2.flippedImage = FarmAssets.kind1Stage2Gender1Part1Flipped;
                                part1 = new Behavior(
                                        (byte) 1, new Sprite[]{part1Frame1,
                                        part1Frame2}, 2);
                            }
                            // Added in a fixed order; the layer sort at the end of createAnimal
                            // decides the drawing order.
                            animal.addBehavior(part4);
                            animal.addBehavior(part2);
                            animal.addBehavior(part3);
                            animal.addBehavior(part5);
                            animal.addBehavior(part0);
                            animal.addBehavior(part1);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    switch (animalData.stage) {
                        case 0:
                        case 1: {
                            // Kinds 2 and 3 have no stage 0 parts, so a stage 0 record is raised
                            // to 1 in the shared data and built as stage 1.
                            animalData.stage = 1;
                            FarmAssets.loadKind2Stage1();
                            final Sprite part0Frame1 = new Sprite(-19, -22);
                            part0Frame1.image = FarmAssets.kind2Stage1Part0Frame1;
                            part0Frame1.flippedImage = FarmAssets.kind2Stage1Part0Frame1Flipped;
                            final Sprite part0Frame2 = new Sprite(-19, -22);
                            part0Frame2.image = FarmAssets.kind2Stage1Part0Frame2;
                            part0Frame2.flippedImage = FarmAssets.kind2Stage1Part0Frame2Flipped;
                            final Behavior part0 = new Behavior(
                                    (byte) 0, new Sprite[]{part0Frame1, part0Frame2},
                                    1);
                            part0.frameDelay = 400;
                            animal.addBehavior(part0);
                            final Sprite part1Frame1 = new Sprite(-19, -24);
                            part1Frame1.image = FarmAssets.kind2Stage1Part1Frame1;
                            part1Frame1.flippedImage = FarmAssets.kind2Stage1Part1Frame1Flipped;
                            final Sprite part1Frame2 = new Sprite(-19, -22);
                            part1Frame2.image = FarmAssets.kind2Stage1Part1Frame2;
                            part1Frame2.flippedImage = FarmAssets.kind2Stage1Part1Frame2Flipped;
                            final Behavior part1 = new Behavior(
                                    (byte) 1, new Sprite[]{part1Frame1, part1Frame2},
                                    1);
                            part1.visible = false;
                            part1.frameDelay = 300;
                            animal.addBehavior(part1);
                            break;
                        }
                        case 2: {
                            final Behavior part1;
                            if (animalData.gender == 0) {
                                FarmAssets.loadKind2Stage2Gender0();
                                // Parts 2 and 3 get layer 3 for gender 0 and layer 7 for other
                                // genders; the part 4 and part 5 images are shared by both
                                // genders.
                                final Sprite part2Frame = new Sprite(-23, -43);
                                part2Frame.image = FarmAssets.kind2Stage2Gender0Part2;
                                part2Frame.flippedImage = FarmAssets.kind2Stage2Gender0Part2Flipped;
                                final Behavior part2 = new Behavior(
                                        (byte) 2, new Sprite[]{part2Frame}, 3);
                                animal.addBehavior(part2);
                                // part 3 shares the frames of part 2
                                final Behavior part3 = new Behavior();
                                part3.id = 3;
                                part3.frames = part2.frames;
                                part3.layer = 3;
                                part3.visible = false;
                                animal.addBehavior(part3);
                                final Sprite part4Frame1 = new Sprite(-20, -17);
                                part4Frame1.image = FarmAssets.kind2Stage2Part4Frame1;
                                part4Frame1.flippedImage = FarmAssets.kind2Stage2Part4Frame1Flipped;
                                final Sprite part4Frame2 = new Sprite(-20, -17);
                                part4Frame2.image = FarmAssets.kind2Stage2Part4Frame2;
                                part4Frame2.flippedImage = FarmAssets.kind2Stage2Part4Frame2Flipped;
                                final Behavior part4 = new Behavior(
                                        (byte) 4, new Sprite[]{part4Frame1, part4Frame2},
                                        1);
                                part4.frameDelay = 350;
                                animal.addBehavior(part4);
                                final Sprite part5Frame1 = new Sprite(23, -28);
                                part5Frame1.image = FarmAssets.kind2Stage2Part5Frame1;
                                part5Frame1.flippedImage = FarmAssets.kind2Stage2Part5Frame1Flipped;
                                final Sprite part5Frame2 = new Sprite(23, -28);
                                part5Frame2.image = FarmAssets.kind2Stage2Part5Frame2;
                                part5Frame2.flippedImage = FarmAssets.kind2Stage2Part5Frame2Flipped;
                                final Behavior part5 = new Behavior(
                                        (byte) 5, new Sprite[]{part5Frame1, part5Frame2},
                                        14);
                                part5.frameDelay = 500;
                                animal.addBehavior(part5);
                                final Sprite part0Frame1 = new Sprite(-35, -50);
                                part0Frame1.image = FarmAssets.kind2Stage2Gender0Part0Frame1;
                                part0Frame1.flippedImage = FarmAssets.kind2Stage2Gender0Part0Frame1Flipped;
                                final Sprite part0Frame2 = new Sprite(-36, -50);
                                part0Frame2.image = FarmAssets.kind2Stage2Gender0Part0Frame2;
                                part0Frame2.flippedImage = FarmAssets.kind2Stage2Gender0Part0Frame2Flipped;
                                final Behavior part0 = new Behavior(
                                        (byte) 0, new Sprite[]{part0Frame1, part0Frame2},
                                        1);
                                animal.addBehavior(part0);
                                final Sprite part1Frame1 = new Sprite(-36, -48);
                                part1Frame1.image = FarmAssets.kind2Stage2Gender0Part1Frame1;
                                part1Frame1.flippedImage = FarmAssets.kind2Stage2Gender0Part1Frame1Flipped;
                                final Sprite part1Frame2 = new Sprite(-36, -48);
                                part1Frame2.image = FarmAssets.kind2Stage2Gender0Part1Frame2;
                                part1Frame2.flippedImage = FarmAssets.kind2Stage2Gender0Part1Frame2Flipped;
                                part1 = new Behavior(
                                        (byte) 1, new Sprite[]{part1Frame1,
                                        part1Frame2}, 1);
                                part1.frameDelay = 500;
                            } else {
                                FarmAssets.loadKind2Stage2Gender1();
                                final Sprite part2Frame = new Sprite(-28, -44);
                                part2Frame.image = FarmAssets.kind2Stage2Gender1Part2;
                                part2Frame.flippedImage = FarmAssets.kind2Stage2Gender1Part2Flipped;
                                final Behavior part2 = new Behavior(
                                        (byte) 2, new Sprite[]{part2Frame}, 7);
                                animal.addBehavior(part2);
                                // part 3 shares the frames of part 2
                                final Behavior part3 = new Behavior();
                                part3.id = 3;
                                part3.frames = part2.frames;
                                part3.layer = 7;
                                part3.visible = false;
                                animal.addBehavior(part3);
                                final Sprite part4Frame1 = new Sprite(-23, -17);
                                // Gender 1 lists the shared part 4 images in the opposite order
                                // from gender 0, at x offsets -23 and -21.
                                part4Frame1.image = FarmAssets.kind2Stage2Part4Frame2;
                                part4Frame1.flippedImage = FarmAssets.kind2Stage2Part4Frame2Flipped;
                                final Sprite part4Frame2 = new Sprite(-21, -17);
                                part4Frame2.image = FarmAssets.kind2Stage2Part4Frame1;
                                part4Frame2.flippedImage = FarmAssets.kind2Stage2Part4Frame1Flipped;
                                final Behavior part4 = new Behavior(
                                        (byte) 4, new Sprite[]{part4Frame1, part4Frame2},
                                        1);
                                part4.frameDelay = 350;
                                animal.addBehavior(part4);
                                final Sprite part5Frame1 = new Sprite(22, -31);
                                part5Frame1.image = FarmAssets.kind2Stage2Part5Frame1;
                                part5Frame1.flippedImage = FarmAssets.kind2Stage2Part5Frame1Flipped;
                                final Sprite part5Frame2 = new Sprite(22, -32);
                                part5Frame2.image = FarmAssets.kind2Stage2Part5Frame2;
                                part5Frame2.flippedImage = FarmAssets.kind2Stage2Part5Frame2Flipped;
                                final Behavior part5 = new Behavior(
                                        (byte) 5, new Sprite[]{part5Frame1, part5Frame2},
                                        13);
                                part5.frameDelay = 500;
                                animal.addBehavior(part5);
                                final Sprite part0Frame1 = new Sprite(-40, -54);
                                part0Frame1.image = FarmAssets.kind2Stage2Gender1Part0Frame1;
                                part0Frame1.flippedImage = FarmAssets.kind2Stage2Gender1Part0Frame1Flipped;
                                final Sprite part0Frame2 = new Sprite(-41, -52);
                                part0Frame2.image = FarmAssets.kind2Stage2Gender1Part0Frame2;
                                part0Frame2.flippedImage = FarmAssets.kind2Stage2Gender1Part0Frame2Flipped;
                                final Behavior part0 = new Behavior(
                                        (byte) 0, new Sprite[]{part0Frame1, part0Frame2},
                                        1);
                                animal.addBehavior(part0);
                                final Sprite part1Frame1 = new Sprite(-38, -49);
                                part1Frame1.image = FarmAssets.kind2Stage2Gender1Part1Frame1;
                                part1Frame1.flippedImage = FarmAssets.kind2Stage2Gender1Part1Frame1Flipped;
                                final Sprite part1Frame2 = new Sprite(-38, -50);
                                part1Frame2.image = FarmAssets.kind2Stage2Gender1Part1Frame2;
                                part1Frame2.flippedImage = FarmAssets.kind2Stage2Gender1Part1Frame2Flipped;
                                part1 = new Behavior(
                                        (byte) 1, new Sprite[]{part1Frame1,
                                        part1Frame2}, 1);
                                part1.frameDelay = 400;
                            }
                            animal.addBehavior(part1);
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    switch (animalData.stage) {
                        case 0:
                        case 1: {
                            animalData.stage = 1;
                            FarmAssets.loadKind3Stage1();
                            // Kind 3 stage 1 has all six parts; part 4 cycles every 200 ms while
                            // walking.
                            final Sprite part4Frame1 = new Sprite(-14, -9);
                            part4Frame1.image = FarmAssets.kind3Stage1Part4Frame1;
                            part4Frame1.flippedImage = FarmAssets.kind3Stage1Part4Frame1Flipped;
                            final Sprite part4Frame2 = new Sprite(-14, -9);
                            part4Frame2.image = FarmAssets.kind3Stage1Part4Frame2;
                            part4Frame2.flippedImage = FarmAssets.kind3Stage1Part4Frame2Flipped;
                            final Behavior part4 = new Behavior(
                                    (byte) 4, new Sprite[]{part4Frame1, part4Frame2},
                                    5);
                            part4.frameDelay = 200;
                            animal.addBehavior(part4);
                            final Sprite part5Frame1 = new Sprite(9, -19);
                            part5Frame1.image = FarmAssets.kind3Stage1Part5Frame1;
                            part5Frame1.flippedImage = FarmAssets.kind3Stage1Part5Frame1Flipped;
                            final Sprite part5Frame2 = new Sprite(9, -19);
                            part5Frame2.image = FarmAssets.kind3Stage1Part5Frame2;
                            part5Frame2.flippedImage = FarmAssets.kind3Stage1Part5Frame2Flipped;
                            animal.addBehavior(new Behavior(
                                    (byte) 5, new Sprite[]{part5Frame1, part5Frame2}, 10));
                            final Sprite part2Frame = new Sprite(-13, -27);
                            part2Frame.image = FarmAssets.kind3Stage1Part2;
                            part2Frame.flippedImage = FarmAssets.kind3Stage1Part2Flipped;
                            animal.addBehavior(new Behavior(
                                    (byte) 2, new Sprite[]{part2Frame}, 9));
                            // Parts 2 and 3 share the very same Sprite here, so the piece is
                            // identical in both poses.
                            animal.addBehavior(new Behavior(
                                    (byte) 3, new Sprite[]{part2Frame}, 9));
                            final Sprite part0Frame1 = new Sprite(-26, -35);
                            part0Frame1.image = FarmAssets.kind3Stage1Part0Frame1;
                            part0Frame1.flippedImage = FarmAssets.kind3Stage1Part0Frame1Flipped;
                            final Sprite part0Frame2 = new Sprite(-26, -35);
                            part0Frame2.image = FarmAssets.kind3Stage1Part0Frame2;
                            part0Frame2.flippedImage = FarmAssets.kind3Stage1Part0Frame2Flipped;
                            animal.addBehavior(new Behavior(
                                    (byte) 0, new Sprite[]{part0Frame1, part0Frame2}, 1));
                            final Sprite part1Frame1 = new Sprite(-27, -34);
                            part1Frame1.image = FarmAssets.kind3Stage1Part1Frame1;
                            part1Frame1.flippedImage = FarmAssets.kind3Stage1Part1Frame1Flipped;
                            final Sprite part1Frame2 = new Sprite(-27, -33);
                            part1Frame2.image = FarmAssets.kind3Stage1Part1Frame2;
                            part1Frame2.flippedImage = FarmAssets.kind3Stage1Part1Frame2Flipped;
                            animal.addBehavior(new Behavior(
                                    (byte) 1, new Sprite[]{part1Frame1, part1Frame2},
                                    1));
                            break;
                        }
                        case 2: {
                            if (animalData.gender == 0) {
                                FarmAssets.loadKind3Stage2Gender0();
                                // Kind 3 stage 2 shares its part 5 images between genders and uses
                                // gender-specific images for the other parts.
                                final Sprite part5Frame1 = new Sprite(20, -37);
                                part5Frame1.image = FarmAssets.kind3Stage2Part5Frame1;
                                part5Frame1.flippedImage = FarmAssets.kind3Stage2Part5Frame1Flipped;
                                final Sprite part5Frame2 = new Sprite(19, -36);
                                part5Frame2.image = FarmAssets.kind3Stage2Part5Frame2;
                                part5Frame2.flippedImage = FarmAssets.kind3Stage2Part5Frame2Flipped;
                                animal.addBehavior(new Behavior(
                                        (byte) 5, new Sprite[]{part5Frame1, part5Frame2}, 8));
                                final Sprite part4Frame1 = new Sprite(-19, -24);
                                part4Frame1.image = FarmAssets.kind3Stage2Gender0Part4Frame1;
                                part4Frame1.flippedImage = FarmAssets.kind3Stage2Gender0Part4Frame1Flipped;
                                final Sprite part4Frame2 = new Sprite(-19, -24);
                                part4Frame2.image = FarmAssets.kind3Stage2Gender0Part4Frame2;
                                part4Frame2.flippedImage = FarmAssets.kind3Stage2Gender0Part4Frame2Flipped;
                                animal.addBehavior(new Behavior(
                                        (byte) 4, new Sprite[]{part4Frame1, part4Frame2}, 6));
                                final Sprite part3Frame = new Sprite(-21, -46);
                                part3Frame.image = FarmAssets.kind3Stage2Gender0Part3;
                                part3Frame.flippedImage = FarmAssets.kind3Stage2Gender0Part3Flipped;
                                // Again a single Sprite serves both part 3 and part 2.
                                animal.addBehavior(new Behavior(
                                        (byte) 3, new Sprite[]{part3Frame}, 5));
                                animal.addBehavior(new Behavior(
                                        (byte) 2, new Sprite[]{part3Frame}, 5));
                                final Sprite part0Frame1 = new Sprite(-41, -58);
                                part0Frame1.image = FarmAssets.kind3Stage2Gender0Part0Frame1;
                                part0Frame1.flippedImage = FarmAssets.kind3Stage2Gender0Part0Frame1Flipped;
                                final Sprite part0Frame2 = new Sprite(-39, -59);
                                part0Frame2.image = FarmAssets.kind3Stage2Gender0Part0Frame2;
                                part0Frame2.flippedImage = FarmAssets.kind3Stage2Gender0Part0Frame2Flipped;
                                animal.addBehavior(new Behavior(
                                        (byte) 0, new Sprite[]{part0Frame1, part0Frame2}, 1));
                                final Sprite part1Frame1 = new Sprite(-39, -54);
                                part1Frame1.image = FarmAssets.kind3Stage2Gender0Part1Frame1;
                                part1Frame1.flippedImage = FarmAssets.kind3Stage2Gender0Part1Frame1Flipped;
                                final Sprite part1Frame2 = new Sprite(-43, -52);
                                part1Frame2.image = FarmAssets.kind3Stage2Gender0Part1Frame2;
                                part1Frame2.flippedImage = FarmAssets.kind3Stage2Gender0Part1Frame2Flipped;
                                animal.addBehavior(new Behavior(
                                        (byte) 1, new Sprite[]{part1Frame1, part1Frame2},
                                        1));
                            } else {
                                FarmAssets.loadKind3Stage2Gender1();
                                final Sprite part5Frame1 = new Sprite(21, -38);
                                part5Frame1.image = FarmAssets.kind3Stage2Part5Frame1;
                                part5Frame1.flippedImage = FarmAssets.kind3Stage2Part5Frame1Flipped;
                                final Sprite part5Frame2 = new Sprite(22, -37);
                                part5Frame2.image = FarmAssets.kind3Stage2Part5Frame2;
                                part5Frame2.flippedImage = FarmAssets.kind3Stage2Part5Frame2Flipped;
                                animal.addBehavior(new Behavior(
                                        (byte) 5, new Sprite[]{part5Frame1, part5Frame2}, 8));
                                final Sprite part4Frame1 = new Sprite(-19, -24);
                                part4Frame1.image = FarmAssets.kind3Stage2Gender1Part4Frame1;
                                part4Frame1.flippedImage = FarmAssets.kind3Stage2Gender1Part4Frame1Flipped;
                                final Sprite part4Frame2 = new Sprite(-19, -24);
                                part4Frame2.image = FarmAssets.kind3Stage2Gender1Part4Frame2;
                                part4Frame2.flippedImage = FarmAssets.kind3Stage2Gender1Part4Frame2Flipped;
                                animal.addBehavior(new Behavior(
                                        (byte) 4, new Sprite[]{part4Frame1, part4Frame2}, 6));
                                final Sprite part3Frame = new Sprite(-22, -45);
                                part3Frame.image = FarmAssets.kind3Stage2Gender1Part3;
                                part3Frame.flippedImage = FarmAssets.kind3Stage2Gender1Part3Flipped;
                                animal.addBehavior(new Behavior(
                                        (byte) 3, new Sprite[]{part3Frame}, 5));
                                animal.addBehavior(new Behavior(
                                        (byte) 2, new Sprite[]{part3Frame}, 5));
                                final Sprite part0Frame1 = new Sprite(-39, -59);
                                part0Frame1.image = FarmAssets.kind3Stage2Gender1Part0Frame1;
                                part0Frame1.flippedImage = FarmAssets.kind3Stage2Gender1Part0Frame1Flipped;
                                final Sprite part0Frame2 = new Sprite(-39, -58);
                                part0Frame2.image = FarmAssets.kind3Stage2Gender1Part0Frame2;
                                part0Frame2.flippedImage = FarmAssets.kind3Stage2Gender1Part0Frame2Flipped;
                                animal.addBehavior(new Behavior(
                                        (byte) 0, new Sprite[]{part0Frame1, part0Frame2}, 1));
                                final Sprite part1Frame1 = new Sprite(-39, -54);
                                part1Frame1.image = FarmAssets.kind3Stage2Gender1Part1Frame1;
                                part1Frame1.flippedImage = FarmAssets.kind3Stage2Gender1Part1Frame1Flipped;
                                final Sprite part1Frame2 = new Sprite(-43, -51);
                                part1Frame2.image = FarmAssets.kind3Stage2Gender1Part1Frame2;
                                part1Frame2.flippedImage = FarmAssets.kind3Stage2Gender1Part1Frame2Flipped;
                                animal.addBehavior(new Behavior(
                                        (byte) 1, new Sprite[]{part1Frame1,
                                        part1Frame2}, 1));
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // Sorting once here is what makes draw()'s back-to-front order by layer hold.
            sortBehaviors(animal.behaviors);
        }
        return animal;
    }

    /**
     * @return the kind of animal, taken from the type code.
     */
    public final int getKind() {
        // Integer division: a type code of 20345 gives kind 2, and codes below 10000 give 0, which
        // matches no kind handled in this class.
        return data.typeCode / 10000;
    }

    public final void drawOutline(final boolean outline) {
        // After the base outline, a nickname tag is drawn in world coordinates, because draw() has
        // already translated back. Showing the tag also drops the speech bubble.
        super.drawOutline(outline);
        if (data.nickname != null && data.nickname.length() > 0) {
            speech = null;
            // The tag is the text width plus twice Theme.iconGap, 20 pixels high, centred on
            // originX with its top at originY.
            final int width = Assets.textFont.measureText(data.nickname) + (Theme.iconGap << 1);
            final int tagY = originY + 10;
            // The clip is saved, narrowed to the tag box and restored at the end, so the
            // background and outlines stay inside the box.
            final int clipX = App.painter.getClipX();
            final int clipY = App.painter.getClipY();
            final int clipWidth = App.painter.getClipWidth();
            final int clipHeight = App.painter.getClipHeight();
            App.painter.clipRect(originX - (width >> 1), tagY - 10, width, 20);
            UiPainter.drawScrollBackground(originX - (width >> 1) + 2, tagY - 10
                    + 2, width - 2, 20, App.painter);
            // An outline in colour 0 on the box edge, then a second outline in the other colour,
            // inset by one pixel.
            App.painter.setColor(0);
            UiPainter.drawOutline(originX - (width >> 1), tagY - 10, width, 20,
                    App.painter);
            App.painter.setColor(16777215);
            UiPainter.drawOutline(originX - (width >> 1) + 1, tagY - 9, width - 2,
                    18, App.painter);
            Assets.textFont.drawText(App.painter, data.nickname, originX, tagY
                    - (Assets.textFont.getHeight() >> 1), 17);
            App.painter.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public static Bitmap getIcon(
            final int kind, final byte stage, final byte gender) {
        // Returns one of the FarmAssets frame images that createAnimal uses. Kinds 2 and 3 treat
        // stage 0 as 1, any stage other than those listed takes the stage 2 branch, a gender other
        // than 0 picks the gender 1 image, and unknown kinds give null.
        switch (kind) {
            case 1: {
                switch (stage) {
                    case 0: {
                        if (gender < 0)
                            return FarmAssets.kind1Stage0UnknownGender;
                        return FarmAssets.kind1Stage0Part0Frame1;
                    }
                    case 1: {
                        return FarmAssets.kind1Stage1Part0Frame1;
                    }
                    default: {
                        if (gender == 0)
                            return FarmAssets.kind1Stage2Gender0Part0Frame2;
                        return FarmAssets.kind1Stage2Gender1Part0Frame2;
                    }
                }
            }
            case 2: {
                switch (stage) {
                    case 0:
                    case 1: {
                        return FarmAssets.kind2Stage1Part0Frame2;
                    }
                    default: {
                        if (gender == 0)
                            return FarmAssets.kind2Stage2Gender0Part0Frame1;
                        return FarmAssets.kind2Stage2Gender1Part0Frame2;
                    }
                }
            }
            case 3: {
                switch (stage) {
                    case 0:
                    case 1: {
                        return FarmAssets.kind3Stage1Part0Frame1;
                    }
                    default: {
                        if (gender == 0)
                            return FarmAssets.kind3Stage2Gender0Part0Frame2;
                        return FarmAssets.kind3Stage2Gender1Part0Frame2;
                    }
                }
            }
            default: {
                return null;
            }
        }
    }

    public static int[] totalMeat() {
        // Sums price times weight into entries 0 to 2 for kinds 1 to 3. Kind 1 uses grams, while
        // kinds 2 and 3 use whole kilograms by integer division, so weight 2500 at price 3 adds 3
        // * 2 = 6. Other kinds are ignored.
        final int[] totals = new int[3];
        if (SceneManager.animals != null) {
            for (int index = SceneManager.animals.size(); --index >= 0; ) {
                final Animal animal = (Animal) SceneManager.animals
                        .elementAt(index);
                if (animal.getKind() == 1)
                    totals[0] += animal.data.price
                            * animal.data.weight;
                else if (animal.getKind() == 2)
                    totals[1] += animal.data.price
                            * (animal.data.weight / 1000);
                else if (animal.getKind() == 3)
                    totals[2] += animal.data.price
                            * (animal.data.weight / 1000);
            }
        }
        return totals;
    }

    /**
     * Counts the animals of each kind.
     *
     * @return an array containing totals of each kind.
     */
    public static int[] countAnimals() {
        // Entries 0 to 2 count kinds 1 to 3; animals of other kinds are not counted.
        final int[] types = new int[3];
        if (SceneManager.animals != null) {
            for (int i = SceneManager.animals.size(); --i >= 0; ) {
                final Animal animal = (Animal) SceneManager.animals
                        .elementAt(i);
                if (animal.getKind() == 1)
                    types[0]++;
                else if (animal.getKind() == 2)
                    types[1]++;
                else if (animal.getKind() == 3)
                    types[2]++;
            }
        }

        // The entries of creaturePool.eggs are added to the kind 1 total.
        if (SceneManager.creaturePool != null &&
                SceneManager.creaturePool.eggs != null) {
            types[0] += SceneManager.creaturePool.eggs.size();
        }

        return types;
    }

    private static void loadImages() {
        // Selects the resource on every call but loads only images that are still null, so the
        // repeated calls from the static block and constructors load each image once.
        PackedImageLoader.setResourceName("/barn.dat");
        if (cursorImage == null) {
            cursorImage = PackedImageLoader.loadImage(67);
        }
        if (selectorImage == null) {
            selectorImage = PackedImageLoader.loadImage(71);
        }
        if (allAnimals == null) {
            allAnimals = PackedImageLoader.loadImage(70);
        }
    }

    /**
     * Matches kind and gender at any stage, and scans the animal list while holding Animal.lock.
     */
    private static boolean existsWithGender(
            final int kind, final byte gender) {
        if (SceneManager.animals != null) {
            // Returning from inside the synchronized block releases the lock as the method exits.
            synchronized (Animal.lock) {
                // Scans from the end; the first animal with the kind and gender ends the search.
                int index = SceneManager.animals.size() - 1;
                Animal animal = null;
                while (index >= 0) {
                    animal = (Animal) (SceneManager.animals.elementAt(index));
                    if (animal.getKind() == kind && animal.data.gender == gender) {
                        return true;
                    }
                    --index;
                }
            }
        }
        return false;
    }

    /**
     * Frees the FarmAssets set for the given kind, stage and gender once no listed animal
     * still matches. For kinds 2 and 3, stages 0 and 1 share one set.
     */
    public static void releaseAssets(
            final int kind, final byte stage, final byte gender) {
        if (SceneManager.animals != null) {
            // count the animals still matching kind, stage and gender
            int count = 0;
            for (int index = SceneManager.animals.size(); --index >= 0; ) {
                final Animal animal = (Animal) (SceneManager.animals
                        .elementAt(index));
                // For stage 2, an animal counts only with the same kind and gender. For stages 0
                // and 1, every animal of the kind counts, whatever its own stage or gender. Any
                // other stage counts nothing and then releases nothing.
                if (animal.getKind() == kind
                        && (stage == 2 && gender == animal.data.gender || (stage == 0 || stage == 1))) {
                    ++count;
                }
            }
            // Assets are freed only when no listed animal still counts; a single match keeps
            // everything loaded.
            switch (count) {
                case 0: {
                    switch (kind) {
                        case 1: {
                            switch (stage) {
                                case 0: {
                                    // Kind 1 frees its stage 0 and stage 1 sets separately, while
                                    // kinds 2 and 3 free one shared set for both.
                                    FarmAssets.releaseKind1Stage0();
                                    break;
                                }
                                case 1: {
                                    FarmAssets.releaseKind1Stage1();
                                    break;
                                }
                                case 2: {
                                    if (gender == 0) {
                                        FarmAssets.releaseKind1Stage2Gender0();
                                        // After one gender's stage 2 set is released, the kind's
                                        // shared stage 2 images are reloaded if an animal of the
                                        // other gender, at any stage, is still in the animal list.
                                        if (existsWithGender(
                                                1, (byte) 1)) {
                                            FarmAssets.reloadKind1Stage2Shared();
                                        }
                                    } else {
                                        FarmAssets.releaseKind1Stage2Gender1();
                                        if (existsWithGender(
                                                1, (byte) 0)) {
                                            FarmAssets.reloadKind1Stage2Shared();
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: {
                            switch (stage) {
                                case 0:
                                case 1: {
                                    FarmAssets.releaseKind2Stage1();
                                    break;
                                }
                                case 2: {
                                    if (gender == 0) {
                                        FarmAssets.releaseKind2Stage2Gender0();
                                        if (existsWithGender(
                                                2, (byte) 1)) {
                                            FarmAssets.reloadKind2Stage2Shared();
                                        }
                                    } else {
                                        FarmAssets.releaseKind2Stage2Gender1();
                                        if (existsWithGender(
                                                2, (byte) 0)) {
                                            FarmAssets.reloadKind2Stage2Shared();
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        case 3: {
                            switch (stage) {
                                case 0:
                                case 1: {
                                    FarmAssets.releaseKind3Stage1();
                                    break;
                                }
                                case 2: {
                                    if (gender == 0) {
                                        FarmAssets.releaseKind3Stage2Gender0();
                                        if (existsWithGender(
                                                3, (byte) 1)) {
                                            FarmAssets.reloadKind3Stage2Shared();
                                        }
                                    } else {
                                        FarmAssets.releaseKind3Stage2Gender1();
                                        if (existsWithGender(
                                                3, (byte) 0)) {
                                            FarmAssets.reloadKind3Stage2Shared();
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * One animal as the server describes it. createAnimal, transform and drawInfo all read it.
     * kind is typeCode / 10000; a negative gender is unknown.
     */
    public static final class AnimalData {
        /**
         * Kind is this divided by 10000, so 30012 is kind 3.
         */
        public int typeCode;
        /**
         * 0, 1 or 2 in the branches here. createAnimal raises 0 to 1 for kinds 2 and 3, and
         * update() sets 1 when a kind 1 transform ends.
         */
        public byte stage;
        /**
         * 0 and any other non-negative value select the two stage 2 sets.
         */
        public byte gender;
        public String serial;
        /**
         * Shown against 1000, as is mood.
         */
        public int health;
        public int mood;
        /**
         * Per gram for kind 1 and per kilogram otherwise, in both drawInfo and totalMeat.
         */
        public int price;
        /**
         * In grams; drawInfo switches to Kg from 10000.
         */
        public int weight;
        public String nickname;
        /**
         * isFinished is true at zero or below; drawInfo splits it for display.
         */
        public long timeLeft;
        /**
         * Compared with Globals.primaryItem.id by notifyAnimals.
         */
        public int ownerId;
        /**
         * Key passed to creaturePool.removeEgg when a kind 1 transform ends.
         */
        public int homeId;
    }

    /**
     * One body part: an id (0 to 5), its frames and a layer. While animating it steps to the next
     * frame every frameDelay milliseconds.
     */
    static final class Behavior {
        byte id;
        Sprite[] frames;
        /**
         * Sort key: lower layers are drawn later, on top.
         */
        int layer;
        boolean visible = true;
        boolean animating;
        /**
         * Index into frames, kept within frames.length by the modulo in update().
         */
        int frameIndex;
        /**
         * Milliseconds between frames while animating; 200 unless a builder sets another value.
         */
        int frameDelay = 200;
        /**
         * Starts at 0, so the first update() while animating advances the frame at once.
         */
        private long frameTime;

        /**
         * Leaves id, frames and layer for the caller to set, as createAnimal does for parts that
         * share frames.
         */
        Behavior() {
        }

        Behavior(byte id, Sprite[] frames, int layer) {
            this.id = id;
            this.frames = frames;
            this.layer = layer;
        }

        /**
         * With two frames, the index goes 0, 1, 0, one step per frameDelay. Parts that are not
         * animating keep their frame, and a single-frame part always stays at 0.
         */
        void update() {
            final long now = System.currentTimeMillis();
            if (animating && now - frameTime > frameDelay) {
                frameTime = now;
                frameIndex = (frameIndex + 1) % frames.length;
            }
        }
    }

    /**
     * One frame of a part, drawn at its offset from the animal's origin. flippedImage is the
     * mirrored copy used while facing is 0.
     */
    static final class Sprite {
        Bitmap image;
        Bitmap flippedImage;
        int offsetX;
        int offsetY;

        /**
         * Images are assigned after construction; flippedImage may stay null for parts drawn only
         * while facing is 1.
         */
        Sprite(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }
}

/*
 * Runs the client side of a two-player duel room: it loads the battle images, keeps host, ready
 * and turn state in static fields, and animates attacks and specials. All soft-key Events share
 * one listener instance, and invoke turns their codes into room requests sent over
 * GameHelper.connection. setHost and updateCommands set up the lobby keys, while beginSelection
 * and beginTurn decide whose turn it is. updateAttacker and updateDefender must run before
 * startAnimation, whose animation drawEffects then plays over the next 2500 ms of frames.
 * loadResources must run before drawing or selection, and unloadResources clears everything so
 * that a later load starts afresh.
 */
package app.battle;

import app.battle.avatar.Avatar;
import app.battle.avatar.GameFlags;
import app.battle.avatar.Tile;
import app.cache.ChoiceDialog;
import app.cache.Dialog;
import app.cache.Popup;
import app.callback.Callback;
import app.event.Event;
import app.farm.UiText;
import app.farm.scene.SceneManager;
import app.farm.scene.SceneUtil;
import app.menu.Globals;
import app.menu.MenuScreen;
import app.net.GameHelper;
import app.net2.Message;
import app.ui.App;
import app.ui.command.CommandMenu;
import app.ui.effects.FloatingText;

import game.platform.Bitmap;

import ui.render.PackedImageLoader;

import java.util.Vector;

/**
 * All state is static; the single instance exists only to act as the Callback for every Event
 * built here, and invoke dispatches on the event code.
 */
public final class BattleState implements Callback
{
    public static int selectedSeat = 0;
    public static boolean inDuelRoom = false;
    public static int hostId;
    public static int firstActorId;
    public static int turnLimit = 10000;
    public static boolean localIsHost;
    public static int markedId;
    public static boolean matchStarted = false;
    public static Event currentCommand = null;
    public static boolean isLocalTurn;
    public static long turnStartTime;
    /**
     * Shared callback passed to every Event this class creates; loadResources recreates it because
     * unloadResources sets it to null.
     */
    private static BattleState listener = new BattleState();
    private static Avatar attacker;
    private static Avatar defender;
    /**
     * attackType 10 and 11 choose the sliding projectile animations and any other value the
     * shaking-target one; hitCount decides how many stacked rows are drawn.
     */
    private static int attackType;
    private static int hitCount;
    private static boolean animating = false;
    private static boolean specialActive = false;
    /**
     * Millisecond timestamps from System.currentTimeMillis; drawEffects measures elapsed time
     * against them on every frame.
     */
    private static long animStartTime;
    private static long specialStartTime;
    private static Bitmap specialImage;
    private static Bitmap[] weaponImages;
    private static Bitmap[][] hitImages;
    private static Bitmap[] effectImages;
    private static Bitmap[][] attackImages;
    public static Bitmap backgroundImage;
    /**
     * The defender's x when the animation started; the shake jitters around it, and the defender
     * is put back there when the animation ends.
     */
    private static int defenderStartX;
    /**
     * The projectile path runs from startX to endX, the defender's x. direction is +1 moving right
     * and -1 moving left, and it also selects the unmirrored (0) or mirrored (1) image column.
     */
    private static int startX;
    private static int endX;
    private static int direction;
    private static Trajectory trajectory;
    private static Bitmap bannerImage;
    private static Bitmap iconImage;
    private static ParticleBurst particles;
    private static Tile playerMarker;
    /**
     * Three fixed slots, filled by addFloatingText and emptied by advanceFloatingTexts once a text
     * stops running.
     */
    private static FloatingText[] floatingTexts;
    private static boolean initialized = false;

    public static void loadResources()
    {
        // The initialized guard makes repeated calls load only once; unloadResources resets the
        // flag so the next call loads again.
        if (!initialized)
        {
            listener = new BattleState();
            // Sets the packed file that the following loadImage indices refer to, so it must come
            // before them.
            PackedImageLoader.setResourceName("/battle.dat");
            backgroundImage = PackedImageLoader.loadImage(13);
            specialImage = PackedImageLoader.loadImage(0);
            weaponImages = new Bitmap[2];
            hitImages = new Bitmap[2][2];
            effectImages = new Bitmap[2];
            attackImages = new Bitmap[2][2];
            weaponImages[0] = PackedImageLoader.loadImage(11);
            weaponImages[1] = PackedImageLoader.loadImage(12);
            hitImages[0][0] = PackedImageLoader.loadImage(6);
            hitImages[1][0] = PackedImageLoader.loadImage(8);
            effectImages[0] = PackedImageLoader.loadImage(5);
            effectImages[1] = PackedImageLoader.loadImage(7);
            attackImages[0][0] = PackedImageLoader.loadImage(9);
            attackImages[1][0] = PackedImageLoader.loadImage(10);
            // Second column holds the mirrored frames for the opposite direction
            hitImages[0][1] = SceneUtil.mirrorImage(hitImages[0][0]);
            hitImages[1][1] = SceneUtil.mirrorImage(hitImages[1][0]);
            attackImages[0][1] = SceneUtil.mirrorImage(attackImages[0][0]);
            attackImages[1][1] = SceneUtil.mirrorImage(attackImages[1][0]);
            floatingTexts = new FloatingText[3];
            playerMarker = new Tile((byte)0);
            particles = new ParticleBurst();
            initialized = true;
        }
    }

    /**
     * Drops every image and avatar reference and resets the match flags, so a later loadResources
     * starts from scratch; it also removes the battle cursor and turns aiming off.
     */
    public static void unloadResources()
    {
        listener = null;
        attacker = null;
        defender = null;
        specialImage = null;
        weaponImages = null;
        hitImages = null;
        effectImages = null;
        attackImages = null;
        backgroundImage = null;
        trajectory = null;
        bannerImage = null;
        iconImage = null;
        particles = null;
        playerMarker = null;
        floatingTexts = null;
        animating = false;
        specialActive = false;
        inDuelRoom = false;
        matchStarted = false;
        localIsHost = false;
        isLocalTurn = false;
        initialized = false;
        CommandMenu.cursor = null;
        GameFlags.setAiming(false);
    }

    /**
     * Rebuilds the soft keys: the left key opens the room menu (code 5), and currentCommand
     * becomes start (code 2) for the host or the ready toggle (code 3) for everyone else. Does
     * nothing while there is no local avatar.
     */
    public static void updateCommands()
    {
        if (Avatar.localAvatar != null)
        {
            GameFlags.menuAction = new Event(5, "Menu", listener);
            App.currentScreen.leftEvent = GameFlags.menuAction;
            currentCommand = null;

            if (localIsHost)
            {
                currentCommand = new Event(2, "B\u1eaft \u0111\u1ea7u", listener);
            }
            else
            {
                // The label follows the ready flag at the moment it is built; invoke's code 3
                // clears currentCommand, so the new label appears only after this method runs
                // again.
                currentCommand = new Event(3, Avatar.localAvatar.ready ? "Th\u00f4i" : "S\u1eb5n s\u00e0ng", listener);
            }
        }
    }

    /**
     * Only once the match has started, replaces the room menu and lobby command with the select
     * command (code 4), which turns aiming on when invoked.
     */
    private static void showSelectCommand()
    {
        if (matchStarted)
        {
            currentCommand = null;
            GameFlags.menuAction = null;
            App.currentScreen.leftEvent = null;
            currentCommand = new Event(4, "Ch\u1ecdn", listener);
        }
    }

    public static void setHost(int playerId)
    {
        hostId = playerId;
        // True when the host id equals the local player's id; updateCommands uses this flag to
        // offer the start command.
        localIsHost = Globals.primaryItem.id == playerId;
    }

    /**
     * Starts the match, and the first actor's id decides isLocalTurn. Requires loadResources and a
     * local avatar, because it dereferences playerMarker and Avatar.localAvatar; the marker is
     * then placed on the local avatar.
     */
    public static void beginSelection()
    {
        turnStartTime = System.currentTimeMillis();
        matchStarted = true;
        isLocalTurn = firstActorId == Globals.primaryItem.id;
        specialActive = false;
        showSelectCommand();
        CommandMenu.cursor = playerMarker;
        playerMarker.originX = Avatar.localAvatar.originX;
        playerMarker.originY = Avatar.localAvatar.originY;
    }

    /**
     * Records when the new turn began; on another player's turn, aiming is switched off.
     */
    public static void beginTurn(int actorId)
    {
        turnStartTime = System.currentTimeMillis();
        isLocalTurn = actorId == Globals.primaryItem.id;
        showSelectCommand();

        if (!isLocalTurn)
        {
            GameFlags.setAiming(false);
        }
    }

    /**
     * Caches the attacking avatar, which startAnimation uses to place the marker, and applies its
     * new energy and stamina. An unknown id leaves attacker null and changes nothing else.
     */
    public static void updateAttacker(int playerId, int energy, int stamina)
    {
        attacker = SceneManager.findPlayerById(playerId);

        if (attacker != null)
        {
            attacker.setEnergy(energy);
            attacker.setStamina(stamina);
        }
    }

    /**
     * Caches the defender that startAnimation animates and applies its new stats. A non-zero
     * damage shows a floating text on the defender, for example damage 15 gives "-15 hp"; that
     * text goes to Popup.effects, not to the floatingTexts slots.
     */
    public static void updateDefender(int playerId, int energy, int stamina, int damage)
    {
        defender = SceneManager.findPlayerById(playerId);

        if (defender != null)
        {
            if (damage != 0)
            {
                String hpText = new StringBuilder("-").append(damage).append(" hp").toString();
                FloatingText floatingText = new FloatingText(defender, hpText, Avatar.nameBgTile[0], null);
                floatingText.start();
                Popup.effects.addElement(floatingText);
            }

            defender.setEnergy(energy);
            defender.setStamina(stamina);
        }
    }

    /**
     * Stores the text in the first empty slot. While there is no slot array (before loadResources
     * or after unloadResources), the text is dropped.
     */
    public static void addFloatingText(FloatingText text)
    {
        if (floatingTexts != null)
        {
            for (int i = 0; i < floatingTexts.length; i++)
            {
                if (floatingTexts[i] == null)
                {
                    floatingTexts[i] = text;
                    return;
                }
            }

            // All slots taken: overwrite the first one
            floatingTexts[0] = text;
        }
    }

    /**
     * Calls update on each occupied slot, but only while in the duel room; this method never frees
     * a slot.
     */
    public static void updateFloatingTexts()
    {
        if (inDuelRoom && floatingTexts != null)
        {
            for (int i = 0; i < floatingTexts.length; i++)
            {
                if (floatingTexts[i] != null)
                {
                    floatingTexts[i].update();
                }
            }
        }
    }

    /**
     * Advances each text and frees its slot once it reports running as false, which lets
     * addFloatingText reuse that slot.
     */
    public static void advanceFloatingTexts()
    {
        if (inDuelRoom && floatingTexts != null)
        {
            for (int i = 0; i < floatingTexts.length; i++)
            {
                if (floatingTexts[i] != null)
                {
                    floatingTexts[i].advance(0L);

                    if (!floatingTexts[i].running)
                    {
                        floatingTexts[i] = null;
                    }
                }
            }
        }
    }

    /**
     * Draws one frame of the attack and special animations in world coordinates. It shifts by the
     * camera offset first and undoes that shift last, and every row shift inside nets to zero, so
     * the caller finds the painter's translation unchanged.
     */
    public static void drawEffects()
    {
        long now = System.currentTimeMillis();
        // Milliseconds since startAnimation: the attack lasts 2500 ms, projectiles are drawn for
        // the first 700 ms, particles begin after 400 ms and the shake lasts 800 ms.
        int elapsed = (int)(now - animStartTime);
        App.painter.translate(SceneManager.cameraX, SceneManager.cameraY);

        if (animating)
        {
            if (elapsed < 2500)
            {
                int posX;

                // Types 10 and 11 slide a row of projectiles toward the target; other types shake the target
                if (attackType == 10)
                {
                    // Linear interpolation that reaches endX at 700 ms. Example: endX 100 gives
                    // startX 230, so at 350 ms posX = 230 + (-130)*350/700 = 165.
                    posX = startX + (endX - startX) * elapsed / 700;

                    if (elapsed < 700)
                    {
                        // Three or more hits draw rows 24 px above, on and 24 px below the base
                        // line; two hits draw rows 12 px above and 12 px below; any other count
                        // draws one row.
                        if (hitCount >= 3)
                        {
                            App.painter.translate(0, -24);
                            // The attack frame switches every three frames and is drawn 56 px
                            // behind the hit image along the travel direction; the column index
                            // picks the mirrored frame when moving left.
                            App.painter.drawImage(attackImages[App.frameCounter / 3 % 2][direction > 0 ? 0 : 1], posX - 56 * direction, 145, 3);
                            App.painter.drawImage(hitImages[1][direction > 0 ? 0 : 1], posX, 145, 3);
                            App.painter.translate(0, 24);
                            App.painter.drawImage(attackImages[App.frameCounter / 3 % 2][direction > 0 ? 0 : 1], posX - 56 * direction, 145, 3);
                            App.painter.drawImage(hitImages[1][direction > 0 ? 0 : 1], posX, 145, 3);
                            App.painter.translate(0, 24);
                            App.painter.drawImage(attackImages[App.frameCounter / 3 % 2][direction > 0 ? 0 : 1], posX - 56 * direction, 145, 3);
                            App.painter.drawImage(hitImages[1][direction > 0 ? 0 : 1], posX, 145, 3);
                            App.painter.translate(0, -24);
                        }
                        else if (hitCount == 2)
                        {
                            App.painter.translate(0, -12);
                            App.painter.drawImage(attackImages[App.frameCounter / 3 % 2][direction > 0 ? 0 : 1], posX - 56 * direction, 145, 3);
                            App.painter.drawImage(hitImages[1][direction > 0 ? 0 : 1], posX, 145, 3);
                            App.painter.translate(0, 24);
                            App.painter.drawImage(attackImages[App.frameCounter / 3 % 2][direction > 0 ? 0 : 1], posX - 56 * direction, 145, 3);
                            App.painter.drawImage(hitImages[1][direction > 0 ? 0 : 1], posX, 145, 3);
                            App.painter.translate(0, -12);
                        }
                        else
                        {
                            App.painter.drawImage(attackImages[App.frameCounter / 3 % 2][direction > 0 ? 0 : 1], posX - 56 * direction, 145, 3);
                            App.painter.drawImage(hitImages[1][direction > 0 ? 0 : 1], posX, 145, 3);
                        }
                    }

                    if (elapsed > 400)
                    {
                        // Every third frame, a particle is spawned 30 px ahead of the projectile
                        // while fewer than two have been spawned; startAnimation resets that
                        // count.
                        if (App.frameCounter % 3 == 0 && particles.spawned < 2)
                        {
                            particles.spawn(posX + direction * 30, 145);
                        }

                        particles.sprite = effectImages[1];
                        particles.animate();
                    }

                    // The marker follows the projectile.
                    playerMarker.originX = posX;
                }
                else if (attackType == 11)
                {
                    posX = startX + (endX - startX) * elapsed / 700;

                    if (elapsed < 700)
                    {
                        // Unlike type 10, only exactly three hits draw three rows here; a larger
                        // count draws a single row.
                        if (hitCount == 3)
                        {
                            App.painter.translate(0, -24);
                            App.painter.drawImage(hitImages[0][direction > 0 ? 0 : 1], posX, 150, 3);
                            App.painter.translate(0, 24);
                            App.painter.drawImage(hitImages[0][direction > 0 ? 0 : 1], posX, 150, 3);
                            App.painter.translate(0, 24);
                            App.painter.drawImage(hitImages[0][direction > 0 ? 0 : 1], posX, 150, 3);
                            App.painter.translate(0, -24);
                        }
                        else if (hitCount == 2)
                        {
                            App.painter.translate(0, -12);
                            App.painter.drawImage(hitImages[0][direction > 0 ? 0 : 1], posX, 150, 3);
                            App.painter.translate(0, 24);
                            App.painter.drawImage(hitImages[0][direction > 0 ? 0 : 1], posX, 150, 3);
                            App.painter.translate(0, -12);
                        }
                        else
                        {
                            App.painter.drawImage(hitImages[0][direction > 0 ? 0 : 1], posX, 150, 3);
                        }
                    }

                    if (elapsed > 400)
                    {
                        if (App.frameCounter % 3 == 0 && particles.spawned < 2)
                        {
                            particles.spawn(posX + direction * 30, 150);
                        }

                        particles.sprite = effectImages[0];
                        particles.animate();
                    }

                    playerMarker.originX = posX;
                }
                else if (elapsed < 800)
                {
                    // For other types, during the first 800 ms the weapon image (switching every
                    // four frames) sits 20 px above the defender while the defender's x jitters
                    // around defenderStartX. defender is non-null here, because startAnimation
                    // only sets animating when it has a defender.
                    App.painter.drawImage(weaponImages[(App.frameCounter >> 2) % 2], defender.originX, defender.originY - 20, 3);
                    defender.originX = defenderStartX + SceneUtil.randomInt(3) - 1;
                    playerMarker.originX = defender.originX;
                }
            }
            else
            {
                // After 2500 ms the animation stops, the defender returns to its saved x and the
                // marker returns to the local avatar.
                animating = false;

                if (defender != null)
                {
                    defender.originX = defenderStartX;
                }

                playerMarker.originX = Avatar.localAvatar.originX;
            }
        }

        if (specialActive && specialImage != null)
        {
            // elapsed is reused for the time since startSpecial. elapsed/10 moves t from 0 to 79
            // over 800 ms, inside positionAt's 0..80 range; after that the image rests at the end
            // point.
            if ((elapsed = (int)(now - specialStartTime)) < 800)
            {
                App.painter.setColor(16711680);
                int[] pos = trajectory.positionAt(elapsed / 10);
                App.painter.drawImage(specialImage, pos[0], pos[1], 3);
            }
            else
            {
                App.painter.drawImage(specialImage, trajectory.toX, trajectory.toY, 3);
            }
        }

        App.painter.translate(-SceneManager.cameraX, -SceneManager.cameraY);
    }

    /**
     * Arms an attack animation against the cached defender. Without a defender from updateDefender
     * no animation starts, though the particle reset and marker move still happen. Example: endX
     * 200 gives startX 90 and direction +1.
     */
    public static void startAnimation(int type, int hits)
    {
        attackType = type;
        hitCount = hits;
        animStartTime = System.currentTimeMillis();

        if (defender != null)
        {
            defenderStartX = defender.originX;
            endX = defender.originX;
            // Projectiles start on the side of the screen opposite the target
            startX = endX < 160 ? 230 : 90;
            direction = startX < 160 ? 1 : -1;
            animating = true;
        }

        ParticleBurst burst = particles;
        burst.spawned = 0;

        // Zeroes the first 24 particle lives together with the spawn count, so each attack starts
        // with an empty burst.
        for (int i = 0; i < 24; i++)
        {
            burst.lives[i] = 0;
        }

        if (attacker != null)
        {
            playerMarker.originX = attacker.originX;
            playerMarker.originY = attacker.originY;
        }
    }

    /**
     * Starts the special effect on a path from 30 px above the avatar to the point (originX -
     * 30*facing, originY + 10). An unknown id leaves any earlier special untouched.
     */
    public static void startSpecial(int playerId)
    {
        Avatar avatar = SceneManager.findPlayerById(playerId);

        if (avatar != null)
        {
            specialStartTime = System.currentTimeMillis();
            trajectory = new Trajectory(avatar.originX, avatar.originY - 30, 0, 0, avatar.originX - 30 * avatar.facing, avatar.originY + 10);
            // The control point takes the midpoint x, computed as (fromX + toX) >> 1 because +
            // binds tighter than >>, and the start y, so the path arcs. Example: an avatar at
            // (100, 200) facing 1 goes from (100, 170) to (70, 210) with control point (85, 170),
            // and positionAt(40) gives (85, 180).
            trajectory.ctrlX = trajectory.fromX + trajectory.toX >> 1;
            trajectory.ctrlY = trajectory.fromY;
            specialActive = true;
        }
    }

    /**
     * Handles every Event built with listener: arg is an Object[] whose first element is the
     * Event, and event.code selects the action.
     */
    public final void invoke(Object arg)
    {
        Event event = (Event)((Object[])arg)[0];
        ChoiceDialog dialog;
        String input;

        switch (event.code)
        {
            case 0:
                // Code 0 opens a single-field amount dialog whose confirm event is code 1.
                dialog = Dialog.createDialog("S\u1ed1 ti\u1ec1n c\u01b0\u1ee3c:", new Event(1, Event.CANCEL.name, listener), Event.BACK, 1);
                dialog.selectable = true;
                break;
            case 1:
                // Popup.current must still be that ChoiceDialog, or the cast fails.
                input = ((ChoiceDialog)Popup.current).getItemText(0);
                int amount;
                try
                {
                    amount = Integer.parseInt(input);
                }
                catch (NumberFormatException e)
                {
                    // An empty or non-numeric amount counts as no bet (0), as in the bet game.
                    amount = 0;
                }

                // Example with 500 coins: "600" and "-1" are refused with a warning, while "abc"
                // becomes 0 and is sent.
                if (amount < 0)
                {
                    Dialog.showWarning("S\u1ed1 ti\u1ec1n c\u01b0\u1ee3c kh\u00f4ng \u0111\u01b0\u1ee3c \u00e2m");
                }
                else if (amount > Globals.primaryItem.coins)
                {
                    Dialog.showWarning("B\u1ea1n kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 c\u01b0\u1ee3c");
                }
                else
                {
                    int roomId = Globals.roomId;
                    // Each request in this method writes two leading bytes and the room id, then
                    // any extra fields, sends the message and then closes its streams.
                    Message msg = new Message(108);

                    try
                    {
                        msg.getOutput().writeByte(19);
                        msg.getOutput().writeByte(2);
                        msg.getOutput().writeInt(roomId);
                        msg.getOutput().writeInt(amount);
                    }
                    catch (Exception e) {}

                    GameHelper.connection.send(msg);
                    msg.closeStreams();
                    Dialog.showDefaultMessage();
                }

                break;
            case 2:
            {
                // Code 2 is the host's start request and carries no extra fields.
                int roomId = Globals.roomId;
                Message msg = new Message(108);

                try
                {
                    msg.getOutput().writeByte(19);
                    msg.getOutput().writeByte(7);
                    msg.getOutput().writeInt(roomId);
                }
                catch (Exception e) {}

                GameHelper.connection.send(msg);
                msg.closeStreams();
                Dialog.showDefaultMessage();
                break;
            }
            case 3:
            {
                // The ready flag flips locally before the request is sent, and the new value goes
                // out as 1 or 0.
                Avatar.localAvatar.ready = !Avatar.localAvatar.ready;
                Dialog.showDefaultMessage();
                int roomId = Globals.roomId;
                boolean ready = Avatar.localAvatar.ready;
                Message msg = new Message(108);

                try
                {
                    msg.getOutput().writeByte(19);
                    msg.getOutput().writeByte(1);
                    msg.getOutput().writeInt(roomId);
                    msg.getOutput().writeByte(ready ? 1 : 0);
                }
                catch (Exception e) {}

                GameHelper.connection.send(msg);
                msg.closeStreams();
                // Leaves no current command until updateCommands rebuilds it with the new label.
                currentCommand = null;
                break;
            }
            case 4:
                // Code 4 (select) clears the game flags and only then turns aiming on.
                GameFlags.resetFlags();
                GameFlags.setAiming(true);
                break;
            case 5:
                // Code 5 builds the room menu, and only the host also gets codes 6 and 0 (bet).
                // The last entry is handled by MenuScreen.screen, so its code 0 never reaches this
                // method.
                Vector menu = new Vector();

                if (hostId == Globals.primaryItem.id)
                {
                    menu.addElement(new Event(6, "\u0110u\u1ed5i", listener));
                }

                menu.addElement(new Event(7, "T\u00fai \u0111\u1ed3", listener));

                if (hostId == Globals.primaryItem.id)
                {
                    menu.addElement(new Event(0, GameHelper.getText(524), listener));
                }

                menu.addElement(new Event(8, "C\u1eeda h\u00e0ng", listener));
                menu.addElement(new Event(0, "C\u1ed9ng \u0111\u1ed3ng", MenuScreen.screen));
                App.currentScreen.openMenu(menu, 0);
                break;
            case 6:
                // Code 6 sends the other player's id; when there is no other player, nothing is
                // sent.
                Avatar avatar = SceneManager.findOtherPlayer();

                if (avatar != null)
                {
                    int roomId = Globals.roomId;
                    int targetId = avatar.playerId;
                    Message msg = new Message(108);

                    try
                    {
                        msg.getOutput().writeByte(19);
                        msg.getOutput().writeByte(9);
                        msg.getOutput().writeInt(roomId);
                        msg.getOutput().writeInt(targetId);
                    }
                    catch (Exception e) {}

                    GameHelper.connection.send(msg);
                    msg.closeStreams();
                }

                break;
            case 7:
                // Code 7: when the command menu is the current screen and consumeBack returns
                // true, the bag request is skipped.
                if (CommandMenu.menuTitle.equals(App.currentScreen.title))
                {
                    CommandMenu commandMenu = (CommandMenu)App.currentScreen;

                    if (commandMenu.consumeBack())
                    {
                        return;
                    }
                }

                GameHelper.sendBagRequest();
                Dialog.showDefaultMessage();
                break;
            case 8:
                // Code 8 opens a UiText screen; as the last case it needs no break.
                UiText.openScreen((byte)6);
                Dialog.showDefaultMessage();
        }
    }

    /**
     * Loads the two images lazily from the packed file and keeps them until unloadResources;
     * returns them as {banner, icon}.
     */
    public static Bitmap[] loadSpecialImages()
    {
        if (iconImage == null)
        {
            iconImage = PackedImageLoader.loadImageFrom("/battle.dat", 1);
        }

        if (bannerImage == null)
        {
            bannerImage = PackedImageLoader.loadImageFrom("/battle.dat", 4);
        }

        return new Bitmap[] {bannerImage, iconImage};
    }

    /**
     * Quadratic Bezier from (fromX, fromY) to (toX, toY) around (ctrlX, ctrlY). positionAt takes t in 0..80, where 80 is the end.
     */
    static final class Trajectory
    {
        int fromX;
        int fromY;
        int ctrlX;
        int ctrlY;
        int toX;
        int toY;

        Trajectory(int fromX, int fromY, int ctrlX, int ctrlY, int toX, int toY)
        {
            this.fromX = fromX;
            this.fromY = fromY;
            this.ctrlX = ctrlX;
            this.ctrlY = ctrlY;
            this.toX = toX;
            this.toY = toY;
        }

        /**
         * The weights rest², 2·rest·t and t² always add up to 80² = 6400, so dividing by 6400
         * gives a weighted average: t = 0 returns the start point and t = 80 the end point.
         * Integer division truncates.
         */
        final int[] positionAt(int t)
        {
            int rest = 80 - t;
            return new int[] {(rest * rest * fromX + 2 * rest * t * ctrlX + t * t * toX) / 6400, (rest * rest * fromY + 2 * rest * t * ctrlY + t * t * toY) / 6400};
        }
    }
}

/*
 * Runs a two-row slot-machine betting screen inside a popup. The player sets a bet through a
 * dialog, a spin request carrying that bet is sent over GameHelper.connection, and the reels
 * animate until a result brings them to rest. invoke handles soft-key and dialog events by their
 * code, and startRound resets and starts the reels. setResult stores the outcome and chosen
 * symbols and works out where each column must stop, update moves the reels every tick and
 * announces the result once, and render draws the layout, the reels and the blinking message. The
 * reel arrays are shared by all of these. resetReels rebuilds them and clears the selections, so
 * startRound has to come before setResult, and pickTargets needs reelSymbols already filled.
 */
package app.game.bet;

import app.cache.ChoiceDialog;
import app.cache.Dialog;
import app.cache.Popup;
import app.cache.ScrollBar;
import app.event.Event;
import app.event.TileSheet;
import app.farm.scene.Assets;
import app.farm.scene.SceneManager;
import app.farm.scene.SceneUtil;
import app.menu.Globals;
import app.net.GameHelper;
import app.net2.Message;
import app.ui.App;
import app.ui.chat.UiPainter;
import app.ui.effects.BurstEffect;
import app.ui.effects.FloatingText;
import game.platform.Bitmap;
import ui.render.PackedImageLoader;
import ui.render.Theme;

/**
 * A Popup subclass that uses the inherited soft-key slots, dialog stack and effects list. Each
 * Event made here carries this screen and a code, and invoke switches on that code.
 */
public final class BetGameScreen extends Popup
{

    /**
     * The constructor copies this value into screenName.
     */
    public static String SCREEN_ID = "BET_GAME_SCREEN";
    //possible game modes
    private byte mode;
    /**
     * A tile sheet in which tile n-1 draws reel value n, since reel values start at 1. Only the
     * mode 1 branch of the constructor loads it.
     */
    private TileSheet symbolSet;
    /**
     * An outcome of 0 shows text 529 and -1 shows text 530. Any other value counts as a win: it
     * plays effects and credits prize to the player's coins. In mode 1, -1 is also set when no
     * result arrives within 45 seconds.
     */
    private int outcome;
    //symbols on the reels
    private int[][][] reelSymbols;
    //symbols the reels will stop at
    private int[][] selections;
    //correct position of selections on reels
    private int[][] targetPositions;
    //speed of reel symbols
    private int[][] speeds;
    //current vertical position of reel symbols
    private int[][] positions;
    //is a reel currently spinning, stopping or ready to be spun?
    private boolean spinning[], stopping[];
    /**
     * The cap on how far acceleration raises a column's speed. Starting from the speeds set in
     * resetReels (-1 down to -8), one step per tick takes 16 to 23 ticks to reach 15.
     */
    private int maxSpeed = 15;
    /**
     * Set by startRound; update compares it with the clock for the 45000 ms timeout.
     */
    private long startTime;
    /**
     * Result text that drawMessage blinks while it is non-null. startRound clears it.
     */
    private String message;
    /**
     * Event with code 1 that update places in the middle soft-key slot while the reels are idle
     * and a positive bet is set. Its name toggles between promptText and empty to make it blink.
     */
    private Event blinkLabel;
    /**
     * Kept at zero or above by the parse in invoke code 4. In mode 1, a spin request is only sent
     * when bet is above 0.
     */
    private int bet = 0;
    /**
     * Starts as text 523; startRound switches it to text 534 for later rounds.
     */
    private String promptText = GameHelper.getText(523);
    /**
     * Set by setResult and added to the player's coins when the outcome is a win.
     */
    private int prize;
    /**
     * The input item of the bet dialog, read when its OK event (code 4) arrives.
     */
    private ScrollBar response;
    /**
     * Cell size of each reel column. update and pickTargets use a literal 50 as the symbol step,
     * while drawReels uses rh, so changing the height alone would misalign the symbols.
     */
    private int cellWidth = 50, cellHeight = 50;
    /**
     * True for screens narrower than 240 pixels; render then uses the compact header layout.
     */
    private boolean smallScreen;
    /**
     * Drawn at the bottom right on larger screens. It is loaded with index 82 and swapped to index
     * 83 after a win.
     */
    private Bitmap profileImage;

    /**
     * Sets up the soft keys (left is code 2, the bet dialog; right is code 0, leave; middle is
     * code 1, play) and the per-row flag arrays. speeds is sized here so that drawReels can draw
     * the empty cell grid before resetReels has ever run.
     */
    public BetGameScreen()
    {
        super(true);
        SceneManager.configureRenderer(this);
        mode = 1;
        screenName = SCREEN_ID;
        //opens the bet dialog
        leftEvent = new Event(2, GameHelper.getText(524), this);
        //starts the round
        blinkLabel = new Event(1, "", this);
        rightEvent = new Event(0, GameHelper.getText(11), this);

        // mode was set to 1 just above, so the case 1 branch supplies the arrays used later.
        switch (mode)
        {
            case 0:
            {
                spinning = new boolean[]
                        {
                                false, false
                        };
                stopping = new boolean[]
                        {
                                false, true
                        };
                speeds = new int[1][3];
            }
            break;
            case 1:
            {
                spinning = new boolean[]
                        {
                                false, false
                        };
                stopping = new boolean[]
                        {
                                false, false
                        };
                // Two rows of three columns. drawReels loops over this shape to draw the cell
                // backgrounds.
                speeds = new int[2][3];
                //load the symbols used in the game
                symbolSet = new TileSheet(PackedImageLoader.loadImageFrom("/common.dat",
                        24), 6);
            }
            break;
        }
        profileImage = SceneUtil.scale(PackedImageLoader.loadImageFrom("/profile.dat",
                82));
        // Chosen once at construction; render reads it every frame.
        smallScreen = App.screenWidth < 240;
        maxSpeed = 15;
    }

    /**
     * o is an Object[] whose first element is the Event that fired. Its code selects the action: 0
     * leave, 1 play, 2 open the bet dialog, 4 dialog OK, 5 confirmed leave. The two mode branches
     * differ mainly in that mode 1 sends a server request instead of starting the round locally.
     */
    public final void invoke(Object o)
    {

        switch (mode)
        {
            case 0:
                switch (((Event) ((Object[]) o)[0]).code)
                {
                    case 1:
                    {
                        //play the game
                        if (spinning[0] || spinning[1])
                        {
                            Dialog.showWarning(GameHelper.getText(48));
                        }
                        else
                        {
                            //warn if the bet is negative
                            if (bet < 0)
                            {
                                Dialog.showWarning(GameHelper.getText(525));
                            }
                            // Mode 0 starts the reels directly, with no server round-trip.
                            startRound();
                        }
                    }
                    break;
                    case 2:
                        //let the player enter their bet
                        Dialog.createDialog(GameHelper.getText(524),
                                new Event(4,
                                        GameHelper.getText(59), this), Event.BACK,
                                1);
                        // Reads the dialog that createDialog has just made current, so this must
                        // come straight after it.
                        response = ((ChoiceDialog) current).contentItem;
                        break;
                    case 4:
                        //retrieve the player's bet
                        pop(current);
                        try
                        {
                            // Any input that fails to parse, such as "abc", falls to the catch and
                            // leaves bet at 0.
                            bet = Integer.parseInt(response.getText());
                            // Negative input clamps to 0; for example "-5" becomes 0.
                            bet = bet > 0 ? bet : 0;
                        }
                        catch (Exception e)
                        {
                            bet = 0;
                        }
                        break;
                    case 0:
                        switchTo(null);
                }
                break;
            case 1:
                switch (((Event) ((Object[]) o)[0]).code)
                {
                    case 1:
                    {
                        // Resets the dialog area before any warning is shown.
                        Dialog.showDefaultMessage();
                        //play the game
                        if (spinning[0] || spinning[1])
                        {
                            Dialog.showWarning(GameHelper.getText(48));
                        }
                        else
                        {
                            //make sure the bet is positive
                            if (bet <= 0)
                            {
                                Dialog.showWarning(GameHelper.getText(525));
                                // Returns without sending anything, so a zero bet never reaches
                                // the connection.
                                return;
                            }
                            //request the spin to be made on the server
                            Message msg;
                            // Request of type 108 with payload bytes 11 and 1 followed by the bet
                            // as an int. This branch does not call startRound or setResult, so the
                            // reels stay still here.
                            msg = new Message(108);
                            //initialize for sending
                            try
                            {
                                msg.getOutput().writeByte(11);
                                msg.getOutput().writeByte(1);
                                msg.getOutput().writeInt(bet);
                            }
                            catch (Exception e)
                            {
                            }
                            // The message is sent even if a write in the try block threw.
                            GameHelper.connection.send(msg);
                            //release the message streams
                            msg.closeStreams();
                            break;
                        }
                    }
                    break;
                    case 0:
                        // Confirming fires code 5 back into invoke; BACK closes the dialog without
                        // leaving.
                        Dialog.showConfirm(GameHelper.getText(86),
                                new Event(5, GameHelper.getText(59), this),
                                Event.BACK);
                        break;
                    case 2:
                        //let the player enter their bet
                        if (spinning[0] || spinning[1])
                        {
                            Dialog.showWarning(GameHelper.getText(48));
                            return;
                        }
                        // Only reached when neither row spins, so the bet cannot change while a
                        // round is running.
                        Dialog.createDialog(GameHelper.getText(524),
                                new Event(4,
                                        GameHelper.getText(59), this), Event.BACK,
                                1);
                        response = ((ChoiceDialog) current).contentItem;
                        break;
                    case 4:
                        //retrieve the player's bet
                        pop(current);
                        try
                        {
                            bet = Integer.parseInt(response.getText());
                            // A bet of 0 is kept here but refused by the bet <= 0 check when
                            // playing.
                            bet = bet >= 0 ? bet : 0;
                        }
                        catch (Exception e)
                        {
                            bet = 0;
                        }
                        break;
                    case 5:
                        //close the confirmation, then leave
                        pop(current);
                        switchTo(null);
                }
                break;
        }
    }

    /**
     * resetReels clears selections and targetPositions, and only then are the spinning flags set.
     * A result delivered through setResult must therefore arrive after this call, or it is wiped.
     * startTime starts the 45-second wait checked in update.
     */
    public final void startRound()
    {
        //reset the canvas
        promptText = GameHelper.getText(534);
        message = null;
        // Closes any open dialog so that it does not cover the reels as they start.
        Dialog.dismissCurrent();
        //reset the game
        resetReels();
        //start the round
        switch (mode)
        {
            case 0:
            {
                spinning[0] = true;
                spinning[1] = false;
            }
            break;
            case 1:
            {
                // Reloads index 82, which undoes the index 83 image set after a previous win.
                profileImage = SceneUtil.scale(PackedImageLoader.loadImageFrom("/profile.dat",
                        82));
                spinning[0] = spinning[1] = true;
            }
            break;
        }
        //set the starttime
        startTime = System.currentTimeMillis();
    }

    /**
     * Stores the round's result. selection1 and selection2 hold one reel value per column for each
     * row; the outer array refers to the caller's own row arrays. pickTargets then marks both rows
     * as stopping and computes each column's stop position. In mode 1 it keeps these selections
     * because they are non-null. A value that is not present in a column leaves that column's
     * target at 0.
     */
    public final void setResult(int outcome, int prize, int[] selection1, int selection2[])
    {
        this.outcome = outcome;
        this.prize = prize;
        this.selections = new int[2][];
        this.selections[0] = selection1;
        this.selections[1] = selection2;
        pickTargets();
    }

    /**
     * draws the current state of the reels
     */
    public final void render()
    {
        // Clears the whole screen each frame before any layout is drawn.
        App.painter.setColor(0xFBFFFE);
        App.painter.fillRect(0, 0, App.screenWidth, App.screenHeight);
        int y;
        switch (mode)
        {
            case 0:
            {
                // Mode 0 centres its single row vertically, with the header above it and the bet
                // line below.
                y = App.centerY - (cellHeight >> 1);
                //draw the header text
                Assets.textFont.drawText(App.painter,
                        GameHelper.getText(526),
                        App.centerX, y - Assets.textFont.getHeight() -
                                (Theme.iconGap << 1), 17);
                if (bet > 0)
                {
                    Assets.textFont.drawText(App.painter,
                            GameHelper.getText(524) + ": " + bet +
                                    " " + GameHelper.getText(84), App.centerX,
                            y + cellHeight + (Theme.iconGap << 1), 17);
                }
                else
                {
                    Assets.textFont.drawText(App.painter,
                            GameHelper.getText(527), App.centerX,
                            y + cellHeight + (Theme.iconGap << 1), 17);
                }
                drawReels(y, 0);
                //set the status
                UiPainter.drawStatus(Globals.primaryItem, true);
                drawMessage(App.centerY + cellHeight + Assets.textFont.getHeight());
            }
            break;
            case 1:
            {
                // Header baseline under the top status area, which is shorter on small screens.
                y = (smallScreen ? (Assets.boldFont.getHeight() + Theme.iconGap) :
                        (Theme.lineHeight + (Theme.iconGap << 2))) + Theme.iconGap;
                //draw the current bet
                if (bet > 0)
                {
                    // Right-aligned against the screen edge, with an iconGap margin.
                    Assets.textFont.drawText(App.painter,
                            GameHelper.getText(524) + ": " + bet +
                                    " " + GameHelper.getText(
                                    84), App.screenWidth - Theme.iconGap, y, 24);
                }
                else
                {
                    Assets.textFont.drawText(App.painter, GameHelper.getText(527),
                            App.screenWidth - Theme.iconGap, y, 24);
                }
                //middle
                Bitmap icon = Globals.primaryItem.getIcon();
                // Small screens show only the player's name, without the icon.
                if (smallScreen)
                {
                    Assets.textFont.drawText(App.painter,
                            Globals.primaryItem.name, Theme.iconGap, y, 20);
                }
                else
                {
                    App.painter.drawImage(icon, Theme.iconGap, y, 0);
                    Assets.textFont.drawText(App.painter,
                            Globals.primaryItem.name, Theme.iconGap + icon.getWidth(), y,
                            20);
                }
                // Advances y by the icon height in both layouts, even where the icon was not
                // drawn.
                y += icon.getHeight();
                y += Theme.iconGap;
                if (smallScreen)
                {
                    // On small screens text 532 sits near the bottom right, and the coin balance
                    // is drawn at the top right.
                    Assets.textFont.drawText(App.painter, GameHelper.getText(532),
                            App.screenWidth - Theme.iconGap,
                            App.screenHeight - Theme.margin - (Theme.iconGap) -
                                    Assets.textFont.getHeight(), 24);
                    //draw the coin balance
                    final String coinStr = SceneUtil.formatNumber(Globals.primaryItem.coins);
                    final int stringWidth = Assets.boldFont.measureText(coinStr);
                    // The coin is placed 13 pixels left of the balance text's width and the text 3
                    // pixels left of the edge, which puts the coin just before the number.
                    App.painter.drawImage(
                            Assets.coin,
                            App.screenWidth - stringWidth - 13,
                            Theme.iconGap, 17);
                    Assets.boldFont.drawTextAt(App.painter,
                            coinStr,
                            App.screenWidth - stringWidth - 3, Theme.iconGap);
                }
                else
                {
                    // On larger screens the profile image sits at the bottom right, and text 532
                    // is right-aligned against the image's left edge.
                    App.painter.drawImage(profileImage, App.screenWidth - Theme.iconGap,
                            App.screenHeight - Theme.margin - (Theme.iconGap) -
                                    profileImage.getHeight(), 24);
                    Assets.textFont.drawText(App.painter, GameHelper.getText(532),
                            App.screenWidth - Theme.iconGap -
                                    profileImage.getWidth(),
                            App.screenHeight - Theme.margin - (Theme.iconGap) -
                                    Assets.textFont.getHeight(), 24);
                    //set the status
                    UiPainter.drawStatus(Globals.primaryItem, true);
                }
                //show the reels
                drawReels(App.centerY - cellHeight, Theme.iconGap << 1);
                // Centred on centerY, which lies in the band between the two rows placed by
                // drawReels.
                drawMessage(App.centerY);
            }
            break;
        }
        // dialogs, effects and the soft-key bar over the reels
        super.render();
    }

    /**
     * draws the blinking result message
     */
    private void drawMessage(int y)
    {
        // Visible while (frameCounter >> 2) % 8 is 3 to 7. Each value lasts 4 frames, so the
        // message shows for 20 frames out of every 32.
        if (message != null && (App.frameCounter >> 2) % 8 > 2)
        {
            App.painter.setColor(0xFF7F00);
            // Orange box 96 by 26 centred horizontally, with a 100 by 30 outline drawn two pixels
            // outside it.
            App.painter.fillRect(App.centerX - 48, y - 13, 96, 26);
            App.painter.setColor(0xA4ACA7);
            UiPainter.drawOutline(App.centerX - 50, y - 15, 100,
                    26 + 4, App.painter);
            Assets.boldFont.drawText(App.painter, message, App.centerX, y -
                    (Assets.textFont.getHeight() >> 1), 17);
        }
    }

    /**
     * draws the reel items to the canvas
     */
    private void drawReels(int y, final int gap)
    {
        // Shifts the grid up by gap, so the rows sit gap higher than the y passed in.
        y -= gap;
        // the symbols go into the same rows as the cells
        final int y1 = y;

        int x2;
        int rw, rh;
        //calcute number of items
        final int items = 3;
        rw = cellWidth;
        rh = cellHeight;
        //offset of reels
        x2 = (App.screenWidth - items * rw - (Theme.iconGap << 1)) / 2;
        // Clamps to 0 so that a screen narrower than the grid starts at the left edge instead of a
        // negative x.
        final int x1 = x2 > 0 ? x2 : 0;
        x2 = x1;

        // The cell grid follows the shape of speeds, so it is drawn even when reelSymbols is still
        // null.
        for (int i = 0; i < speeds.length; ++i)
        {
            for (int j = 0; j < speeds[i].length; ++j)
            {
                //draw the border
                App.painter.setColor(0xA4ACA7);
                // A grey square inset by 2, then the row colour inset by 3, leaving a one-pixel
                // grey frame inside the outline.
                App.painter.fillRect(x2 + 2, y + 2, rw - 4, rh - 4);
                //fill in the background of the reel
                if (i == 0)
                {
                    App.painter.setColor(0x006AD9);
                }
                else
                {
                    App.painter.setColor(0x13BD68);
                }
                App.painter.fillRect(x2 + 3, y + 3, rw - 6, rh - 6);
                App.painter.setColor(0xAFA28C);
                UiPainter.drawOutline(x2, y, rw, rh, App.painter);
                x2 += rw + Theme.iconGap;
            }
            x2 = x1;
            // The row step is 2 * gap + font height + 10. The symbol loop below uses the same
            // step, so the two must stay equal.
            y += (gap << 1) + Assets.textFont.getHeight() + 10;
        }
        //draw each reel item defined
        if (reelSymbols != null)
        {
            x2 = x1;
            y = y1;
            final int cx = App.painter.getClipX(), cy = App.painter.getClipY(),
                    cw = App.painter.getClipWidth(), ch = App.painter.getClipHeight();
            int w = 0, h = 0;
            // h equals (symbols per column - 1) * 50: 450 for mode 0's ten symbols and 250 for
            // mode 1's six. At a target position this brings the chosen symbol into the cell.
            switch (mode)
            {
                case 0:
                {
                    h = 450;
                    w = 30;
                }
                break;
                case 1:
                {
                    h = 250;
                    w = 30;
                }
                break;
            }
            for (int i = 0; i < reelSymbols.length; ++i)
            {
                // Limits drawing to the cell interior, y+3 to y+47. rw is used for the height
                // because the cells are square.
                App.painter.clipRect(0, y + 3, App.screenWidth, rw - 6);
                for (int j = reelSymbols[i].length; --j >= 0;)
                {
                    for (int k = reelSymbols[i][j].length; --k >= 0;)
                    {
                        // The symbol at index k is drawn at y - h + position + 50k. At target 7 +
                        // (len-1-i)*50, the symbol at index i lands at y+7. For example, in mode 1
                        // with i = 2 the target is 157, and y - 250 + 157 + 100 = y+7. The x
                        // offset (rw - w) >> 1 = 10 centres the 30-wide tile.
                        symbolSet.drawTile(reelSymbols[i][j][k] - 1, x2 +
                                (rw - w >> 1), y - h + positions[i][j] + (k * rh),
                                App.painter);
                    }
                    x2 += rw + Theme.iconGap;
                }
                x2 = x1;
                y += (gap << 1) + Assets.textFont.getHeight() + 10;
                // Puts back the saved clip before the next row's clipRect, so each row clips
                // against the original area.
                App.painter.setClip(cx, cy, cw, ch);
            }
            //restore the clip
            App.painter.setClip(cx, cy, cw, ch);
        }
    }

    /**
     * resets the game
     */
    private void resetReels()
    {
        // Clears both rows' flags so that update does nothing until startRound sets spinning
        // again.
        spinning[0] = spinning[1] = false;
        stopping[0] = stopping[1] = false;
        if (mode == 0)
        {
            //set the speeds if the start positions
            speeds = new int[][]
                    {
                            {
                                    -1, -2, -3
                            }
                    };
            positions = new int[][]
                    {
                            {
                                    50, 50, 50
                            }
                    };
            //initialize the images on the reels
            reelSymbols = new int[1][3][10];
        }
        else if (mode == 1)
        {
            //set the speeds if the start positions
            speeds = new int[][]
                    {
                            {
                                    -1, -3, -5
                            },
                            {
                                    -4, -6, -8
                            }
                    };
            positions = new int[][]
                    {
                            {
                                    50, 50, 50
                            },
                            {
                                    50, 50, 50
                            }
                    };
            //initialize the images on the reels
            reelSymbols = new int[2][3][6];
        }
        //reset the targets and selections
        targetPositions = selections = null;
        //now make random values for the reels
        SceneUtil.seed = System.currentTimeMillis() >> 2;
        // Fills each column from its last slot down with values nextInt(length) + 1, redrawing any
        // duplicate. Each column ends up holding distinct values, so a selected value matches at
        // most one slot and pickTargets finds a single stop position.
        for (int i = 0; i < reelSymbols.length; ++i)
        {
            //initialize the slots to have random values with no duplicates
            for (int j = reelSymbols[i].length; --j >= 0;)
            {
                //change the images
                for (int k = reelSymbols[i][j].length; --k >= 0;)
                {
                    // The +1 keeps every value at 1 or above. Slots not yet filled hold 0 in the
                    // freshly allocated array and so never count as duplicates.
                    final int item = SceneUtil.nextInt(reelSymbols[i][j].length) + 1;
                    boolean duplicate = false;
                    for (int l = reelSymbols[i][j].length; --l >= 0;)
                    {
                        if (reelSymbols[i][j][l] == item)
                        {
                            duplicate = true;
                            break;
                        }
                    }
                    if (duplicate)
                    {
                        // ++k cancels the loop's --k, so the same slot is drawn again.
                        ++k;
                        continue;
                    }
                    reelSymbols[i][j][k] = item;
                }
            }
        }
    }

    /**
     * Runs once per tick for each row. Columns accelerate until stopping is set, then slow down
     * and snap onto their targets. When all three columns of a row rest on target, the row stops,
     * and once both rows have stopped the result is announced a single time.
     */
    public final void update()
    {
        super.update();
        int stoppedReels;
        int step, j;
        for (int l = 0; l < speeds.length; ++l)
        {
            //check whether the items of the reel have stopped or are rolling
            //a complete stop means all items of the reel have stopped
            stoppedReels = 0;

            if (spinning[l])
            {
                // The timeout only applies while no result has been stored.
                if (selections == null)
                {
                    // 45000 ms after startRound with no result, both rows are forced to stop.
                    if ((System.currentTimeMillis() - startTime) > 45000 && !stopping[l])
                    {
                        // Set for both rows at once, so the second row's own check sees stopping
                        // and does not repeat this block.
                        stopping[0] = stopping[1] = true;

                        if (mode == 0)
                        {
                            outcome = 0;
                            prize = 0;
                            pickTargets();
                        }
                        //no result arrived in time, fail the spin
                        else
                        {
                            // In mode 1, pickTargets then falls back to its default selections,
                            // because selections is still null.
                            outcome = -1;
                            pickTargets();
                        }
                    }
                }
                // Columns are processed from index 2 down to 0.
                for (j = speeds[l].length; --j >= 0;)
                {
                    //stopping? then check for
                    // whether the j item is on its target
                    if (!stopping[l])
                    {
                        //still not stopping, go faster
                        ++speeds[l][j];
                        // Speeds start negative, so a column drifts backwards for a few ticks
                        // before moving forward. For example, a speed of -8 needs 8 ticks to reach
                        // 0 and 23 to reach the cap of 15.
                        if (speeds[l][j] > maxSpeed)
                        {
                            speeds[l][j] = maxSpeed;
                        }
                    }
                    else
                    {
                        //the item has stopped
                        if (targetPositions[l][j] == positions[l][j])
                        {
                            // Counts the columns of row l that sit exactly on target; the continue
                            // skips the move so they stay put.
                            ++stoppedReels;
                            //continue since the item has stopped
                            continue;
                        }
                        else if (targetPositions[l][j] > positions[l][j] ||
                                speeds[l][j] == 0)//slow down
                        {
                            // Slowing happens with the target ahead or at speed 0. A column already
                            // past its target keeps its speed until it wraps and comes back from
                            // below. The floor of 1 keeps it moving, so it always reaches the
                            // target. From 15 it takes 14 ticks to drop to 1.
                            --speeds[l][j];
                            if (speeds[l][j] <= 1)
                            {
                                speeds[l][j] = 0x0001;
                            }
                        }
                    }
                    // Moves the column by its current speed. While stopping, the speed is at least
                    // 1 unless the column is already on target.
                    positions[l][j] += speeds[l][j];
                    //is the offset <= 10? then coerce the item to its target
                    if (targetPositions != null)
                    {
                        // Snaps when the target is at most 10 ahead. This makes exact equality
                        // reachable even at speeds above 1; for example, a position of 150 against
                        // a target of 157 snaps at once.
                        if (targetPositions[l][j] > positions[l][j])
                        {
                            step = targetPositions[l][j] - positions[l][j];
                            if (step <= 10)
                            {
                                positions[l][j] = targetPositions[l][j];
                            }
                        }
                    }
                    // Past len * 50 (300 for six symbols) the column wraps to -5 and comes back
                    // from below. Every target from 7 upward is then ahead again.
                    if (positions[l][j] > (reelSymbols[l][0].length * 50))
                    {
                        positions[l][j] = -5;
                    }
                }
            }
            //if the stopped reels are equal to the reels, it is safe
            //to indicate
            if (stoppedReels == 3)
            {
                //declare the reel stopped and ready for use
                spinning[l] = stopping[l] = false;
                // The result waits for the other row, so it is announced only when the last row
                // stops.
                if (spinning[0] || spinning[1])
                {
                    continue;
                }

                //figure if the player has won or not
                if (outcome == 0)
                {
                    // A no-win result shows text 529.
                    message = GameHelper.getText(529);
                }
                else if (outcome == -1)
                {
                    // A failed round, including the 45-second timeout in mode 1, shows text 530.
                    message = GameHelper.getText(530);
                }
                else
                {
                    // Any other outcome is a win and shows text 528.
                    message = GameHelper.getText(528);
                    if (mode == 1)
                    {
                        // Switches the profile image to index 83; the next startRound loads 82
                        // again.
                        profileImage = SceneUtil.scale(PackedImageLoader.loadImageFrom(
                                "/profile.dat",
                                83));
                    }
                    // Both effects are added to the inherited effects list, which the popup's own
                    // update and render drive.
                    BurstEffect burst = new BurstEffect(null);
                    burst.start();
                    effects.addElement(burst);
                    // A positive prize is prefixed with text 80, and any other value is shown as
                    // the bare number.
                    FloatingText prizeText =
                            new FloatingText(App.centerX, App.centerY, prize > 0 ?
                                    GameHelper.getText(80) + prize :
                                    Long.toString(prize), Assets.coin, null);
                    prizeText.start();
                    effects.addElement(prizeText);
                    //credit the prize to the player
                    Globals.primaryItem.coins += prize;
                }
            }
        }
        //update the selection items with one event
        if (!spinning[0] && !spinning[1] && bet > 0)
        {
            // Visible while (frameCounter >> 1) % 10 is 6 to 9. Each value lasts 2 frames, so the
            // prompt shows for 8 frames out of every 20.
            if (((App.frameCounter >> 1) % 10) > 5)
            {
                blinkLabel.name = promptText;
            }
            else
            {
                blinkLabel.name = "";
            }
            // The play key appears only while idle with a positive bet.
            middleEvent = this.blinkLabel;
        }
        else
        {
            // Clearing the slot removes the play key while a row spins or no bet is set.
            middleEvent = null;
        }
    }

    /**
     * sets the items the players choices would lie on
     */
    private void pickTargets()
    {

        // A new array with both rows stopping replaces the old one, so update begins slowing every
        // column on its next tick.
        stopping = new boolean[]
                {
                        true, true
                };
        int number, pick, index = 0;
        //now make random values for the reels
        SceneUtil.seed = System.currentTimeMillis() >> 2;
        // Both branches fill targetPositions and selections for the shape of reelSymbols, so
        // resetReels must already have built it.
        switch (mode)
        {
            case 0:
            {
                //choose possible selections for the current game
                targetPositions = new int[1][3];
                selections = new int[][]
                        {
                                {
                                        -1, -1, -1
                                }
                        };
                int duplicate = 0;
                int slot = 0;
                // Outcome 0 in mode 0 makes exactly two of the three columns match.
                if (outcome == 0)
                {
                    //possible value for the game
                    number = SceneUtil.nextInt(10) + 1;
                    //pick a random index
                    pick = SceneUtil.nextInt(25);
                    // pick % 3 picks which two positions form the pair; index is the odd one
                    // and slot a member of the pair.
                    switch (pick % 3)
                    {
                        case 0:
                        {
                            selections[0][0] = selections[0][1] = number;
                            slot = 0;
                            index = 2;
                        }
                        break;
                        case 1:
                            selections[0][0] = selections[0][2] = number;
                            slot = 0;
                            index = 1;
                            break;
                        case 2:
                            selections[0][1] = selections[0][2] = number;
                            slot = 1;
                            index = 0;
                    }
                    //make the remaining item differ from the pair
                    selections[0][index] = selections[0][slot];

                    // The odd column starts equal to the pair, so it is drawn at least once and
                    // redrawn until it differs.
                    while (selections[0][index] == selections[0][slot])
                    {
                        selections[0][index] = SceneUtil.nextInt(10) + 1;
                    }
                }
                else if (outcome > 0)
                {
                    //all three items match
                    selections[0][2] = selections[0][1] = selections[0][0] =
                            SceneUtil.nextInt(100) % 10 + 1;
                }
                else
                {
                    //no match is possible, set the items to be different
                    index = selections[0].length;
                    // Fills the columns from 2 down to 0. The -1 starting values never equal a
                    // number from 1 to 10.
                    while (--index >= 0)
                    {
                        number = SceneUtil.nextInt(10) + 1;
                        //make sure the numbers are unique
                        duplicate = 0;
                        for (slot = selections[0].length; --slot >= 0;)
                        {
                            if (selections[0][slot] == number)
                            {
                                duplicate = 1;
                                break;
                            }
                        }
                        if (duplicate != 0)
                        {
                            // ++index cancels the loop's --index, so a duplicate draws the same
                            // column again.
                            ++index;
                        }
                        else
                        {
                            selections[0][index] = number;
                        }
                    }
                }
            }
            break;
            case 1:
            {
                //choose possible selections for the current game
                targetPositions = new int[2][3];
                // Only used when setResult has not supplied selections, as on the timeout path.
                if (selections == null)
                {
                    selections = new int[][]
                            {
                                    {
                                            6, 1, 5
                                    },
                                    {
                                            4, 6, 5
                                    }
                            };
                }
            }
            break;
        }

        //now loop through the reels to find the matches
        for (int reel = 0; reel < reelSymbols.length; ++reel)
        {
            // Each selected value is looked up in its column; because resetReels keeps column
            // values distinct, at most one slot matches.
            for (int j = 0; j < reelSymbols[reel].length; ++j)
            {
                for (int i = 0; i < reelSymbols[reel][j].length; ++i)
                {
                    if (reelSymbols[reel][j][i] == selections[reel][j])
                    {
                        // The target is 7 + (len - 1 - i) * 50. In mode 1, a match at index 4
                        // gives 7 + 1 * 50 = 57, which drawReels places at y+7 within the cell.
                        targetPositions[reel][j] = 7 +
                                ((reelSymbols[reel][0].length - 1 - i) * 50);
                    }
                }
            }
        }
    }

}

package app.menu;

import app.net.GameHelper;
import app.battle.avatar.Avatar;
import app.farm.FarmCursor;
import app.ui.chat.UiPainter;
import app.remote.RemoteCache;
import app.remote.RemoteSession;
import ui.render.Assets;
import app.ui.App;
import app.net2.Message;
import app.cache.Dialog;
import app.cache.ScrollBar;
import app.cache.SmileyText;
import app.event.Event;
import app.callback.Callback;
import ui.render.GradientPainter;
import ui.render.Theme;

import game.platform.Bitmap;

import java.util.Vector;

/**
 * Scrollable panel with an optional icon or avatar items, a centred title, a gradient separator,
 * and bulleted lines. An optional text field sends its entry as message 122.
 */
final class ItemListForm extends Dialog implements Callback {
    Bitmap icon;
    Vector items;
    private boolean itemsLoaded = false;
    byte sortOrder;
    private String[] lines;  // title + content lines
    private boolean[] scrollPressed;
    int contentHeight;
    private int separatorY;
    private FarmCursor scroller;
    public int panelHeight;
    private ScrollBar textInput;
    private SmileyText font;
    private MenuScreen owner;

    public ItemListForm(MenuScreen owner, int statusFlag, String image, String[] lines, String title, boolean fullHeight) {
        // The title becomes the title line and lines become the bullet lines. The 10 is the room
        // left above them.
        this(owner, title, lines, Event.BACK, (Event) null, (Event) null, 10);

        font = Assets.textFont;

        // The status flag rides on the accept event as an Integer, and invoke reads it back from
        // there.
        middleEvent = new Event(0, GameHelper.getText(67), this);
        middleEvent.payload = statusFlag;

        fetchImage(image);

        // This is the height set by the shared constructor, which is panelHeight plus 40.
        int totalHeight = this.height;

        // Info mode fills the screen height minus one item row from the top, and contentHeight is
        // recomputed to match.
        if (fullHeight) {
            int totalHeight2 = App.screenHeight - Theme.buttonHeight;
            contentHeight = totalHeight2 - (Theme.buttonHeight + (Theme.iconGap << 1));
            setBounds(this.left, 0, width, totalHeight2);
        } else {
            // Otherwise the dialog grows by one item row and two margins for the text field and is
            // re-centred vertically.
            int totalHeight2 = totalHeight + Theme.buttonHeight + (Theme.iconGap << 1);
            setBounds(this.left, App.centerY - (totalHeight2 >> 1), width, totalHeight2);
        }

        // The text field sits just below panelHeight. Because it is present, paintBorder and paintBackground
        // extend the frame by the same row.
        textInput = new ScrollBar(Theme.iconGap, panelHeight + 2, width - (Theme.iconGap << 2), Theme.buttonHeight);
        addComponent(textInput);
    }

    public ItemListForm(MenuScreen owner, int source, byte sortOrder, String title, String[] lines,
                        Event backEvent, Event acceptEvent, Event cancelEvent) {
        // The offset of 70 matches the band that paint reserves for the avatar on taller screens.
        this(owner, title, lines, backEvent, acceptEvent, cancelEvent, 70);

        this.sortOrder = sortOrder;

        items = new Vector();
        // The list starts from local data, and ItemsReceiver replaces it when a reply for this
        // source arrives.
        Avatar.fillDefaultItems(items, this.sortOrder);

        GameHelper.sendOutfitRequest(source);

        MenuScreen.screen.itemsReceiver = new ItemsReceiver(this, owner, source);
    }

    public ItemListForm(MenuScreen owner, Vector items, byte sortOrder, String title, String[] lines,
                        Event backEvent, Event acceptEvent, Event cancelEvent) {
        this(owner, title, lines, backEvent, acceptEvent, cancelEvent, 70);

        this.items = items;
        this.sortOrder = sortOrder;
        Avatar.fillDefaultItems(this.items, sortOrder);
    }

    public ItemListForm(MenuScreen owner, String image, String title, String[] lines, Event backEvent, Event acceptEvent, Event cancelEvent) {
        this(owner, title, lines, backEvent, acceptEvent, cancelEvent, 10);

        fetchImage(image);
    }

    public ItemListForm(MenuScreen owner, Bitmap icon, String title, String[] lines, Event backEvent, Event acceptEvent, Event cancelEvent) {
        // The title offset is the icon height, or 1 when there is no icon.
        this(owner, title, lines, backEvent, acceptEvent, cancelEvent, icon != null ? icon.getHeight() : 1);

        this.icon = icon;
    }

    /**
     * Builds the dialog: wraps the content lines and sizes the panel to fit them.
     */
    private ItemListForm(MenuScreen owner, String title, String[] fields, Event backEvent, Event acceptEvent,
                         Event cancelEvent, int titleOffset) {
        super();
        this.owner = owner;
        SmileyText font;
        int panelWidth = App.panelWidth;

        // content width
        int max_cw = 0;
        int width0;

        // calculate required content width
        {
            // content width
            if (fields != null && fields.length != 0) {
                int w;
                // Each line is measured with a bullet and a margin in front of it.
                int cw = Assets.bullet.getWidth() + Theme.iconGap;
                for (int i = 0; i < fields.length; i++) {
                    if ((w = Assets.textFont.measureText(fields[i]) + cw) > max_cw) {
                        max_cw = w;
                    }
                }
            }
        }

        // default font for content
        font = Assets.textFont;

        int contentWidth = max_cw + (Theme.iconGap << 1);
        int titleWidth = font.measureText(title) + (Theme.iconGap << 1);

        // set width0 to either content width or title width, whichever is larger, clamped to the allowed bounds
        if ((width0 = contentWidth > titleWidth ? contentWidth : titleWidth) < panelWidth) {
            width0 = panelWidth;
        }
        if (width0 > App.screenWidth) {
            width0 = App.screenWidth - (Theme.iconGap << 1);
        }

        // content width used for wrapping
        int contentWrapWidth = width0;

        // add content fields
        {
            Vector wrappedContentVector = new Vector();
            // Wrapping leaves four margins of the panel width unused.
            int usableWidth = contentWrapWidth - (Theme.iconGap << 2);

            for (String aText : fields) {
                String[] textWrapped = font.wrapText(aText, usableWidth);
                for (int i = 0, n = textWrapped.length; i < n; i++) {
                    // continuation lines are marked with trailing spaces
                    if (i > 0) {
                        // Five trailing spaces mark a continuation line, and paint skips the
                        // bullet for such lines. A source line that already ends in five spaces
                        // also loses its bullet.
                        textWrapped[i] = textWrapped[i] + "     ";
                    }
                    wrappedContentVector.addElement(textWrapped[i]);
                }
            }

            int contentCount = wrappedContentVector.size();
            String[] contentLines = new String[contentCount];
            for (int i = 0; i < contentCount; i++) {
                contentLines[i] = (String) wrappedContentVector.elementAt(i);
            }

            fields = contentLines;
        }

        panelHeight = titleOffset + (Theme.iconGap << 1);
        // height of panel required to show all text
        panelHeight += (Assets.textFont.getHeight() + Theme.iconGap) * (fields.length + 1) + Theme.buttonHeight;

        // keep copy of the content height
        contentHeight = panelHeight;

        // if panelHeight is larger than the maximum height, adjust it down
        int max_h = App.screenHeight <= 210 ? App.screenHeight - (Theme.iconGap << 1) : App.listMaxHeight;
        // contentHeight keeps the unclamped height. update scrolls across the difference, and
        // paint shows the arrow whenever the two differ.
        panelHeight = panelHeight > max_h ? max_h : panelHeight;

        // The bounds are 40 taller than panelHeight, but paintBorder and paintBackground size the frame from
        // panelHeight instead.
        setBounds(
            App.centerX - (width0 >> 1), App.centerY - (panelHeight >> 1),
            width0, panelHeight + 40);

        // create scroll flags
        scrollPressed = new boolean[2];

        // set cancel event
        this.rightEvent = Event.BACK;

        // add title
        lines = new String[fields.length + 1];
        // The title is always lines[0] and content starts at index 1, which paint relies on.
        System.arraycopy(fields, 0, lines, 1, fields.length);
        lines[0] = title;

        // create scroller
        scroller = new FarmCursor();

        // check for custom back event
        if (backEvent != null) {
            this.leftEvent = backEvent;
        }
        // check for accept event
        if (acceptEvent != null) {
            this.middleEvent = acceptEvent;
        }
        // check for cancel event
        if (cancelEvent != null) {
            this.rightEvent = cancelEvent;
        }
    }

    private void fetchImage(String image) {
        // Empty or single-space names are skipped. Otherwise the image loads through ImageLoader
        // and the name is stored under the title key.
        if (image != null && image.length() != 0 && !" ".equals(image)) {
            RemoteSession.ensure();
            RemoteCache.open().fetch(image, new ImageLoader(this, image));
            GameHelper.saveString("title", image);
        }
    }

    public final void paintBorder() {
        int offset = 0;
        if (textInput != null) {
            offset = Theme.buttonHeight + (Theme.iconGap << 1);
        }

        // The height is swapped only for the frame drawing and then restored, so the dialog bounds
        // keep their value.
        int prev = this.height;
        this.height = panelHeight + offset;
        super.paintBorder();
        this.height = prev;
    }

    public final void paintBackground() {
        // store current clipping area
        int aX = App.painter.getClipX();
        int aY = App.painter.getClipY();
        int aW = App.painter.getClipWidth();
        int aH = App.painter.getClipHeight();

        int s2 = 0;
        if (textInput != null) {
            s2 = Theme.buttonHeight + (Theme.iconGap << 1);
        }
        // set clipping
        App.painter.clipRect(2, 2, this.width - 4, panelHeight + s2 - 4);

        // draw panel
        UiPainter.drawScrollBackground(
            2, 2,
            this.width, panelHeight + s2,
            App.painter);

        // With a text field present, the text is clipped again so it cannot run over the field
        // row.
        if (s2 != 0) {
            App.painter.clipRect(2, 2, this.width - 4, panelHeight - 4);
        }

        // textTop starts at the margin minus the scroll position and
        // later becomes the top of the first content line, so only the body scrolls.
        int textTop = Theme.iconGap - scroller.current;

        int yPos = Theme.iconGap;

        // margin unit for wrapping text
        int cm = Theme.iconGap << 1;

        // width of a bullet icon
        int bulletWidth = Assets.bullet.getWidth() + 2;
        int bulletHeight = Assets.bullet.getHeight();
        if (font == null) {
            font = Assets.textFont;
        }
        int lineHeight = font.getHeight() + Theme.iconGap;

        // draw icon, if any; else it draws items
        if (icon != null) {
            // draw item icon
            App.painter.drawImage(icon,
                                 width - icon.getWidth() >> 1, yPos, 0);

            // move y coordinates below the icon
            yPos += icon.getHeight() + Theme.iconGap;
            // This advances by the icon height to stay level with yPos.
            textTop += icon.getHeight() + Theme.iconGap;
        } else if (items != null) {
            if (App.screenHeight <= 210) {
                // store current clipping area
                int aX2 = App.painter.getClipX();
                int aY2 = App.painter.getClipY();
                int aW2 = App.painter.getClipWidth();
                int aH2 = App.painter.getClipHeight();

                // On small screens the avatar is confined to a 40-pixel band.
                App.painter.clipRect(0, yPos, App.screenWidth, 40);

                if (!itemsLoaded) {
                    // itemsLoaded turns true once drawAvatar returns false. After that the overlay
                    // is drawn, and its result decides whether the next frame goes back to
                    // drawAvatar.
                    itemsLoaded = !Avatar.drawAvatar(
                        items,
                        sortOrder,
                        width >> 1, yPos + 70, 1,
                        false,
                        0, 0,
                        null);
                } else {
                    itemsLoaded = Avatar.drawOverlay(
                        items,
                        width >> 1, yPos + 70, 1,
                        false,
                        0,
                        null);
                }

                App.painter.setClip(aX2, aY2, aW2, aH2);

                // move y coordinates below the items
                textTop += 40 + Theme.iconGap;
                yPos += 40 + Theme.iconGap;
            } else {
                if (!itemsLoaded) {
                    itemsLoaded = !Avatar.drawAvatar(
                        items,
                        sortOrder,
                        width >> 1, yPos + 70, 1,
                        false,
                        0, 0,
                        null);
                } else {
                    itemsLoaded = Avatar.drawOverlay(
                        items,
                        width >> 1, yPos + 70, 1,
                        false,
                        0,
                        null);
                }

                // move y coordinates below the items
                textTop += 70 + Theme.iconGap;
                yPos += 70 + Theme.iconGap;
            }
        }

        // draw text lines, starting with title
        if (lines != null && lines.length > 0) {
            // draw title
            Assets.textFont.drawText(
                App.painter, lines[0], width >> 1, yPos + cm, 17);

            // separator sits below the title
            separatorY = yPos + cm;
            // The separator sits one line height below the title.
            separatorY += lineHeight;

            // draw separator
            GradientPainter.drawCachedGradient(
                App.painter,
                0x0199CA, 0x67FFFE,
                (width >> 1) - 50, separatorY, 50, 1, true);
            GradientPainter.drawCachedGradient(
                App.painter,
                0x67FFFE, 0x0199CA,
                (width >> 1), separatorY, 50, 1, true);

            // store current clipping area
            int aX2 = App.painter.getClipX();
            int aY2 = App.painter.getClipY();
            int aW2 = App.painter.getClipWidth();
            int aH2 = App.painter.getClipHeight();

            // clip to the content area below the separator
            App.painter.clipRect(0, yPos + (Theme.iconGap << 2) + lineHeight, width, height);

            // first content line, shifted by the scroll offset
            yPos = textTop;
            yPos += lineHeight + (Theme.iconGap << 2);

            // draw content lines
            for (int i = 1, n = lines.length; i < n; i++) {
                // continuation lines carry no bullet
                if (!lines[i].endsWith("     ")) {
                    // draw bullet
                    App.painter.drawImage(
                        Assets.bullet,
                        cm, yPos + bulletHeight,
                        0);
                }

                // draw text
                font.drawText(
                    App.painter, lines[i], cm + bulletWidth, yPos, 0);

                // increment y by line height
                yPos += lineHeight;
            }

            // restore clipping area
            App.painter.setClip(aX2, aY2, aW2, aH2);
        }

        // restore screen clipping
        App.painter.setClip(aX, aY, aW, aH);

        // draw blinking arrow when content overflows
        if (contentHeight != panelHeight) {
            // Shows the arrow for 14 of every 20 half-rates, so it is visible for 28 of every 40
            // frames.
            if (((App.frameCounter >> 1) % 20) > 5) {

                App.painter.drawImage(
                    Assets.arrow,
                    width - Assets.arrow.getWidth() >> 1,
                    panelHeight + 1 + s2,
                    0);
            }
        }
    }

    public final void update() {
        super.update();

        // do we have lines to scroll?
        if (lines != null) {
            // While held, the target moves 10 back per update. It stops at 0 going back and at
            // contentHeight minus panelHeight going forward.
            if (scrollPressed[0]) {
                if (scroller.current > 0) {
                    scroller.target =
                        scroller.current - 10;
                } else {
                    scroller.target = 0;


                }
            }
            if (scrollPressed[1]) {
                if (scroller.current + panelHeight < contentHeight) {
                    scroller.target =
                        scroller.current + 10;
                } else {
                    scroller.target = contentHeight - panelHeight;


                }
            }

            scroller.step();
            scroller.step();
        }
    }

    public final boolean handleKey(int action, int direction) {
        // track scroll key state
        switch (direction) {
            // A flag stays set while its key's action is 0, and any other action clears it.
            case -1:
                scrollPressed[0] = (action == 0);
                break;
            case -2:
                scrollPressed[1] = (action == 0);
                break;
        }

        // return super
        return super.handleKey(action, direction);
    }

    public final void invoke(Object o) {
        Event e = (Event) ((Object[]) o)[0];
        switch (e.code) {
            case 0: {
                if (textInput != null) {
                    // read entered text
                    String name = textInput.getText();

                    // warn and return if empty
                    if (name.length() == 0) {
                        // An empty entry only shows a warning and leaves the dialog open.
                        showWarningOptional(GameHelper.getText(506), false);

                        return;
                    }
                    // The payload is the Integer status flag set by the text-field constructor.
                    int sourceRef = ((Integer) e.payload).intValue();

                    Message message = null;

                    message = new Message(122);
                    try {
                        // The layout is bytes 1 and 9, the status flag, then the entered text as
                        // UTF.
                        message.getOutput().writeByte(0x01);
                        message.getOutput().writeByte(0x09);
                        message.getOutput().writeInt(sourceRef);
                        message.getOutput().writeUTF(name);
                    } catch (Exception ex) {
                    }

                    // send message
                    GameHelper.connection.send(message);

                    // recycle
                    message.closeStreams();

                    // The dialog closes only after a non-empty entry has been sent. Other event
                    // codes, or a missing text field, leave it open.
                    dismiss();
                }
                break;
            }
        }
    }
}

/*
 * A dialog that shows a wrapped message centred vertically above the button bar, in one of three
 * styles: plain, an error-coloured selectable box, or one with an animated tile icon on the left.
 * The constructor does all the layout: it wraps the text, sets a minimum height, sets the bounds
 * and works out textTop, which paint then reuses every frame. update steps the icon animation.
 */
package app.cache;

import app.event.Event;
import app.ui.App;
import ui.render.Assets;
import ui.render.Theme;

public final class MessageBox extends Dialog {
    /**
     * 1 fills the box with the error colour and makes it selectable; 2 adds the animated icon;
     * other values draw a plain dialog.
     */
    public int style = 0;
    private String[] lines;
    private int textTop;
    private int iconWidth, iconHeight;
    private byte iconFrame = 0;
    /** Stands in for a null event. */
    private Event defaultEvent;

    public MessageBox(String message, Event leftEvent, Event middleEvent, Event rightEvent, int style) {
        padding = Theme.iconGap;

        this.leftEvent = leftEvent == null ? defaultEvent : leftEvent;
        this.middleEvent = middleEvent == null ? defaultEvent : middleEvent;
        this.rightEvent = rightEvent == null ? defaultEvent : rightEvent;
        this.style = style;
        if (style == 2) {
            // The icon is a quarter of a tile wide and a full tile high, and that width is kept
            // free of text.
            iconWidth = Assets.tileSheet.tileWidth >> 2;
            iconHeight = Assets.tileSheet.tileHeight;
        } else if (style == 1) {
            selectable = true;
        }
        width = App.screenWidth - (Theme.iconGap << 1);
        size.x = width - 2 * padding;
        // For style 2 the wrap width also leaves room for the icon.
        lines = Assets.textFont.wrapText(message, (width - (style == 2 ? iconWidth + 2 * (padding + borderWidth) : 2 * (padding + borderWidth))));
        // Text height plus padding and border on both sides, e.g. 3 lines of 12 pixels with
        // padding 4 and border 1 give 36 + 10 = 46, which is raised to the 60-pixel minimum.
        height = Assets.textFont.getHeight() * lines.length + ((padding + borderWidth) << 1);
        if (height < 60) {
            height = 60;
        }
        int bottomOffset = Theme.buttonHeight;
        // The box's bottom sits one padding above the button bar height.
        setBounds(Theme.iconGap, App.screenHeight - bottomOffset - height - padding, this.width, this.height);
        // Centres the text block: with height 60, a 36-pixel block, padding 4 and border 1,
        // textTop is 30 - 18 - 5 = 7.
        textTop = (height >> 1) - ((lines.length * Assets.textFont.getHeight()) >> 1) - padding - borderWidth;
    }

    public final void paintBackground() {
        if (style == 1) {
            App.painter.setColor(Theme.colorError);
            App.painter.fillRect(2, 2, width - 4, height - 4);
        } else {
            super.paintBackground();
        }
    }

    public final void paint() {
        super.paint();
        if (style == 2) {
            Assets.tileSheet.drawTileAt(App.painter, iconFrame, padding, (height >> 1) - (iconHeight >> 1) - padding, 0);
        }
        for (int i = 0, lineTop = textTop; i < lines.length; i++) {
            // For style 2 the centre x is shifted right by half the icon width and padding, so the
            // text centres in the space beside the icon.
            Assets.textFont.drawText(App.painter, lines[i], (width + (style == 2 ? iconWidth + padding : 0) >> 1) - (padding << 1), lineTop, 17);
            lineTop += Assets.textFont.getHeight();
        }
    }

    public final void update() {
        super.update();
        // Advances one frame on every second frameCounter tick and wraps to 0 at tileCount.
        if (style == 2 && App.frameCounter % 2 == 0) {
            iconFrame++;
            if (iconFrame == Assets.tileSheet.tileCount) {
                iconFrame = 0;
            }
        }
    }
}

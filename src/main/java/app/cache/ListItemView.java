/*
 * A list row panel that draws one ResourceSource model: an optional image in a left column, a
 * title, wrapped hint lines, a bottom text line with an optional two-cell badge, a top-right label
 * and a bottom-right icon. The constructor wraps the hint once and grows the row height by one
 * step per wrapped line, so paint can stack the lines without re-measuring. All other model values
 * are read again on every paint. Focus switches the row to its alternate fonts and, when there is
 * text and no badge, adds a ScrollingLabel child that shows the text; blur removes it.
 */
package app.cache;

import app.callback.Callback;
import app.callback.ResourceSource;
import app.ui.App;
import game.platform.Bitmap;
import ui.render.Assets;
import ui.render.Theme;

public class ListItemView extends Panel implements Callback {
    /**
     * Supplies title, hint, text, label, image and icon. Only hint is read once, in the
     * constructor; the rest are read on each paint, so their changes show on the next repaint.
     */
    public ResourceSource model;
    /**
     * Unfocused rows draw the title with titleFont and the hint and text with bodyFont; focused
     * rows use detailFont and subFont for the same parts.
     */
    public SmileyText titleFont = Assets.textFont;
    public SmileyText detailFont = Assets.textFont;
    public SmileyText bodyFont = Assets.boldFont;
    public SmileyText subFont = Assets.boldFont;
    /**
     * When set, two 20x20 cells from its left edge are drawn beside the bottom text, and onFocus
     * does not add the scrolling label.
     */
    public Bitmap badge;
    public SmileyText trailFont = Assets.textFont;
    /**
     * Width of the left image column; text starts after it when the model has an image, and it is
     * also taken off the hint wrap width.
     */
    private int iconWidth = 43;
    /**
     * Wrapped hint lines; stays null when the hint is null or empty, and paint then draws no hint
     * block.
     */
    private String[] lines;
    /**
     * Reset to 0 by reset; the switch in invoke reads it.
     */
    private byte state = 0;
    private boolean dirty = false;

    public ListItemView(ResourceSource model, int width, int height) {
        super(0, 0, width, height);
        this.model = model;
        borderWidth = 1;
        String text;
        // The wrap width is the row width minus the image column and padding, e.g. 240 - 43 - 2 =
        // 195. Each wrapped line then adds font height + 2 to the height parameter, so 3 lines of
        // a 12-pixel font add 42.
        if ((text = this.model.hint()) != null && !"".equals(text)) {
            this.lines = bodyFont.wrapText(text, width - iconWidth - padding);
            if (this.lines != null) {
                for (int i = 0; i < lines.length; i++) {
                    height += bodyFont.getHeight() + 2;
                }
            }
        }
        // The parameter height, not the field, has been grown above, so the row's bounds include
        // the hint lines.
        setBounds(0, 0, width, height);
    }

    public final void reset() {
        state = 0;
    }

    public void paintBackground() {
        Theme.drawListBackground(this);
    }

    public void paint() {
        Bitmap icon = model.image();
        int top = padding;
        if (icon != null) {
            // The image is centred in the icon column and on the row's vertical middle.
            App.painter.drawImage(icon, Theme.iconGap + (iconWidth >> 1), (height >> 1), 3);
        }
        // The focused title is clipped to the area right of the icon column, and the old clip is
        // restored right after so later drawing is not cut off.
        if (this.focused) {
            int clipX = App.painter.getClipX();
            int clipY = App.painter.getClipY();
            int clipWidth = App.painter.getClipWidth();
            int clipHeight = App.painter.getClipHeight();
            App.painter.clipRect(Theme.iconGap + (icon != null ? iconWidth : 0), 0, width - iconWidth, height);
            detailFont.drawText(App.painter,
                    model.title(),
                    Theme.iconGap + (icon != null ? iconWidth : 0),
                    top,
                    20);
            App.painter.setClip(clipX, clipY, clipWidth, clipHeight);
            // top moves past the font just used, so the hint lines start below the title.
            top += detailFont.getHeight();
        } else {
            titleFont.drawText(App.painter,
                    model.title(),
                    Theme.iconGap + (icon != null ? iconWidth : 0),
                    top,
                    20);
            top += titleFont.getHeight();
        }
        // Each line steps by font height + 2, the same step the constructor used when sizing the
        // row from bodyFont.
        if (this.lines != null) {
            if (this.focused) {
                for (int i = 0; i < lines.length; i++) {
                    subFont.drawText(App.painter,
                        lines[i],
                        Theme.iconGap + (icon != null ? iconWidth : 0),
                        top,
                        20);
                    top += subFont.getHeight() + 2;
                }
            } else {
                for (int i = 0; i < lines.length; i++) {
                    bodyFont.drawText(App.painter,
                        lines[i],
                        Theme.iconGap + (icon != null ? iconWidth : 0),
                        top,
                        20);
                    top += bodyFont.getHeight() + 2;
                }
            }
        }
        String text;
        // The bottom text sits at a fixed distance from the row's bottom, whatever the number of
        // hint lines, and is clipped to a band that stops short of the right edge.
        if ((text = model.text()) != null) {
            int clipX = App.painter.getClipX();
            int clipY = App.painter.getClipY();
            int clipWidth = App.painter.getClipWidth();
            int clipHeight = App.painter.getClipHeight();
            App.painter.clipRect(Theme.iconGap + (icon != null ? iconWidth : 0),
                    height - subFont.getHeight() - padding - 10,
                    width - 10 - 10 - Theme.iconGap - iconWidth,
                    height);
            // A focused row without a badge draws nothing here, because the ScrollingLabel added
            // in onFocus shows the text; a focused row with a badge draws it statically with
            // subFont.
            if (this.focused && this.badge != null) {
                subFont.drawText(App.painter,
                    text,
                    Theme.iconGap + (icon != null ? iconWidth : 0),
                    height - subFont.getHeight() - padding - 10,
                    20);
            } else if (!this.focused) {
                bodyFont.drawText(App.painter,
                    text,
                    Theme.iconGap + (icon != null ? iconWidth : 0),
                    height - subFont.getHeight() - padding - 10,
                    20);
            }

            if (this.badge != null) {
                // Both badge cells are placed from the measured bodyFont width of the text, 32
                // pixels apart, so they follow the text's end.
                App.painter.drawRegion(this.badge, 0, 0, 20, 20, Theme.iconGap + iconWidth + bodyFont.measureText(text) - 56, height - subFont.getHeight() - padding - 3, 6);
                App.painter.drawRegion(this.badge, 20, 0, 20, 20, Theme.iconGap + iconWidth + bodyFont.measureText(text) - 24, height - subFont.getHeight() - padding - 3, 6);
            }
            App.painter.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        // The label goes to the top right at y = 1, and the model's icon, not its image, goes to
        // the bottom right.
        if ((text = model.label()) != null) {
            trailFont.drawText(App.painter, text, left + width - Theme.iconGap, 1, 24);
        }
        if ((icon = model.icon()) != null) {
            App.painter.drawImage(icon, left + width - Theme.iconGap, height - Theme.iconGap, 40);
        }
        // Panel's own paint runs only for focused or highlighted rows, after all the row content.
        if (this.focused || this.highlighted) {
            super.paint();
        }
    }

    protected void paintBorder() {
        // The constructor sets borderWidth to 1, so the header is drawn unless a caller sets it to
        // 0.
        if (this.borderWidth > 0) {
            Theme.drawHeader(this);
        }
    }

    public void onFocus() {
        super.onFocus();
        // Only rows with text and no badge get the label, which matches the case where paint draws
        // no text for a focused row.
        if (this.model.text() != null && badge == null) {
            // A scrolling label shows the text while the item is focused
            ScrollingLabel label;
            (label = new ScrollingLabel(this.model.text(), this.subFont)).padding = 0;
            Bitmap image = model.icon();
            int offset = 0;
            // With Theme.styleIndex 1 the label is made twice iconGap taller.
            if (Theme.styleIndex == 1) {
                offset = Theme.iconGap << 1;
            }
            if (this.lines == null) {
                // The label starts 40 pixels in when there is an image, and its width excludes
                // both gaps, 40, and the icon's width, e.g. 240 - 8 - 40 - 16 = 176 with iconGap 4
                // and a 16-pixel icon.
                label.setBounds(Theme.iconGap + ((model.image() != null) ? 40 : 0), height - subFont.getHeight() - padding - 10, width - (Theme.iconGap << 1) - 40 - (image == null ? 0 : image.getWidth()), subFont.getHeight() + offset);
            } else {
                label.setBounds(Theme.iconGap + ((model.image() != null) ? 40 : 0), height - subFont.getHeight() - padding - 10, width - (Theme.iconGap << 1) - 40 - (image == null ? 0 : image.getWidth()), subFont.getHeight() + offset);
            }
            label.useAltFont = false;

            // Children are cleared first so repeated focus events do not stack several labels.
            removeAllChildren();

            addComponent(label);

            // prepareScroll measures the text against the label's width, so it has to run after
            // setBounds.
            label.prepareScroll();
        }
    }

    public void onBlur() {
        super.onBlur();
        // Removing the label lets the unfocused paint draw the text itself again.
        removeAllChildren();
    }

    /**
     * Responses are accepted but no state leads to any action.
     */
    public final void invoke(Object response) {
        switch (state) {
            default:
        }
    }
}

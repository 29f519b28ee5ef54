/*
 * A text label with an optional TileSheet icon that sizes itself from its text, fonts and icon and
 * can scroll text that overflows its box. prepareScroll measures the overflow and arms a start
 * delay. update polls the clock, shifts scrollOffset left while running, pauses at the end and
 * then resets the offset. In mode 1 the label acts as a banner: it scrolls the whole text, then
 * moves its target above the screen, and clears Popup.banner once it is off screen. The timers use
 * -1 to mean not armed, and focus arms scrolling while blur ends it.
 */
package app.cache;

import app.event.TileSheet;
import app.geom.Point;
import app.ui.App;
import game.platform.Bitmap;
import game.platform.Bounds;
import ui.render.Assets;
import ui.render.Theme;

public class ScrollingLabel extends Slider{
    /**
     * Passed to drawText; paint computes x one way for 24, another for 17, and from the layout and
     * scroll offset otherwise.
     */
    public int textAnchor = 20;
    /**
     * Chooses the icon placement in paint: 8 icon left of the text, 4 icon at the right, 32 icon
     * centred above the text.
     */
    public int layoutMode = 8;
    public TileSheet icon;
    public int iconFrame = 0;
    /**
     * Frames advance in update unless this is 1 or 4; 2 and 4 add a 2-pixel vertical offset on
     * every twelfth frame.
     */
    public byte animMode = 0;
    public boolean animated = false;
    private int iconGap = 2;
    /**
     * Horizontal shift of the text; 0 at rest, lowered by 2 on each running update.
     */
    private int scrollOffset = 0;
    /**
     * Pixels of text that do not fit, set by prepareScroll; scrolling pauses once the offset
     * passes its negative.
     */
    private int scrollRange = 0;
    private boolean scrollRunning = false;
    private boolean autoScroll = true;
    /// Font for this label
    public SmileyText font = Assets.textFont;
    /// Font used while focused
    public SmileyText fontAlt = Assets.textFont;
    public String text;
    public byte mode = 0;
    private boolean scrolling = false;
    /**
     * When non-null, paint and paintBackground both return without drawing.
     */
    private Bounds buffer;
    
    private long armTime;
    /**
     * -1 means no start is pending; prepareScroll sets it to 1000 ms counted from armTime.
     */
    private long startDelay = -1;
    private long pauseStart;
    private long pauseDuration = -1;

    public ScrollingLabel() {
    }

    public ScrollingLabel(String text) {
        // Picks the bold font for Theme.styleIndex 0 and the text font otherwise, using it for
        // both focus states.
        this(text, Theme.styleIndex == 0 ? Assets.boldFont : Assets.textFont);
    }

    public ScrollingLabel(String text, SmileyText font){
        this(text, font, font);
    }

    private ScrollingLabel(String text, SmileyText font, SmileyText fontAlt) {
        this.font = font;
        this.fontAlt = fontAlt == null ? font : fontAlt;
        padding = Theme.iconGap;
        // setText measures with both fonts, so the fonts must be set before it.
        setText(text);
        useAltFont = false;
    }

    /**
     * size is the content extent. width and height add padding and borderWidth on both sides: text 50
     * wide, padding 2 and borderWidth 1 gives width 56. Taking the larger of the two fonts keeps the
     * box stable when focus switches fonts.
     */
    private void updateSize() {
        size.y = Math.max(font.getHeight(), fontAlt.getHeight());
        size.x = 0;
        if (text != null) {
            size.x = Math.max(font.measureText(text), fontAlt.measureText(text));
        }
        if (icon != null) {
            size.x += (icon.tileWidth + iconGap);
            size.y = Math.max(icon.tileHeight, size.y);
        }
        height = size.y + 2 * (padding + borderWidth);
        width = size.x + 2 * (padding + borderWidth);
    }

    public final void setText(String text) {
        this.text = text;
        updateSize();
    }

    public final void setFonts(SmileyText font, SmileyText fontAlt) {
        this.font = font;
        this.fontAlt = fontAlt == null ? font : fontAlt;
        updateSize();
    }

    public final void setIcon(Bitmap icon) {
        if (icon != null) {
            // The whole bitmap becomes a single tile of its own size.
            setIcon(icon, new Point(icon.getWidth(), icon.getHeight()), false);
        }
    }

    public final void setIcon(Bitmap icon, Point size) {
        if (icon != null) {
            setIcon(icon, size, false);
        }
    }

    public final void setIcon(Bitmap icon, Point size, boolean vertical) {
        if (icon != null) {
            // The tile size also replaces size, and the animation restarts at frame 0.
            this.icon = new TileSheet(icon, size.x, size.y, vertical);
            iconFrame = 0;
            this.size = new Point(size.x, size.y);
        }
    }

    public void paint() {
        if (this.buffer != null) {
            return;
        }
        // With neither icon nor text it returns before saving or narrowing the clip.
        if (this.icon == null && (this.text == null || this.text.length() == 0)) {
            (this.focused ? fontAlt : font).drawText(App.painter,
                    "",
                    this.textAnchor == 17 ?
                    (this.width >> 1) - this.padding : this.scrollOffset,
                    0,
                    this.textAnchor);
            return;
        }

        // Some icon layouts narrow the clip for the text, so the caller's clip is saved here and
        // restored at the end.
        int clipX = App.painter.getClipX();
        int clipY = App.painter.getClipY();
        int clipWidth = App.painter.getClipWidth();
        int clipHeight = App.painter.getClipHeight();

        if (this.icon != null) {
            // An icon with no text is centred in the box and the method returns; this path does
            // not narrow the clip.
            if (this.text == null || "".equals(this.text)) {
                int y = (this.height >> 1) - this.padding - this.borderWidth;
                int offset = this.animated && (this.animMode == 2 || this.animMode == 4) && App.frameCounter % 12 == 0 ? 2 : 0;
                this.icon.drawTileAt(App.painter,
                        this.iconFrame,
                        (this.width >> 1) - this.padding - this.borderWidth,
                        y + offset,
                        3);
                return;
            } else if (this.layoutMode == 32) {
                int height = Math.max(font.getHeight(), fontAlt.getHeight());
                int y = (this.height - ((padding + borderWidth) << 1) - height) >> 1;
                int offset = this.animated && (this.animMode == 2 || this.animMode == 4) && App.frameCounter % 12 == 0 ? 2 : 0;
                this.icon.drawTileAt(App.painter,
                        this.iconFrame,
                        (this.width >> 1) - this.padding - this.borderWidth,
                        y + offset,
                        3);
            } else {
                // Layout 4 puts the icon at the inner right edge, other layouts at x = 1. The text
                // is then clipped away from the icon, e.g. width 100, tile 16, padding 2 and gap 2
                // leave 100 - 16 - 4 - 2 = 78.
                int x = this.layoutMode == 4 ? this.width - ((padding + borderWidth) << 1) : 1;
                int offset = this.animated && (this.animMode == 2 || this.animMode == 4) && App.frameCounter % 12 == 0 ? 2 : 0;
                this.icon.drawTileAt(App.painter,
                        this.iconFrame,
                        x,
                        offset,
                        this.layoutMode == 8 ? 20 : 24);
                if (this.layoutMode == 8) {
                    App.painter.clipRect(this.icon.tileWidth, 0, this.width - icon.tileWidth - (padding << 1) - iconGap, this.height);
                } else if (this.layoutMode == 4) {
                    App.painter.clipRect(0, 0, this.width - icon.tileWidth - (padding << 1) - iconGap, this.height);
                }
            }
        }
        // In this anchor case x sits at the inner right edge, moved left of the icon unless the
        // layout is 8.
        if (this.textAnchor == 24) {
            if (icon == null) {
                (this.focused ? fontAlt : font).drawText(App.painter,
                        this.text,
                        (this.width - (this.padding << 1)),
                        (this.height >> 1) - (this.useAltFont ? fontAlt.getHeight() >> 1 : font.getHeight() >> 1) - Theme.iconGap,
                        this.textAnchor);
            } else {
                (this.focused ? fontAlt : font).drawText(App.painter,
                        this.text,
                        this.layoutMode == 8 ?
                        (this.width - (this.padding << 1)) :
                        (this.width - (this.padding << 1) - this.icon.tileWidth + iconGap),
                        (this.height >> 1) - (this.useAltFont ? fontAlt.getHeight() >> 1 : font.getHeight() >> 1) - Theme.iconGap,
                        this.textAnchor);
            }
        } else {
            // Anchor 17 centres the text; layout 8 starts it at scrollOffset after the icon space,
            // which is where scrolling shows; other layouts place it by the measured text width.
            int x = this.textAnchor == 17 ?
                    (this.width >> 1) - this.padding - this.borderWidth :
                    this.layoutMode == 8 ?
                    this.scrollOffset + (this.icon == null ? 0 : this.icon.tileWidth + iconGap) :
                    (this.width >> 1) - (this.focused ? fontAlt : font).measureText(text) - Theme.iconGap;
            int height = Math.max(font.getHeight(), fontAlt.getHeight());
            // Layout 32 puts the text at the bottom of the inner area; other layouts centre it on
            // the current font's height.
            int y = this.layoutMode == 32 ? (this.height - ((borderWidth + padding) << 1) - height) : (this.height >> 1) - ((this.focused ? fontAlt : font).getHeight() >> 1) - Theme.iconGap;
            (this.focused ? fontAlt : font).drawText(App.painter,
                    this.text,
                    x,
                    y,
                    this.textAnchor);
        }
        App.painter.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void paintBackground() {
        if (buffer != null) {
            return;
        }

        // Only mode 1 fills the background, with a colour chosen by Theme.styleIndex.
        if (this.mode == 1) {
            if (Theme.styleIndex == 0) {
                App.painter.setColor(Theme.colorError);
            } else {
                App.painter.setColor(0x0C3E88);
            }
            App.painter.fillRect(0, 0, this.width, this.height);
        }
    }

    public final void prepareScroll() {
        int textWidth = fontAlt.measureText(this.text);
        if (this.mode == 0) {
            // Mode 0 overflow is the text width minus the inner width and any icon space, e.g.
            // text 150 wide in a box 104 wide with padding 2 gives 150 - 100 = 50. Mode 1 uses the
            // full text width so the text scrolls entirely out.
            this.scrollRange = textWidth - (this.width - (this.padding << 1) - (this.icon != null && this.textAnchor != 1 ? iconGap + this.icon.tileWidth : 0));
        } else {
            this.scrollRange = textWidth;
        }
        // Text that fits leaves the timers as they are.
        boolean overflow = this.scrollRange > 0 && this.width > 0;
        if (overflow) {
            this.armTime = System.currentTimeMillis();
            this.startDelay = 1000;
        }
    }

    private void beginPause(int duration) {
        // Stops scrolling and arms a pause; update acts once it expires.
        this.scrollRunning = false;
        this.pauseStart = System.currentTimeMillis();
        this.pauseDuration = duration;
    }

    public void update() {
        super.update();
        long now = System.currentTimeMillis();
        // Once the delay has passed it is disarmed and scrolling starts.
        if (this.startDelay != -1 && now - this.armTime >= this.startDelay) {
            this.startDelay = -1;
            this.scrollRunning = true;
        }
        // At the end of a pause, mode 1 sends the label above the screen and other modes return
        // the text to its start. scrollRunning stays false, so only another prepareScroll starts
        // scrolling again.
        if (this.pauseDuration != -1 && now - this.pauseStart >= this.pauseDuration) {
            this.pauseDuration = -1;
            if (this.mode == 1) {
                this.targetTop = -this.height;
            } else {
                this.scrollOffset = 0;
            }
        }
        // Scrolling runs only while the label rests at its target position. With a range of 50,
        // after 26 updates the offset is -52, which is below -50 and starts a 1000 ms pause.
        if (this.scrollRunning && this.top == this.targetTop && this.left == this.targetLeft) {
            this.scrollOffset -= 2;
            if (this.scrollOffset < -this.scrollRange) {
                beginPause(1000);
            }
        }
        // Once the label is fully above the top edge it clears Popup.banner.
        if (this.top <= -this.height) {
            Popup.banner = null;
        }
        // Animated icons step one frame on every third tick and wrap at tileCount.
        if (App.frameCounter % 3 == 0 &&
                icon != null && animated && animMode != 1 && animMode != 4) {
            iconFrame++;
            if (iconFrame >= icon.tileCount) {
                iconFrame = 0;
            }
        }
    }

    public void onFocus() {
        super.onFocus();
        if (autoScroll) {
            prepareScroll();
        }
    }

    public void onBlur() {
        super.onBlur();
        if (autoScroll) {
            this.startDelay = -1;
            if (this.scrollRunning) {
                // Blur cancels a pending start, and if the text is moving, a 0 ms pause makes the
                // next update reset it, or send it off screen in mode 1.
                beginPause(0);
            }
        }
    }
}

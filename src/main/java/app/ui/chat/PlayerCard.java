/*
 * Draws one row of a list whose layout is chosen by the public mode byte: a plain text row, a
 * horizontal progress bar, a vertical bar that fills to 100 and then becomes a three-second
 * countdown, a boxed size figure, or a two-sided pair view. paint() casts the row's model to
 * ItemInfo, ItemRecord or ItemPair as the mode requires. update() advances the optional tile
 * animation and drives the fill-then-countdown sequence, which ends with the row removing itself
 * from its Panel and queuing a FloatingText. All cards share the static icon column width and the
 * static backdrop bitmap, so one card's icon can shift the layout of the others. onFocus and
 * onBlur add and drop a scrolling label for the row's text.
 */
package app.ui.chat;

import app.battle.avatar.Avatar;
import app.cache.ListItemView;
import app.cache.Panel;
import app.cache.Popup;
import app.cache.ScrollingLabel;
import app.cache.SmileyText;
import app.callback.ResourceSource;
import app.event.TileSheet;
import app.farm.scene.Assets;
import app.shop.item.ItemInfo;
import app.shop.item.ItemPair;
import app.shop.item.ItemRecord;
import app.ui.App;
import app.ui.effects.FloatingText;
import game.platform.Bitmap;
import game.platform.Platform;
import ui.render.Theme;

public final class PlayerCard
        extends ListItemView {
    /**
     * Each new card resets the shared icon column to 43 px, undoing any widening that earlier
     * cards made in paint().
     */
    public PlayerCard(ResourceSource source, int width, int height) {
        super(source, width, height);
        maxIconWidth = 43;
    }

    /**
     * A frameCount above zero turns on frame cycling in update() and tile drawing in paint(). The
     * sheet must then be non-null, because paint() draws from it without a check.
     */
    public final void setAnimation(TileSheet sheet, int frameCount) {
        animation = sheet;
        this.frameCount = frameCount;
    }

    /**
     * Only a focused row gets a filled background; an unfocused row leaves what is behind it.
     */
    public final void paintBackground() {
        if (focused) {
            App.painter.setColor(-13538619);
            App.painter.fillRect(0, 0, width, height);
        }
    }

    /**
     * Two one-pixel lines of different colors along rows 0 and 1 separate this row from the one
     * above.
     */
    public final void paintBorder() {
        App.painter.setColor(13684415);
        App.painter.drawLine(0, 0, width, 0);
        App.painter.setColor(14934224);
        App.painter.drawLine(0, 1, width, 1);
    }

    /**
     * Rebuilds the children from scratch so repeated focus never stacks labels. When the model has
     * text, a ScrollingLabel in subFont is placed right of the icon column, or centered on screen
     * in mode 5.
     */
    public final void onFocus() {
        super.onFocus();
        removeAllChildren();
        String
                str;
        if ((str = model.text()) != null) {
            textLabel = new ScrollingLabel(str, subFont);
            int labelX = maxIconWidth;
            if (mode == 5) {
                int textWidth = subFont.measureText(str);
                if (App.screenWidth > textWidth) {
                    // With screenWidth 240 and a 100 px text, labelX = (240 - 100) >> 1 = 70. Text
                    // wider than the screen starts at 0.
                    labelX = App.screenWidth - textWidth >> 1;
                } else {
                    labelX = 0;
                }
            }
            // The label sits 8 px above the bottom padding and spans the row width less the icon
            // column and one iconGap on each side. Its height is one font line plus two iconGaps.
            textLabel.setBounds(labelX, height - subFont.getHeight() - padding - 8, (width - (Theme.iconGap << 1)) - maxIconWidth, subFont.getHeight() + (Theme.iconGap << 1));
            addComponent(textLabel);
            textLabel.prepareScroll();
        }
    }

    /**
     * Clearing textLabel also stops paint() from moving the removed label's targetLeft.
     */
    public final void onBlur() {
        super.onBlur();
        removeChild(
                textLabel);
        textLabel = null;
    }

    /**
     * Mode 5 draws a pair view and returns early. Every other mode shares the title and icon code
     * below, then adds its own part in the switch.
     */
    public final void paint() {
        if (mode == 5) {
            ItemPair
                    pair = (ItemPair) model;
            // The first entry's icon goes in the top-left corner and the second's in the
            // bottom-right. Each gets the nameBgTile marker beside it when isSelected reports that
            // side as chosen. A null entries array or a null entry skips that side.
            Bitmap accessoryA =
                    pair.entries != null && pair.entries[0] != null ? pair.entries[0].getIcon(false) : null;
            Bitmap accessoryB =
                    pair.entries != null && pair.entries[1] != null ? pair.entries[1].getIcon(true) : null;
            String
                    info = pair.describe() + " thóc";
            if (accessoryA != null) {
                App.painter.drawImage(accessoryA, Theme.iconGap, Theme.iconGap, 0);
                if (pair.isSelected(true)) {
                    App.painter.drawImage(Avatar.nameBgTile[0], Theme.iconGap + accessoryA.getWidth(), Theme.iconGap, 0);
                }
            }
            if (accessoryB != null) {
                App.painter.drawImage(accessoryB, width - Theme.iconGap - accessoryB.getWidth(), height - Theme.iconGap - accessoryB.getHeight(), 0);
                if (pair.isSelected(false)) {
                    App.painter.drawImage(Avatar.nameBgTile[0], (width - Theme.iconGap) - accessoryB.getWidth() - Avatar.nameBgTile[0].getWidth(), height - Theme.iconGap - accessoryB.getHeight(), 0);
                }
            }
            SmileyText
                    font = Assets.textFont;
            if (focused) {
                font = Assets.boldFont;
            }
            int drawHighlight = 0;
            int
                    infoWidth,
                    minWidth = (infoWidth = font.measureText(info)) > 80 ? infoWidth : 80;
            if (accessoryA != null) {
                // Highlights are drawn only when accessory A plus the info width exceed the screen
                // width less two iconGaps. Example: with screenWidth 240, iconGap 2, a 60 px icon
                // and minWidth 190, 60 + 190 = 250 > 236, so drawHighlight becomes 1.
                drawHighlight = accessoryA.getWidth() + minWidth > App.screenWidth - (Theme.iconGap << 1) ? 1 : 0;
            }
            // The label line starts one font line, two iconGaps and 2 px above the vertical
            // middle. The info line follows one font line plus 4 px below it.
            int infoY = (height >> 1) - 2 - font.getHeight() - (Theme.iconGap << 1);
            String
                    label = "P." + (pair.weight + 1);
            int labelWidth = font.measureText(label) + Avatar.nameIcon.getWidth();
            // The nameIcon and the label are centered as one group on App.centerX.
            int drawX = App.centerX - (labelWidth >> 1);
            if (drawHighlight != 0) {
                UiPainter.drawHighlightedButton(drawX - 3, infoY - 2, drawX + Avatar.nameIcon.getWidth() + 3, Avatar.nameIcon.getHeight());
            }
            App.painter.drawImage(Avatar.nameIcon, drawX - 2, infoY - 2, 0);
            font.drawText(App.painter, label, drawX + Avatar.nameIcon.getWidth(), infoY, 0);
            infoY += font.getHeight() + 4;
            if (drawHighlight != 0) {
                int highlightX = App.centerX - (minWidth >> 1);
                UiPainter.drawHighlightedButton(highlightX, infoY, minWidth + 2, font.getHeight() + 2);
            }
            font.drawText(App.painter, info, App.centerX, infoY, 17);
            // Entry names go at the corners opposite their icons: the first name bottom-left, the
            // second top-right against the screen edge.
            String
                    captionA = pair.entries != null && pair.entries[0] != null ? pair.entries[0].name : null;
            if (captionA != null) {
                font.drawText(App.painter, captionA, Theme.iconGap, height - font.getHeight() - Theme.iconGap, 0);
            }
            String
                    captionB = pair.entries != null && pair.entries[1] != null ? pair.entries[1].name : null;
            if (captionB != null) {
                font.drawText(App.painter, captionB, App.screenWidth - Theme.iconGap, Theme.iconGap, 24);
            }
            return;
        }
        ResourceSource
                source = model;
        Bitmap
                accountIcon = source.image();
        int top = padding;
        int iconWidth;
        // The icon column is the widest icon any card has painted since the last constructor reset
        // it, so rows line up. A narrower or missing icon takes the shared width; a wider one
        // raises it for all cards.
        if ((iconWidth = accountIcon != null ? accountIcon.getWidth() : 0) > maxIconWidth) {
            maxIconWidth = iconWidth;
        } else {
            iconWidth = maxIconWidth;
        }
        if (textLabel != null) {
            // Keeps the focused scrolling label aligned when the shared column widens.
            textLabel.targetLeft = maxIconWidth;
        }
        // The inherited painting runs only for a focused or highlighted row. It is clipped to the
        // area right of the icon column and below one bold-font line, and the previous clip is put
        // back so later drawing is not cut.
        if (focused || highlighted) {
            int
                    clipXStore = App.painter.getClipX();
            int clipYStore = App.painter.getClipY();
            int clipWidthStore = App.painter.getClipWidth();
            int clipHeightStore = App.painter.getClipHeight();
            int
                    boldHeight;
            boldHeight = Assets.boldFont.getHeight();
            App.painter.clipRect(iconWidth, boldHeight, width - iconWidth, height - boldHeight);
            super.paint();
            App.painter.setClip(clipXStore, clipYStore, clipWidthStore, clipHeightStore);
        }
        // The tile animation, when set, is drawn at the row origin before the icon, so the icon
        // lands on top.
        if (frameCount > 0) {
            animation.drawTile(frameIndex, 0, 0, App.painter);
        }
        if (accountIcon != null) {
            // The account icon is centered in the icon column. The icon overlay is drawn only when
            // an account icon exists.
            App.painter.drawImage(accountIcon, iconWidth >> 1, height >> 1, 3);
            if (icon != null) {
                App.painter.drawImage(icon, Theme.iconGap >> 1, Theme.iconGap >> 1, 0);
            }
        }
        // A focused title uses detailFont, clipped to start after the icon column. An unfocused
        // title uses titleFont with no extra clip. Both are placed at the top padding.
        if (focused) {
            int
                    clipXStore = App.painter.getClipX();
            int clipYStore = App.painter.getClipY();
            int clipWidthStore = App.painter.getClipWidth();
            int clipHeightStore = App.painter.getClipHeight();
            App.painter.clipRect(Theme.iconGap + iconWidth, 0, width - iconWidth, height);
            detailFont.drawText(App.painter, source.title(), Theme.iconGap + iconWidth, top, 20);
            App.painter.setClip(clipXStore, clipYStore, clipWidthStore, clipHeightStore);
            detailFont.getHeight();
        } else {
            titleFont.drawText(App.painter, source.title(), Theme.iconGap + iconWidth, top, 20);
            titleFont.getHeight();
        }
        switch (mode) {
            case 0: {
                drawTextLine(source, accountIcon, iconWidth);
                String
                        trail;
                if ((trail = source.label()) != null) {
                    trailFont.drawText(App.painter, trail, left + width - Theme.iconGap, 1, 24);
                }
                break;
            }
            case 1: {
                ItemInfo
                        itemInfo = (ItemInfo) model;
                // A size of zero skips the whole bar, which also keeps the division below from
                // dividing by zero. The fill is count/size of the track: with width 200 and
                // iconGap 2 the track is 200 - 40 - 8 = 152 px, so count 3 of size 4 fills 456 / 4
                // = 114 px.
                if (itemInfo.size > 0) {
                    int barX = Theme.iconGap + iconWidth;
                    int barY = (height >> 1) + Theme.iconGap;
                    App.painter.setColor(14803425);
                    UiPainter.drawFrame(barX, barY, width - 40 - (Theme.iconGap << 2), 6, App.painter);
                    if (itemInfo.count > 0) {
                        App.painter.setColor(16744192);
                        UiPainter.drawFrame(barX, barY, itemInfo.count * (width - (Theme.iconGap << 2) - 40) / itemInfo.size, 6, App.painter);
                    }
                    App.painter.setColor(12829635);
                    UiPainter.drawOutline(barX, barY, width - 40 - (Theme.iconGap << 2), 6, App.painter);
                }
                break;
            }
            case 2: {
                drawTextLine(source, accountIcon, iconWidth);
                // backdrop is filled with a single pixel sampled from the sprite sheet
                if (backdrop == null) {
                    // backdrop is static, so it is built once from the iconWidth and height of the
                    // first mode-2 card painted, then reused unchanged by every later one.
                    int[] miniPixels = new int[(iconWidth - 1) * (height - 1)];
                    int[] sheetPixels = new int[3 * UiPainter.tileImage.getWidth()];
                    int sheetWidth = UiPainter.tileImage.getWidth();
                    // sampleIndex = 2*w + w/2 picks the middle of the third w-wide row in
                    // sheetPixels; for a 25 px wide sheet that is 50 + 12 = 62.
                    int sampleIndex = (sheetWidth << 1) + (sheetWidth >> 1);
                    UiPainter.tileImage.getPixels(sheetPixels, UiPainter.tileImage.getWidth(), UiPainter.tileImage.getWidth(), 3);
                    for (int i = 0; i < miniPixels.length; i++) {
                        miniPixels[i] = sheetPixels[sampleIndex];
                    }
                    backdrop = Platform.bitmapFactory.createFromPixels(miniPixels, iconWidth - 1, height - 1);
                }
                App.painter.drawImage(backdrop, 0, 2, 0);
                ItemRecord
                        itemRecord = (ItemRecord) model;
                App.painter.setColor(14803425);
                // A 4 px vertical bar hugs the right side of the icon column, inset by one iconGap
                // and spanning the row height less two iconGaps.
                int barX = iconWidth - 4 - Theme.iconGap;
                UiPainter.drawFrame(barX, Theme.iconGap, 4, height - (Theme.iconGap << 1), App.painter);
                if (itemRecord.count > 0) {
                    int
                            offset = -1;
                    // offset leaves the fill top either 1 or 2 px short. (frameCounter >> 1) % 8
                    // is above 4 only for values 5, 6 and 7, so 3 of every 8 steps use -2.
                    if ((App.frameCounter >> 1) % 8 > 4) {
                        offset = -2;
                    }
                    App.painter.setColor(16744192);
                    // count is a percentage of the bar. With height 50 and iconGap 2 the bar is 46
                    // px, so count 50 gives 46*50/100 - 1 = 22 px, drawn upward from the bottom.
                    int fillHeight = itemRecord.count * (height - (Theme.iconGap << 1)) / 100 + offset;
                    UiPainter.drawFrame(barX, height - Theme.iconGap - fillHeight, 4, fillHeight, App.painter);
                    // Until the fill is within one iconGap of full, the upper half of the filled
                    // part is also painted solid in the same color.
                    if (fillHeight < height - (Theme.iconGap << 1) - Theme.iconGap) {
                        App.painter.fillRect(barX, height - Theme.iconGap - fillHeight, 4, fillHeight >> 1);
                    }
                }
                App.painter.setColor(12829635);
                UiPainter.drawOutline(barX, Theme.iconGap, 4, height - (Theme.iconGap << 1), App.painter);
                break;
            }
            case 3: {
                drawTextLine(source, accountIcon, iconWidth);
                // In mode 3, a tile cycles through 6 frames in the icon column while a number over
                // it shows 3 minus the whole seconds since startTime; 1500 ms elapsed shows 2.
                // update() removes the row once more than 3000 ms have passed.
                Assets.tileSheet.drawTileAt(App.painter, (App.frameCounter >> 1) % 6, iconWidth >> 1, height >> 1, 3);
                Assets.textFont.drawText(App.painter, new StringBuffer().append(3L - (System.currentTimeMillis() - startTime) / 1000L).toString(), iconWidth >> 1, height - Assets.textFont.getHeight() >> 1, 17);
                break;
            }
            case 4: {
                drawTextLine(source, accountIcon, iconWidth);
                ItemRecord
                        itemRecord = (ItemRecord) model;
                // In mode 4, itemRecord.size is printed in a framed box at the top-right, as wide
                // as the text plus two iconGaps. An inner outline is inset 1 px inside the outer
                // one.
                String
                        sizeText = new StringBuffer().append(itemRecord.size).toString();
                int boxWidth = Assets.textFont.measureText(sizeText) + (Theme.iconGap << 1);
                App.painter.setColor(-13538619);
                UiPainter.drawFrame(width - boxWidth - (Theme.iconGap << 1), Theme.iconGap, boxWidth, Assets.textFont.getHeight(), App.painter);
                App.painter.setColor(16777215);
                UiPainter.drawOutline(width - boxWidth - (Theme.iconGap << 1) + 1, Theme.iconGap + 1, boxWidth - 2, Assets.textFont.getHeight() - 2, App.painter);
                App.painter.setColor(12829635);
                UiPainter.drawOutline(width - boxWidth - (Theme.iconGap << 1), Theme.iconGap, boxWidth, Assets.textFont.getHeight(), App.painter);
                Assets.textFont.drawText(App.painter, sizeText, width - Theme.iconGap - boxWidth, Theme.iconGap, 0);
                break;
            }
            default:
                break;
        }
        Bitmap
                cornerIcon;
        // source.icon() is drawn at the bottom-right corner, offset by left like the mode 0
        // trailing label.
        if ((cornerIcon = source.icon()) != null) {
            App.painter.drawImage(cornerIcon, left + width - Theme.iconGap, height - Theme.iconGap, 40);
        }
    }

    /**
     * Draws the model's text line above the bottom padding, clipped to the space right of the icon
     * column and 20 px plus an iconGap short of the right edge, then restores the clip. A focused
     * row draws it in subFont only when a badge is set; otherwise the focused row leaves it to the
     * ScrollingLabel made in onFocus. Unfocused rows use bodyFont.
     */
    private void drawTextLine(ResourceSource source, Bitmap image, int iconWidth) {
        String
                text;
        if ((text = source.text()) != null) {
            int
                    clipXStore = App.painter.getClipX();
            int clipYStore = App.painter.getClipY();
            int clipWidthStore = App.painter.getClipWidth();
            int clipHeightStore = App.painter.getClipHeight();
            App.painter.clipRect(Theme.iconGap + (image != null ? iconWidth : 0), (height - (subFont.getHeight()) - padding - 10), (width - 20 - Theme.iconGap) - iconWidth, (height));
            if (focused && badge != null) {
                subFont.drawText(App.painter, text, Theme.iconGap + (iconWidth), (height) - (subFont.getHeight()) - padding - 10, 20);
            } else if (!focused) {
                bodyFont.drawText(App.painter, text, Theme.iconGap + (iconWidth), (height) - (subFont.getHeight()) - padding - 10, 20);
            }
            if (badge != null) {
                // badge supplies two 20×20 regions, at source x 0 and 20, placed relative to the
                // end of the text.
                App.painter.drawRegion(badge, 0, 0, 20, 20, (Theme.iconGap + (iconWidth)) + (bodyFont.measureText(text)) - 56, ((height) - (subFont.getHeight())) - padding - 3, 6);
                // Both positions are measured from the text end in bodyFont, even when subFont
                // drew the text. Their x values are 32 px apart.
                App.painter.drawRegion(badge, 20, 0, 20, 20, (Theme.iconGap + (iconWidth)) + (bodyFont.measureText(text)) - 24, ((height) - (subFont.getHeight())) - padding - 3, 6);
            }
            App.painter.setClip(clipXStore, clipYStore, clipWidthStore, clipHeightStore);
        }
    }

    /**
     * Runs once per tick. It steps the tile animation at most once every 100 ms, wrapping to frame
     * 0, then advances the mode 2 fill or the mode 3 countdown.
     */
    public final void update() {
        super.update();
        long now = System.currentTimeMillis();
        if (frameCount > 0 && now - lastFrameTime > 100L) {
            lastFrameTime = now;
            if (++frameIndex >= frameCount) {
                frameIndex = 0;
            }
        }
        switch (mode) {
            case 2: {
                ItemRecord
                        itemRecord = (ItemRecord) model;
                // Each tick adds one to count, so the bar fills one percent per update. Once count
                // has reached 100, the card switches to the countdown, stamps startTime and clears
                // the record's icon; count is still incremented on that same tick.
                if (itemRecord.count >= 100) {
                    mode = 3;
                    startTime = now;
                    itemRecord.icon = null;
                }
                ++itemRecord.count;
                return;
            }
            case 3: {
                // After 3000 ms the card removes itself, so its parent must be a Panel. start()
                // is called before queuing so the effect's 3000 ms lifetime starts now.
                if (now - startTime > 3000L) {
                    Panel
                            panel = (Panel) parent;
                    panel.removeChild(this);
                    panel.setLayout(1);
                    FloatingText
                            effect =
                            new FloatingText(App.centerX,
                                    App.centerY,
                                    "+1 " + ((ItemRecord) model).name,
                                    null,
                                    null);
                    effect.start();
                    Popup.effects.addElement(effect);
                }
                break;
            }
            default:
                break;
        }
    }

    private int frameCount;
    private int frameIndex;
    private long lastFrameTime;
    private TileSheet animation;
    private Bitmap icon;
    /**
     * Shared by every card: the icon column width, reset to 43 by each constructor and raised by
     * paint().
     */
    private static int maxIconWidth;
    /**
     * Selects the layout in paint() and the tick behavior in update(). Values 0 to 5 are handled,
     * and 2 turns into 3 on its own.
     */
    public byte mode;
    private ScrollingLabel textLabel;
    /**
     * One cached bitmap shared by all mode-2 cards.
     */
    private static Bitmap backdrop;
    /**
     * Start of the mode 3 countdown, set when the fill reaches 100.
     */
    private long startTime;

}

/*
 * A pop-up menu panel that lists Event items, each drawn as a name with an optional right-aligned
 * image. setItems sizes the panel from the widest name and the item count, caps its height at the
 * screen limit and picks a horizontal placement. paint, pointer handlers and key handling share
 * selectedIndex and highlighted. activateSelected closes the menu and dispatches the chosen event.
 * The right and middle soft-key events come back through invoke, which either closes the menu or
 * activates the selection.
 */
package app.cache;

import app.net.GameHelper;
import app.callback.Callback;
import app.event.Event;
import app.ui.App;
import java.util.Vector;
import ui.render.GradientPainter;
import ui.render.Assets;
import ui.render.Theme;

public final class MenuList extends Panel implements Callback {
    public Slider slider;
    private SmileyText itemFont = Assets.textFont;
    private SmileyText detailFont = Assets.textFont;
    /**
     * The row height is the taller of the two fonts plus iconGap above and below; setItems works
     * it out again in case the theme changed.
     */
    private int itemHeight = Math.max(itemFont.getHeight(), detailFont.getHeight()) + 2 * Theme.iconGap;
    /**
     * Vector of Event objects; each supplies the name drawn and an optional image.
     */
    private Vector items;
    private int selectedIndex = 0;
    /**
     * Set when setItems swaps in a different list; the next activation clears it and leaves the
     * menu open instead of closing it.
     */
    public boolean suppressAction = false;

    public MenuList() {
        padding = 1;
        borderWidth = 3;
        // The soft-key events carry codes 0 and 2 and call back into this menu, where invoke
        // switches on those codes.
        this.rightEvent = new Event(0, GameHelper.getText(0), this);
        this.middleEvent = new Event(2, GameHelper.getText(7), this);
        keyNavigable = true;
        dragEnabled = true;
    }

    /**
     * placement 0 puts the menu at the left edge, 1 at the right edge, and any other value centres
     * it.
     */
    public final void setItems(Vector events, int placement) {
        this.selectedIndex = 0;
        this.highlighted = false;
        // Only replacing an existing, different Vector sets suppressAction; a first call or the
        // same Vector again leaves it as it was.
        if (this.items != null && this.items != events) {
            suppressAction = true;
        }
        this.items = events;
        int count = events.size();
        this.itemHeight = Math.max(itemFont.getHeight(), detailFont.getHeight()) + 2 * Theme.iconGap;
        // Example: 5 items of height 16 with borderWidth 3 and padding 1 give 80 + 8 = 88.
        size.y = count * this.itemHeight;
        // size.y keeps the full content height while height is capped at App.maxHeight, so longer
        // lists scroll.
        height = (size.y + ((borderWidth + padding) << 1)) > App.maxHeight ?
                App.maxHeight : size.y + ((borderWidth + padding) << 1);

        size.x = 0;
        // Walks the items from last to first to find the widest name; the width is then raised to
        // at least App.centerX.
        while (--count >= 0) {
            int width = itemFont.measureText(((Event)events.elementAt(count)).name);
            size.x = (size.x > width ? size.x : width);
        }
        if (size.x < App.centerX) {
            size.x = App.centerX;
        }
        // Adds padding and border on both sides, e.g. a widest name of 100 with padding 1 and
        // border 3 gives 108.
        width = size.x + 2 * (padding + borderWidth);
        // top starts at the bottom margin line and targetTop sits height + 1 above it, so the
        // menu's resting place ends just above the margin.
        targetTop = App.screenHeight - Theme.margin - height - 1;
        top = App.screenHeight - Theme.margin;
        if (placement == 0) {
            left = 1;
            targetLeft = 1;
        } else if (placement == 1) {
            left = App.screenWidth - width;
            targetLeft = left;
        } else {
            left = App.centerX - (width >> 1);
            targetLeft = left;
        }
    }

    public final void paint() {
        // Shifting by the scroll offset lets rows be drawn at content positions i * itemHeight;
        // the shift is undone after the loop.
        App.painter.translate(-scrollX, -scrollY);
        if (items != null && !items.isEmpty()) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (selectedIndex == i) {
                    // The selected row's gradient uses the accent colours while highlighted and
                    // the panel colours otherwise.
                    GradientPainter.drawCachedGradient(App.painter, (highlighted ? Theme.colorAccent : Theme.colorPanel),
                            (highlighted ? Theme.colorHighlight : Theme.colorShadow),
                            0, i * itemHeight, (width - ((borderWidth + padding) << 1)) - 1, itemHeight - 1, false);
                }

                itemFont.drawText(App.painter, ((Event)items.elementAt(i)).name, Theme.iconGap, i * itemHeight + Theme.iconGap, 20);
                if (selectedIndex == i) {
                    App.painter.setColor(Theme.colorActive);
                    App.painter.drawRect(0, i * itemHeight, (width - ((borderWidth + padding) << 1)) - 1, itemHeight - 1);
                }
                if (((Event)items.elementAt(i)).image != null) {
                    // Item images are placed at the inner right edge, the same x as the selection
                    // rectangle's right side.
                    int x = (width - ((borderWidth + padding) << 1)) - 1;
                    App.painter.drawImage(((Event)items.elementAt(i)).image, x, i * itemHeight + Theme.iconGap, 24);
                }
            }
        }
        App.painter.translate(scrollX, scrollY);
    }

    public final boolean onPointerPressed(int x, int y) {
        // A press on a row selects and highlights it; a press outside every row keeps the old
        // selection but clears the highlight.
        int select = this.itemAt(x, y);
        this.selectedIndex = select >= 0 ? select : this.selectedIndex;
        this.highlighted = select >= 0;
        return super.onPointerPressed(x, y);
    }

    public final boolean onPointerReleased(int x, int y) {
        // The highlight is cleared only when Panel consumes the release.
        if (super.onPointerReleased(x, y)) {
            this.highlighted = false;
            return true;
        }
        return false;
    }

    public final boolean onPointerDrag(int x, int y) {
        // Only when the pointer is still over the selected row does it act: a highlighted gesture
        // that is not a drag activates the row and consumes the event, otherwise the highlight is
        // dropped. All other cases go to Panel's drag handling.
        int select = this.itemAt(x, y);
        if (this.selectedIndex == select) {
            this.selectedIndex = select;
            if (this.highlighted && !this.dragging) {
                this.activateSelected();
                return true;
            }
            this.highlighted = false;
        }
        return super.onPointerDrag(x, y);
    }

    private int itemAt(int x, int y) {
        if (items != null && !items.isEmpty()) {
            for (int i = 0, count = items.size(); i < count; i++) {
                // The pointer is converted to content coordinates, and the row bounds are strict.
                // Example: top 100, padding 1, scrollY 0, itemHeight 16, y 120 gives 19, which
                // lies strictly between 16 and 32, so row 1; a value of exactly 16 matches no row.
                if ((x - this.left - (this.padding) + this.scrollX) > 0
                    && (x - this.left - (this.padding) + this.scrollX) < this.width
                    && (y - this.top - (this.padding) + this.scrollY) > i * this.itemHeight
                    && (y - this.top - (this.padding) + this.scrollY) < i * this.itemHeight + this.itemHeight) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public final boolean handleKey(int type, int code) {
        // Codes -3 and -4 are consumed without effect. For code -5, type 1 activates the selection
        // and drops the highlight, and any other type turns the highlight on.
        if (code == -3 || code == -4) {
            return true;//left and right keys do nothing
        } else if (code == -5) {
            if (type == 1) {
                this.activateSelected();
                this.highlighted = false;
            } else {
                this.highlighted = true;
            }
            return true;
        }
        boolean listed = false;
        // Code -2 moves down and wraps from the last row to 0; code -1 moves up and wraps from 0
        // to the last row. An empty list leaves the key unconsumed.
        if (code == -2 && type == 0) {
            if (items != null && !items.isEmpty()) {
                if (selectedIndex < items.size() - 1) {
                    selectedIndex++;
                } else {
                    selectedIndex = 0;
                }
                listed = true;
            }
        } else if (code == -1 && type == 0) {
            if (items != null && !items.isEmpty()) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                } else {
                    selectedIndex = items.size() - 1;
                }
                listed = true;
            }
        }
        if (listed) {
            // Scrolls just far enough that the selected row's rectangle is in view.
            this.scrollTo(0, selectedIndex * this.itemHeight, width - ((borderWidth + padding) << 1), itemHeight);
        }
        return listed;
    }

    protected final void paintBorder() {
        super.paintBorder();
        Theme.drawMenuBorder(this);
    }

    public final void paintBackground() {
        Theme.fillPanel(this);
    }

    public static void goBack() {
        App.currentScreen.closeMenu();
    }

    private void activateSelected() {
        // The range check makes activation a no-op for a null or empty list.
        if (this.items != null && this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            // With suppressAction set, the menu stays open this once and the flag is cleared; in
            // both cases the event is dispatched with an array holding only itself.
            if (this.suppressAction) {
                this.suppressAction = false;
            } else {
                App.currentScreen.closeMenu();
            }
            ((Event) items.elementAt(selectedIndex)).dispatch(new Event[]{(Event) items.elementAt(selectedIndex)});
        }
    }

    public final void invoke(Object response) {
        // The response is taken as an Object[] whose first element is the Event; code 0 closes the
        // menu, code 2 activates the selection, and other codes are ignored.
        int type = ((Event)((Object[])response)[0]).code;
        switch (type) {
            case 0:
                App.currentScreen.closeMenu();
                break;
            case 2:
                this.activateSelected();
                break;
        }
    }
}

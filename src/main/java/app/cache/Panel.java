/*
 * Holds child widgets in an array, positions them by a layout kind, passes keys and pointer events
 * to them, and scrolls its content. addComponent and removeChild rebuild the array and call
 * layout, which writes child positions and the content extent into size. scrollTo, handleKey,
 * render and onPointerDrag read size to bound scrollY. Pointer handlers convert points to content
 * coordinates with innerX and innerY, remember the child that took a press in pressedChild, and
 * send the matching release or drag to it.
 */
package app.cache;

import app.farm.scene.SceneUtil;
import app.ui.App;
import game.platform.Painter;
import ui.render.Theme;

/**
 * Container widget: children in the inner area, a focused child, layouts (1 vertical stack, 2
 * grid of columns), and content scrolling.
 */
public class Panel extends Slider {
	/**
	 * A new array is built on each add or remove. Array order is paint order, so later children
	 * are drawn on top and win pointer hits.
	 */
	public Slider[] children = new Slider[0];
	public Slider focusItem;
	public int columns = 1;
	public int scrollX, scrollY;
	public int spacingX, spacingY;
	/** Content may be taller than the box. */
	public boolean scrollable;
	public boolean keyNavigable;
	public boolean dragEnabled;
	public boolean dragging;
	/** Focus wraps around at the ends. */
	public boolean wrap;
	/** Input does not pass below. */
	public boolean modal;
	public int layoutKind;
	public int focusIndex;
	public int dismissMode;
	public boolean closable;
	public int limitY;
	/**
	 * Set by setLayout: 1 stacks children vertically, 2 places them in a grid, and any other value
	 * leaves child positions as they were set.
	 */
	private int layout;
	/**
	 * The child that accepted the last press; the following release and drags go to it.
	 */
	private Slider pressedChild;
	/**
	 * Last pointer position in the parent's coordinates, used for the drag threshold and the
	 * scroll delta.
	 */
	private int dragX, dragY;

	public Panel() {
		this(0, 0, 0, 0);
	}

	public Panel(int x, int y, int width, int height) {
		focusable = true;
		setBounds(x, y, width, height);
	}

	public void addComponent(Slider child) {
		Slider[] a = new Slider[children.length + 1];
		System.arraycopy(children, 0, a, 0, children.length);
		a[children.length] = child;
		children = a;
		child.parent = this;
		layout();
	}

	public void removeChild(Slider child) {
		for (int i = 0; i < children.length; i++) {
			if (children[i] == child) {
				Slider[] a = new Slider[children.length - 1];
				System.arraycopy(children, 0, a, 0, i);
				System.arraycopy(children, i + 1, a, i, a.length - i);
				children = a;
				if (focusItem == child) {
					focusItem = null;
				}
				if (pressedChild == child) {
					pressedChild = null;
				}
				child.parent = null;
				layout();
				return;
			}
		}
	}

	/** Removes every child. */
	public void removeAllChildren() {
		children = new Slider[0];
		focusItem = null;
		pressedChild = null;
	}

	public int getChildCount() {
		return children.length;
	}

	public Slider getChild(int i) {
		return children[i];
	}

	/** The focused descendant: with deep set, the innermost one. May be null. */
	public Slider getSelected(boolean deep) {
		if (deep && focusItem instanceof Panel) {
			// If the focused panel has nothing focused itself, the panel is returned.
			Slider s = ((Panel) focusItem).getSelected(true);
			return s != null ? s : focusItem;
		}
		return focusItem;
	}

	public void setLayout(int kind) {
		layout = kind;
		layout();
	}

	/** Lays the children out by the layout kind; size then holds the content extent. */
	public void layout() {
		// Total inset over both sides; padding 2 and border 1 give 6.
		int in = (padding + borderWidth) << 1;
		if (layout == 1) {
			int y = 0;
			for (int i = 0; i < children.length; i++) {
				Slider c = children[i];
				// The target is set too, so update does not slide the child back toward an old
				// position.
				c.top = c.targetTop = y;
				y += c.height + spacingY;
			}
			size.x = width - in;
			// The trailing spacing is dropped: three children of height 20 with spacingY 4 reach y
			// = 72, so size.y is 68.
			size.y = children.length > 0 ? y - spacingY : 0;
		} else if (layout == 2 && children.length > 0) {
			int cols = columns > 0 ? columns : 1;
			// Every cell takes the first child's size plus spacing.
			int cw = children[0].width + spacingX, chh = children[0].height + spacingY;
			for (int i = 0; i < children.length; i++) {
				Slider c = children[i];
				c.left = c.targetLeft = (i % cols) * cw;
				c.top = c.targetTop = (i / cols) * chh;
			}
			// With 5 children, 3 columns, width 30 and spacingX 2: cw = 32 and size.x = 94; there
			// are (5 + 2) / 3 = 2 rows.
			size.x = SceneUtil.clamp(children.length, 0, cols) * cw - spacingX;
			size.y = ((children.length + cols - 1) / cols) * chh - spacingY;
			// Only the grid layout resizes the panel to fit its content.
			width = size.x + in;
			height = size.y + in;
		}
		dirty = true;
	}

	/** Makes the rectangle, in content coordinates, visible. */
	public void scrollTo(int x, int y, int w, int h) {
		int in = (padding + borderWidth) << 1;
		int iw = width - in, ih = height - in;
		if (x + w > scrollX + iw) {
			scrollX = x + w - iw;
		}
		// These start checks run after the end checks, so a rectangle larger than the inner area
		// shows its top-left corner.
		if (x < scrollX) {
			scrollX = x;
		}
		if (y + h > scrollY + ih) {
			scrollY = y + h - ih;
		}
		if (y < scrollY) {
			scrollY = y;
		}
	}

	/** Moves the focus to a child, blurring the old one. */
	void focus(Slider child) {
		if (focusItem != child) {
			if (focusItem != null) {
				focusItem.onBlur();
			}
			focusItem = child;
		}
		if (child != null) {
			if (!child.focused) {
				child.onFocus();
			}
			// This runs even when the child was already focused, so it is scrolled back into view.
			scrollTo(child.left, child.top, child.width, child.height);
		}
	}

	public void update() {
		super.update();
		for (int i = 0; i < children.length; i++) {
			children[i].update();
		}
	}

	/** Paints the children, shifted by the scroll offset. */
	public void paint() {
		Painter g = App.painter;
		g.translate(-scrollX, -scrollY);
		for (int i = 0; i < children.length; i++) {
			children[i].render();
		}
		g.translate(scrollX, scrollY);
	}

	public void render() {
		super.render();
		int ih = height - ((padding + borderWidth) << 1);
		if (scrollable && size.y > ih && ih > 0) {
			// Height 100, ih 90 and size.y 180 give trackHeight 50; scrollY 45 then gives trackY
			// 25.
			trackHeight = height * ih / size.y;
			trackY = (height - trackHeight) * scrollY / (size.y - ih);
			value = scrollY;
			App.painter.translate(left, top);
			Theme.drawSliderTrack(this);
			App.painter.translate(-left, -top);
		}
	}

	/**
	 * The focused child gets the key first. Up and down then move the focus between focusable
	 * children (wrapping if wrap is set) or scroll; fire marks the focused child as held.
	 */
	public boolean handleKey(int type, int code) {
		if (focusItem != null && focusItem.handleKey(type, code)) {
			return true;
		}
		if (code == -5) {
			if (focusItem != null) {
				// Returns false so that Popup can still fire the middle soft-key event.
				focusItem.highlighted = type == 0;
			}
			return false;
		}
		if (type != 0 || (code != -1 && code != -2)) {
			return false;
		}
		int dir = code == -2 ? 1 : -1;
		int n = children.length;
		// With no focused child, start stays -1: down begins at index 0, and up goes out of range
		// at once.
		int start = -1;
		for (int i = 0; i < n; i++) {
			if (children[i] == focusItem) {
				start = i;
			}
		}
		int i = start;
		// At most n steps, so with wrap on each other child is tried once before the focus returns
		// to the current one.
		for (int k = 0; k < n; k++) {
			i += dir;
			if (i < 0 || i >= n) {
				if (!wrap) {
					break;
				}
				i = i < 0 ? n - 1 : 0;
			}
			if (children[i].focusable) {
				focus(children[i]);
				return true;
			}
		}
		int ih = height - ((padding + borderWidth) << 1);
		// No focusable child lies that way, so the content scrolls by one button height, clamped
		// to 0 .. size.y - ih.
		if (scrollable && size.y > ih) {
			scrollY = SceneUtil.clamp(scrollY + dir * Theme.buttonHeight, 0, size.y - ih);
			return true;
		}
		return false;
	}

	private int innerX(int x) {
		return x - left - padding - borderWidth + scrollX;
	}

	private int innerY(int y) {
		return y - top - padding - borderWidth + scrollY;
	}

	public boolean onPointerPressed(int x, int y) {
		if (!contains(x, y)) {
			return false;
		}
		dragX = x;
		dragY = y;
		dragging = false;
		int cx = innerX(x), cy = innerY(y);
		pressedChild = null;
		// Scans from the end so the topmost child gets the press.
		for (int i = children.length; --i >= 0;) {
			Slider c = children[i];
			if (c.contains(cx, cy)) {
				// A focusable child gets the focus even if it then declines the press.
				if (c.focusable) {
					focus(c);
				}
				if (c.onPointerPressed(cx, cy)) {
					c.highlighted = true;
					pressedChild = c;
					return true;
				}
			}
		}
		if (modal) {
			return true;
		}
		return super.onPointerPressed(x, y);
	}

	public boolean onPointerReleased(int x, int y) {
		Slider c = pressedChild;
		pressedChild = null;
		if (c != null) {
			highlighted = false;
			boolean was = dragging;
			dragging = false;
			// A release that ends a drag clears the highlight without firing the child's click.
			if (was) {
				c.highlighted = false;
				return true;
			}
			return c.onPointerReleased(innerX(x), innerY(y));
		}
		dragging = false;
		if (modal) {
			highlighted = false;
			return contains(x, y);
		}
		return super.onPointerReleased(x, y);
	}

	/** With dragEnabled a drag scrolls the content and sets dragging. */
	public boolean onPointerDrag(int x, int y) {
		if (dragEnabled) {
			int ih = height - ((padding + borderWidth) << 1);
			int max = size.y - ih;
			// Movement must exceed 4 px before a drag starts; after that, every move scrolls.
			if (dragging || SceneUtil.abs(y - dragY) > 4 || SceneUtil.abs(x - dragX) > 4) {
				dragging = true;
				// Moving the pointer up raises scrollY. When the content fits, max is 0, which
				// pins scrollY at 0.
				scrollY = SceneUtil.clamp(scrollY - (y - dragY), 0, max > 0 ? max : 0);
				dragX = x;
				dragY = y;
				return true;
			}
		}
		if (pressedChild != null) {
			return pressedChild.onPointerDrag(innerX(x), innerY(y));
		}
		return contains(x, y);
	}
}

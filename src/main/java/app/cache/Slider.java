package app.cache;

import app.event.Event;
import app.geom.Point;
import app.ui.App;
import game.platform.Painter;

/**
 * Root of every widget. left/top are relative to the parent's inner (content) origin, or to the
 * screen for a widget without a parent. Painting order: paintBackground in outer coordinates,
 * paint inside the border and padding, then paintBorder in outer coordinates.
 */
public class Slider {
	public int left, top;
	/** Slide target; update moves left/top toward it. */
	public int targetLeft, targetTop;
	public int width, height;
	/** Content extent: x is the content width, y the content height. */
	public Point size = new Point();
	public int padding;
	public int borderWidth;
	public boolean focused;
	/** Held down by fire or the pointer. */
	public boolean highlighted;
	public boolean focusable;
	public boolean useAltFont;
	public boolean dirty;
	public Slider parent;
	/** Soft-key events: left, middle (fire) and right. left(), middle() and right() fall back to the parent. */
	public Event leftEvent, middleEvent, rightEvent;
	/** Scroll indicator state read by Theme.drawSliderTrack. */
	public int value, lastValue, trackY, trackHeight;

	public Slider() {
	}

	public void setBounds(int x, int y, int width, int height) {
		this.left = this.targetLeft = x;
		this.top = this.targetTop = y;
		this.width = width;
		this.height = height;
	}

	public Event left() {
		return leftEvent != null ? leftEvent : parent != null ? parent.left() : null;
	}

	public Event middle() {
		return middleEvent != null ? middleEvent : parent != null ? parent.middle() : null;
	}

	public Event right() {
		return rightEvent != null ? rightEvent : parent != null ? parent.right() : null;
	}

	/** Moves left/top halfway toward the targets each frame. */
	public void update() {
		left += step(targetLeft - left);
		top += step(targetTop - top);
	}

	private static int step(int d) {
		return d / 2 != 0 ? d / 2 : d;
	}

	/** Draws the whole widget at its position; the caller's translation is the parent's content origin. */
	public void render() {
		Painter g = App.painter;
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.translate(left, top);
		g.clipRect(0, 0, width, height);
		int ox = g.getClipX(), oy = g.getClipY(), ow = g.getClipWidth(), oh = g.getClipHeight();
		paintBackground();
		int in = borderWidth + padding;
		g.translate(in, in);
		g.clipRect(0, 0, width - (in << 1), height - (in << 1));
		paint();
		g.translate(-in, -in);
		g.setClip(ox, oy, ow, oh);
		paintBorder();
		g.translate(-left, -top);
		g.setClip(cx, cy, cw, ch);
	}

	public void paintBackground() {
	}

	public void paint() {
	}

	protected void paintBorder() {
	}

	public void onFocus() {
		focused = true;
	}

	public void onBlur() {
		focused = false;
		highlighted = false;
	}

	/** Focuses this widget in its parent panel, and the parent in its own, up to the top. */
	public void select() {
		if (parent instanceof Panel) {
			((Panel) parent).focus(this);
			parent.select();
		}
	}

	public void measure() {
	}

	/** type 0 press, 1 release; code -1 up, -2 down, -3 left, -4 right, -5 fire. */
	public boolean handleKey(int type, int code) {
		return false;
	}

	/** Is the point, in the parent's content coordinates, inside this widget? */
	public boolean contains(int x, int y) {
		return x >= left && y >= top && x < left + width && y < top + height;
	}

	/** Pointer coordinates are in the parent's content coordinates (the screen for a top widget). */
	public boolean onPointerPressed(int x, int y) {
		return contains(x, y);
	}

	/** A release inside while highlighted (the parent panel marks a pressed child) fires the effective middle event. */
	public boolean onPointerReleased(int x, int y) {
		boolean pressed = highlighted;
		highlighted = false;
		if (!pressed || !contains(x, y)) {
			return false;
		}
		Event ev = middle();
		if (ev != null) {
			ev.dispatch(new Object[] { ev });
		}
		return true;
	}

	public boolean onPointerDrag(int x, int y) {
		return contains(x, y);
	}
}

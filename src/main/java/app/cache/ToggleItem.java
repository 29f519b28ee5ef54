package app.cache;

import app.net.GameHelper;
import app.callback.Callback;
import app.event.Event;
import ui.render.Theme;

/**
 * Button-like item that can show an icon and, in toggle modes, flip a flag when its middle command
 * fires. Mode 0 is a plain item; 1 and 2 are toggle modes.
 */
public class ToggleItem extends ScrollingLabel implements Callback {
	public int toggleMode = 0;
	public boolean toggled = false;
	public int normalColor = 0xffffff;
	public int focusColor = 0xffffff;
	public int borderColor = 0xffffff;
	private int focusFrame = -1;
	private int blurFrame = -1;

	public ToggleItem() {
		this(0);
	}

	/**
	 * Only toggle modes 1 and 2 get a middle command, and it calls back into invoke on this item.
	 */
	public ToggleItem(int mode) {
		this("");
		this.toggleMode = mode;
		if (mode == 1 || mode == 2)
			this.middleEvent = new Event(0, GameHelper.getText(7), this);
	}

	public ToggleItem(String text, SmileyText font) {
		super(text, font);
		this.focusable = true;
	}

	public ToggleItem(String text) {
		super(text);
		this.focusable = true;
	}

	public void paintBackground() {
		Theme.drawButtonFace(this);
	}

	public void paint() {
		super.paint();
		Theme.drawIndicatorIcon(this);
	}

	protected final void paintBorder() {
		Theme.drawFocusBorder(this);
	}

	/**
	 * With focusFrame at -1, the animMode 1 and 4 branches of onFocus leave iconFrame alone, while
	 * onBlur switches to frame 4.
	 */
	public final void resetFrames() {
		this.focusFrame = -1;
		this.blurFrame = 4;
	}

	public final void onFocus() {
		super.onFocus();
		if (this.animMode == 1 && this.focusFrame >= 0)
			this.iconFrame = this.focusFrame;

		if (this.animMode == 4 && this.focusFrame >= 0) {
			this.iconFrame = this.focusFrame;
			this.animated = true;
		}

		// A toggle item with an icon shows frame 1 and a 1-pixel border while shown. onBlur puts
		// back frame 0 and no border.
		if ((this.toggleMode == 1 || this.toggleMode == 2) && this.icon != null) {
			this.iconFrame = 1;
			this.borderWidth = 1;
		}

		if (this.animMode == 2 || this.animMode == 3)
			this.animated = true;
	}

	public final void onBlur() {
		super.onBlur();
		if ((this.toggleMode == 1 || this.toggleMode == 2) && this.icon != null) {
			this.iconFrame = 0;
			this.borderWidth = 0;
		}

		if (this.animMode == 1 && this.blurFrame >= 0)
			this.iconFrame = this.blurFrame;

		if (this.animMode == 4 && this.blurFrame >= 0) {
			this.iconFrame = this.blurFrame;
			this.animated = false;
		}

		// Modes 2 and 3 stop animating on hide and fall back to frame 0 when no inactive frame is
		// set.
		if (this.animMode == 2 || this.animMode == 3) {
			this.animated = false;
			this.iconFrame = this.blurFrame == -1 ? 0
					: this.blurFrame;
		}
	}

	public final void invoke(Object args) {
		// Mode 1 flips its state on every invoke.
		if (this.toggleMode == 1)
			this.toggled = !this.toggled;

		if (this.toggleMode == 2 && !this.toggled) {
			Panel panel = (Dialog) this.parent;

			for (int i = panel.children.length; --i >= 0;) {
				// Mode 2 is a radio group: the other mode-2 items of the same parent are cleared.
				if (this != panel.children[i] && panel.children[i] instanceof ToggleItem
						&& ((ToggleItem) panel.children[i]).toggleMode == 2) {
					((ToggleItem) panel.children[i]).toggled = false;
				}
			}
			this.toggled = true;
		}

	}
}

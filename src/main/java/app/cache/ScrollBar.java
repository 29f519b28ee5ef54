package app.cache;

import app.net.GameHelper;
import app.ui.App;
import game.platform.GameCommand;
import game.platform.Platform;
import game.platform.TextInput;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import ui.render.Assets;
import ui.render.Theme;

/**
 * One-line text field. A character key or a tap opens the phone's text box; its OK command copies
 * the text back (LabelCommandListener).
 */
public class ScrollBar extends Slider {
	/** Input mode: 1 numbers only, anything else any text. */
	public int mode;
	public int value;
	/** Left inset of the frame. */
	public int inset;
	/** Already attached to the screen. */
	public boolean attached;
	private String text = "";
	private int offset;

	public ScrollBar() {
		focusable = true;
		padding = 2;
	}

	public ScrollBar(int x, int y, int width, int height) {
		this();
		setBounds(x, y, width, height);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		recalculate();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Scrolls the text so that its end stays visible. */
	public void recalculate() {
		int w = Assets.textFont.measureText(text) - (width - (padding << 1) - inset);
		offset = w > 0 ? w : 0;
	}

	/** Takes the focus. */
	public void activate() {
		select();
		if (!focused) {
			onFocus();
		}
	}

	/** Opens the phone's text box on this field's text. */
	public void edit() {
		TextInput input = Platform.uiFactory.create("");
		input.setConstraints(mode == 1 ? TextField.NUMERIC : TextField.ANY);
		input.setString(text);
		input.addCommand(new GameCommand(GameHelper.getText(6), Command.OK));
		input.addCommand(new GameCommand(GameHelper.getText(0), Command.BACK));
		input.setCommandListener(new LabelCommandListener(this, input));
		App.screen.setTextInput(input);
	}

	/** A character key pressed on the field opens the text box. */
	public boolean handleKey(int type, int code) {
		if (type == 0 && code > 0) {
			edit();
			return true;
		}
		return false;
	}

	public boolean onPointerReleased(int x, int y) {
		boolean pressed = highlighted;
		highlighted = false;
		if (pressed && contains(x, y)) {
			edit();
			return true;
		}
		return false;
	}

	public void paint() {
		Assets.textFont.drawText(App.painter, text, inset - offset,
				(height - (padding << 1) - Assets.textFont.getHeight()) >> 1, 20);
	}

	protected void paintBorder() {
		Theme.drawScrollBar(this);
	}
}

/*
 * Builds a modal dialog in one of two shapes, picked by constructor: a prompt whose wrapped
 * message sits above a single input field, or a centered form of labelled fields, one per entry of
 * modes. The textMode flag records the shape, and paint and getItemText branch on it. In text mode
 * they draw the wrapped lines and read contentItem; in form mode they draw a separator under the
 * title and read the chosen field. Both shapes store the middle and right events and pick the
 * first focus item, and Dialog's createDialog and createChoice build and show them.
 */
package app.cache;

import app.event.Event;
import ui.render.GradientPainter;
import ui.render.Assets;
import ui.render.Theme;
import app.ui.App;

public final class ChoiceDialog extends Dialog {
	/**
	 * Wrapped message rows, filled only by the input-field constructor.
	 */
	private String[] lines;
	public ScrollBar contentItem;
	public ScrollBar[] options;
	private ScrollingLabel[] optionItems;
	private ScrollingLabel titleItem;
	private int optionCount = 0;
	/**
	 * True only for dialogs built by the input-field constructor; paint uses it to choose between
	 * drawing the message and drawing the title separator.
	 */
	private boolean textMode = false;

	public ChoiceDialog(String message, Event middle, Event right,
			int inputMode) {
		// The frame starts 69 pixels high, inset 8 pixels on each side, with its bottom iconGap
		// above the button row.
		super(8, App.screenHeight - Theme.buttonHeight - 69 - Theme.iconGap,
				App.screenWidth - 16, 69);
		this.padding = Theme.iconGap;
		this.textMode = true;
		this.contentItem = new ScrollBar();
		this.contentItem.setBounds(0, this.height - Theme.buttonHeight - 2 * (this.padding + this.borderWidth), this.width - 2 * (this.padding + this.borderWidth), Theme.buttonHeight);
		this.addComponent(this.contentItem);
		this.middleEvent = middle;
		this.rightEvent = right;
		this.contentItem.setMode(inputMode);
		this.contentItem.setText("");
		this.lines = Assets.textFont.wrapText(message, this.width - 2 * (this.padding + this.borderWidth));
		// Needed height is the wrapped lines plus the field plus both insets. Example: three
		// 10-pixel lines, a 20-pixel field and padding plus border of 4 give 30 + 20 + 8 = 58,
		// which is below 70, so the 69-pixel frame is kept.
		this.size.y = this.lines.length * Assets.textFont.getHeight() + this.contentItem.height + 2 * (this.padding + this.borderWidth);
		if (this.size.y >= 70)
			this.height = this.size.y;
		this.focusItem = this.contentItem;
	}

	public ChoiceDialog(String title, String[] options, int[] modes,
			Event middle, Event right) {
		this(title, options, modes, (int[]) null, middle, right);
	}

	private ChoiceDialog(String title, String[] options, int[] modes,
			int[] initial, Event middle, Event right) {
		// Width is four fifths of the screen, centered horizontally; this starting height is
		// replaced below from size.y after setLayout.
		super(App.screenWidth / 10, 100, 4 * App.screenWidth / 5,
				2 * Theme.buttonHeight * options.length + Theme.iconGap
						+ Theme.lineHeight);
		this.padding = Theme.iconGap;
		// The count comes from modes, so options needs at least modes.length entries. focusItem
		// below needs at least one.
		this.optionCount = modes.length;
		this.options = new ScrollBar[this.optionCount];
		this.optionItems = new ScrollingLabel[this.optionCount];
		this.textMode = false;
		this.modal = true;
		this.layoutKind = 2;
		if (title != null) {
			this.titleItem = new ScrollingLabel(title,
					Assets.textFont);
			this.titleItem.padding = 0;
			this.titleItem.setBounds(0, 0, this.width,
					this.titleItem.font.getHeight() + 2);
			this.titleItem.textAnchor = 17;
			this.addComponent(this.titleItem);
		}
		for (int i = 0; i < this.optionCount; ++i) {
			// Shift binds looser than addition, so the field width is the panel width minus twice
			// (padding + borderWidth): width 200, padding 4 and border 3 give 186.
			this.options[i] = new ScrollBar(0, Theme.buttonHeight + this.padding,
					this.width - (this.padding + this.borderWidth << 1),
					Theme.buttonHeight);
			this.options[i].setMode(modes[i]);
			// initial is null when called through the public constructor, so each field keeps the
			// value it was created with.
			if (initial != null) {
				this.options[i].value = initial[i];
			}
			this.optionItems[i] = new ScrollingLabel(options[i]);
			this.optionItems[i].padding = 0;
			this.optionItems[i].setBounds(0, this.padding << 1, this.width
					- (this.padding << 1), this.optionItems[i].font
					.getHeight() + 2);
			// Each label is added before its field, so after the optional title the children
			// alternate label, field.
			this.addComponent(this.optionItems[i]);
			this.addComponent(this.options[i]);
		}

		this.middleEvent = middle;
		this.rightEvent = right;
		this.setLayout(1);
		this.focusItem = this.options[0];
		// A form that fits under the screen height less lineHeight and margin is sized to its
		// content plus both insets; a taller one is clamped 10 pixels below that limit, and only
		// this clamped case ends up scrollable.
		if (this.size.y < App.screenHeight - Theme.lineHeight
				- Theme.margin)
			this.height = this.size.y + (this.borderWidth + this.padding << 1);
		else {
			if (this.titleItem != null)
				this.titleItem.focusable = true;
			this.height = App.screenHeight - Theme.lineHeight - Theme.margin - 10;
		}
		// Centers the final height vertically: a 320-pixel screen and a 200-pixel dialog give a
		// top of 60.
		this.targetTop = (App.screenHeight - this.height) / 2;
		if (this.size.y > this.height)
			this.scrollable = true;
	}

	public final String getItemText(int index) {
		// contentItem stays null in form mode, so a text-mode dialog ignores index while a form
		// dialog needs a valid field index.
		if (this.contentItem != null)
			return this.contentItem.getText();
		return this.options[index].getText();
	}

	public final void paint() {
		super.paint();
		if (!this.textMode) {
			// The separator is a 1-pixel line drawn as two mirrored gradient halves. Style 0 uses
			// the theme shadow colour and other styles a fixed colour, and subtracting scrollY
			// keeps the line with the scrolled content.
			if (Theme.styleIndex == 0) {
				GradientPainter.drawCachedGradient(App.painter, Theme.colorShadow,
						-1, this.padding, -this.scrollY
								+ Theme.buttonHeight - 6, (this.width >> 1)
								- this.padding, 1, true);
				GradientPainter.drawCachedGradient(App.painter, -1,
						Theme.colorShadow, (this.width >> 1) - this.padding,
						-this.scrollY + Theme.buttonHeight - 6,
						(this.width >> 1) - this.padding, 1, true);
				return;
			}
			GradientPainter.drawCachedGradient(App.painter, 0x4b779a, -1,
					this.padding, -this.scrollY + Theme.buttonHeight - 6,
					(this.width >> 1) - this.padding, 1, true);
			GradientPainter.drawCachedGradient(App.painter, -1, 0x4b779a,
					(this.width >> 1) - this.padding, -this.scrollY
							+ Theme.buttonHeight - 6,
					(this.width >> 1) - this.padding, 1, true);
			return;
		}
		// In text mode the block of lines is centered on half of contentItem.top. Each line is
		// top-centered on the inner area's middle.
		int textY = (this.contentItem.top >> 1)
				- (this.lines.length * Assets.textFont.getHeight() >> 1);

		// Example: a contentItem top of 40 and two 10-pixel lines put the rows at 20 - 10 = 10 and
		// then 20.
		for (int i = 0; i < this.lines.length; ++i) {
			Assets.textFont.drawText(App.painter, this.lines[i],
					(this.width >> 1) - this.padding - this.borderWidth,
					textY, 17);
			textY += Assets.textFont.getHeight();
		}

	}
}

package app.cache;

import app.net.GameHelper;
import app.callback.Callback;
import app.event.Event;
import ui.render.Theme;
import app.ui.App;
import game.platform.Platform;

public final class EmoticonPicker extends Dialog implements Callback {
	private ScrollBar target;

	public EmoticonPicker(ScrollBar label) {
		this.target = label;
		this.leftEvent = new Event(-1, GameHelper.getText(0), this);
		this.middleEvent = new Event(-2, GameHelper.getText(7), this);

		// One item per smiley code. Each is cut from the sheet at x = i * smileySize and is 4
		// pixels larger than the smiley. All items share the picker's middle command, so choosing
		// any of them reaches invoke with code -2.
		for (int i = 0; i < SmileyText.smileyCodes.length; ++i) {
			ToggleItem item;
			(item = new ToggleItem(0)).padding = 1;
			this.borderWidth = 1;
			item.setBounds(0, 0, SmileyText.smileySize + 4,
					SmileyText.smileySize + 4);
			item.setIcon(Platform.bitmapFactory.createSubImage(
					SmileyText.smileySheet, i * SmileyText.smileySize, 0,
					SmileyText.smileySize, SmileyText.smileySize));
			item.text = SmileyText.smileyCodes[i];
			item.middleEvent = this.middleEvent;
			this.addComponent(item);
		}

		this.closable = true;
		this.columns = 5;
		this.setLayout(2);
		this.focusIndex = 1;
		this.dismissMode = 1;
		// The picker's bottom edge sits one button height above the bottom of the popup panel, and
		// limitY caps it there.
		this.targetTop = App.currentScreen.panel.height - this.height
				- Theme.buttonHeight;
		this.limitY = App.currentScreen.panel.height
				- Theme.buttonHeight;
		this.scrollable = true;
		this.modal = true;
		this.getChild(0).select();
	}

	public final void paintBackground() {
		App.painter.setColor(Theme.colorShadow);
		App.painter.fillRect(2, 2, this.width - 4, this.height - 4);
	}

	public final void invoke(Object arg) {
		// Code -2 appends the focused item's code to the target text. Code -1 only closes.
		switch (((Event) ((Object[]) arg)[0]).code) {
		case -2:
			this.dismiss();
			if (this.focusItem == null)
				return;
			// A fallback target taken from the popup is marked attached first, so the call below is
			// skipped for it.
			if (this.target == null) {
				if (App.currentScreen.scrollBar != null)
					App.currentScreen.scrollBar.attached = true;
				this.target = App.currentScreen.scrollBar;
			}
			this.target.setText(this.target.getText()
					+ ((ToggleItem) this.focusItem).text);
			this.target.recalculate();
			// A target not yet attached is marked and handed back to the screen exactly once.
			if (!(this.target).attached) {
				(this.target).attached = true;
				App.currentScreen.setScrollBar(this.target);
				return;
			}
			break;
		case -1:
			this.dismiss();
			break;
		default:
			break;
		}
	}
}

package app.cache;

import app.net.GameHelper;
import app.ui.App;
import game.platform.TextInput;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class LabelCommandListener implements CommandListener {
	private TextInput textSource;
	private ScrollBar target;

	LabelCommandListener(ScrollBar label, TextInput source) {
		this.target = label;
		this.textSource = source;
	}

	/**
	 * Only the command labelled GameHelper.getText(6) copies the input back into the label. Any other
	 * command discards it, and the screen is refreshed in both cases.
	 */
	public final void commandAction(Command command, Displayable source) {
		if (command.getLabel().equals(GameHelper.getText(6)))
			(this).target.setText(textSource.getString());

		App.screen.refresh();
	}
}

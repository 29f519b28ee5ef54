package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.callback.Callback;
import app.event.Event;
import app.ui.App;
import game.platform.Platform;
import java.lang.reflect.Method;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import org.junit.Test;
import support.Emu;

/** A text field of an input dialog is filled through the phone's text box, and the text comes back. */
public class ScrollBarTest {

	private static Displayable waitFor(Class type) {
		for (int i = 0; i < 200 && !type.isInstance(Display.getDisplay(Platform.midlet).getCurrent()); i++) {
			Emu.frames(1);
		}
		return Display.getDisplay(Platform.midlet).getCurrent();
	}

	/** Presses a digit on the field, types the text into the text box that opens and presses its OK. */
	private static void type(String text) throws Exception {
		App.instance.canvas.keyPressed('1');
		TextBox box = (TextBox) waitFor(TextBox.class);
		box.setString(text);
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector all = (Vector) commands.invoke(box);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			if (c.getCommandType() == Command.OK) {
				((CommandListener) listener.invoke(box)).commandAction(c, box);
			}
		}
		App.instance.canvas.keyReleased('1');
		waitFor(App.instance.canvas.getClass());
	}

	@Test
	public void textComesBackFromThePhonesTextBox() throws Exception {
		Emu.start();
		final String[] got = new String[1];
		Event ok = new Event(1, "OK", new Callback() {
			public void invoke(Object arg) {
				got[0] = ((ChoiceDialog) Popup.current).getItemText(0);
				Popup.current.dismiss();
			}
		});
		Dialog.createDialog("Số tiền cược:", ok, Event.BACK, 1);
		Emu.frames(2);
		type("1234");
		DialogTest.key(-5);
		assertEquals("1234", got[0]);
		assertNull(Popup.current);
		Dialog.createDialog("Số tiền cược:", ok, Event.BACK, 1);
		Emu.frames(2);
		type("5");
		type("");
		DialogTest.key(-5);
		assertEquals("", got[0]);
	}
}

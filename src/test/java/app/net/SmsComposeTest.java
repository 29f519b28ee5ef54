/*
 * open() connects and sends the frame that makes the game show an SmsComposeForm with the text
 * "Hello", then waits until that form is the current Displayable. press() finds a soft key by its
 * label among the current screen's commands and fires it through MicroEmulator's DisplayAccess, as
 * a user's press would. Sends are checked on the emulator's sms Connection, whose static sent
 * vector and open counter persist across tests, so each test compares with values read beforehand.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.cache.SmsComposeForm;
import app.ui.App;
import game.platform.Platform;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;
import org.microemu.device.ui.CommandUI;

import support.Emu;
import support.Live;

/** Issue 15: the SMS form sends through the device's sms:// stand-in. */
public class SmsComposeTest {

	@Test
	public void sendRecordsNumberAndText() throws Exception {
		SmsComposeForm form = open();
		// The counter is read before the send; the same value afterwards means the connection the
		// send opened was closed again.
		int opened = Connection.open;
		((TextField) form.get(0)).setString("0901234567");
		// GameHelper.getText(9) is the label of the send key; getText(8) below is the cancel
		// key's.
		press(GameHelper.getText(9));
		assertEquals(opened, Connection.open); // the connection is closed after the send
		// Each recorded send is an array of the number, then the text.
		String[] last = (String[]) Connection.sent.lastElement();
		assertEquals("0901234567", last[0]);
		assertEquals("Hello", last[1]);
		Platform.display.refresh();
	}

	@Test
	public void emptyNumberShowsAlertAndSendsNothing() throws Exception {
		SmsComposeForm form = open();
		int before = Connection.sent.size();
		press(GameHelper.getText(9));
		// The display changes later, on the event thread, so the checks must wait for it.
		leave(form);
		assertEquals(before, Connection.sent.size());
		assertTrue(current() instanceof Alert);
		Platform.display.refresh();
	}

	@Test
	public void cancelReturnsToTheGame() throws Exception {
		SmsComposeForm form = open();
		press(GameHelper.getText(8));
		leave(form);
		assertSame(App.instance.canvas, current());
	}

	private static SmsComposeForm open() throws Exception {
		Live.connect();
		Displayable before = current();
		Live.stub.send("108 b1 b40 s\"SMS\" s\"Hello\"");
		// Also requires a form other than the one current before, since an earlier test may have
		// left one showing.
		for (int i = 0; i < 100 && !(current() instanceof SmsComposeForm && current() != before); i++) {
			Emu.frames(1);
		}
		return (SmsComposeForm) current();
	}

	/** Waits for the display to move off the form (setCurrent takes effect on the event thread). */
	private static void leave(SmsComposeForm form) {
		for (int i = 0; i < 100 && current() == form; i++) {
			Emu.frames(1);
		}
	}

	private static Displayable current() {
		return Display.getDisplay(Platform.midlet).getCurrent();
	}

	/** Presses the form's soft key that carries this label. */
	private static void press(String label) {
		DisplayAccess da = MIDletBridge.getMIDletAccess(Platform.midlet).getDisplayAccess();
		Vector v = da.getCurrentUI().getCommandsUI();
		for (int i = 0; i < v.size(); i++) {
			Command c = ((CommandUI) v.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				// Passes the current Displayable, as the form's command listener would receive on
				// a real press.
				da.commandAction(c, da.getCurrent());
				return;
			}
		}
		// Reached only when no command on the current screen has that label.
		fail("no command " + label);
	}
}

package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.callback.Callback;
import app.event.Event;
import org.junit.Test;
import support.Emu;
import support.Live;

/** A text field of an input dialog is filled through the phone's text box, and the text comes back. */
public class ScrollBarTest {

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
		Live.type("1234");
		Live.key(-5);
		assertEquals("1234", got[0]);
		assertNull(Popup.current);
		Dialog.createDialog("Số tiền cược:", ok, Event.BACK, 1);
		Emu.frames(2);
		Live.type("5");
		Live.type("");
		Live.key(-5);
		assertEquals("", got[0]);
	}
}

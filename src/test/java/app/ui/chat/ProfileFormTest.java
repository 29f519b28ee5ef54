package app.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Live.key;
import static support.Live.next;
import static support.Live.stub;
import static support.Live.type;

import app.cache.Popup;
import app.menu.Globals;

import java.io.DataInputStream;

import org.junit.Test;

import support.Emu;
import support.Live;

/**
 * Issue 7: the server opens the character form; the second look and a name go back as 108 [1][97].
 * Issue 19: the look goes into the record the program holds, before any scene (9/1) the one made at start.
 */
public class ProfileFormTest {

	@Test
	public void secondLookAndNameAreSentThenTheFormCloses() throws Exception {
		Live.connect();
		stub.send("108 b1 b97");
		for (int i = 0; i < 100 && !(Popup.current instanceof ProfileForm); i++) {
			Emu.frames(1);
		}
		assertTrue(Popup.current instanceof ProfileForm);
		key(-2);
		key(-2); // the second look
		key(-5);
		type("Tí");
		key(-5);
		DataInputStream in = next(1, 97, 3000);
		assertEquals("Tí", in.readUTF());
		assertEquals(0, in.readByte());
		assertEquals(0, Globals.primaryItem.style);
		key(-5); // close the wait box
		assertNull(Popup.current);
	}
}

/*
 * Exercises the chat panel over the game screen with the GameServerStub. Each test reconnects and
 * opens the panel through the menu. It then drives keys and typed text while reading what the
 * client sends as 108 frames of group 5, sub 1, or pushes group 5 messages the other way. Results
 * come from static state the game keeps (the message history, the current popup, the effects
 * list), so the tests wait frames before asserting.
 */
package app.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Live.key;
import static support.Live.next;
import static support.Live.stub;
import static support.Live.type;

import app.cache.EmoticonPicker;
import app.cache.Popup;
import app.cache.ScrollBar;
import app.menu.Globals;
import app.ui.App;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

import support.Emu;
import support.Live;

/** Issue 6: the chat panel over the game screen, against the game server stand-in. */
public class ChatTest {

	@Before
	public void connect() throws Exception {
		Live.connect();
	}

	/** Opens a new chat panel with the game screen's command. */
	static ChatScreen open() {
		// connect has run Emu.start, which leaves the game screen current with nothing open, so
		// these same keys reach the Chat entry each time.
		key(-6); // Menu
		key(-2);
		key(-2);
		key(-5); // Chat
		return (ChatScreen) App.currentScreen.panel;
	}

	@Test
	public void lineIsSentThenTheCooldownHoldsTheNext() throws Exception {
		open();
		type("hello");
		key(-5);
		// The first string is the sender's name and the second is the line itself.
		DataInputStream in = next(5, 1, 3000);
		assertEquals(Globals.primaryItem.name, in.readUTF());
		assertEquals("hello", in.readUTF());
		type("again");
		key(-5);
		// A second line sent straight after the first must not go out within 1.5 s.
		assertNull(next(5, 1, 1500));
	}

	@Test
	public void linesFromTheServerAppearInTheHistory() throws Exception {
		open();
		stub.send("108 b5 b1 s\"bob\" s\"hi there\"");
		ChatEntry last = null;
		// The loop polls up to 100 frames until the newest history entry ends with the pushed
		// text; the entry stores it behind a ":_" prefix.
		for (int i = 0; i < 100 && (last == null || !last.lines[0].endsWith("hi there")); i++) {
			Emu.frames(1);
			last = ChatScreen.messages.isEmpty() ? null : (ChatEntry) ChatScreen.messages.lastElement();
		}
		assertEquals("bob", last.name);
		assertEquals(":_hi there", last.lines[0]);
	}

	@Test
	public void pickerPutsASmileyIntoTheLine() throws Exception {
		ChatScreen chat = open();
		key(-6);
		assertTrue(Popup.current instanceof EmoticonPicker);
		key(-5);
		assertNull(Popup.current);
		assertEquals(":D", ((ScrollBar) chat.getChild(0)).getText());
	}

	@Test
	public void selectedLineIsAnsweredPrivately() throws Exception {
		open();
		stub.send("108 b5 b1 s\"bob\" s\"psst\"");
		// Ten frames let the pushed line reach the history, so that it is the selected one.
		Emu.frames(10);
		key(-5); // the newest line is selected: open the reply
		key(-2); // onto its field
		type("yes?");
		key(-5);
		DataInputStream in = next(5, 1, 3000);
		// A private reply names its target after ">" in the first string.
		assertEquals(Globals.primaryItem.name + ">bob", in.readUTF());
		assertEquals("yes?", in.readUTF());
	}

	@Test
	public void emptyReplySendsNothing() throws Exception {
		open();
		stub.send("108 b5 b1 s\"bob\" s\"psst\"");
		Emu.frames(10);
		key(-5);
		// Confirming while the reply field is still empty sends nothing and leaves the dialog
		// open.
		key(-5);
		assertNull(next(5, 1, 1500));
		assertTrue(Popup.current != null);
		Popup.current.dismiss();
	}

	@Test
	public void backLeavesTheChat() throws Exception {
		open();
		key(-7);
		assertNull(App.currentScreen.panel);
	}

	@Test
	public void noticeShowsAsAToastThatSlidesAway() throws Exception {
		// Sub 2 carries a single text and shows as a toast, not as a history line.
		stub.send("108 b5 b2 s\"Chào mừng\"");
		MessagePopup toast = null;
		for (int i = 0; i < 100 && toast == null; i++) {
			Emu.frames(1);
			for (int j = 0; j < Popup.effects.size(); j++) {
				if (Popup.effects.elementAt(j) instanceof MessagePopup) {
					toast = (MessagePopup) Popup.effects.elementAt(j);
				}
			}
		}
		assertTrue(toast != null);
		// The 300-frame limit only bounds the wait; the test fails only if the toast is still
		// listed after it.
		for (int i = 0; i < 300 && Popup.effects.contains(toast); i++) { // up, 3 s, down
			Emu.frames(1);
		}
		assertTrue(!Popup.effects.contains(toast));
	}
}

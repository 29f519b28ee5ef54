/*
 * Each test starts from a live connection with queued frames drained; show() sends a type-122
 * frame and waits until the expected dialog class is on top. Keys answer the dialog and next()
 * reads the reply, whose fields are checked in order. row() builds one list row for the list
 * frames. The tests cover a yes/no question, a list pick and a vote, a text question that warns
 * when left empty, a paged message, a rewards form, and an outfit preview requested with the local
 * avatar's id.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Live.key;
import static support.Live.next;
import static support.Live.stub;
import static support.Live.type;

import app.cache.MessageBox;
import app.cache.Popup;
import app.farm.SceneTest;
import app.net2.Message;
import app.shop.item.StoreItem;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

import support.Emu;
import support.Live;

/** Issue 5: the server's menus and dialogs (type 122, MessageHandler.handlePacket) and the answers sent back. */
public class ServerMenusTest {

	@Before
	public void connect() throws Exception {
		Live.connect();
		// Discards every frame sent before the test, so next() reads only the answers the test
		// causes.
		while (stub.next(1) != null) {
		}
	}

	/** Sends a frame to the game and waits until a dialog of that class is on top. */
	static void show(String frame, Class top) throws Exception {
		stub.send(frame);
		// Polls at most 100 frames; the assertion after the loop turns a missing dialog into a
		// failure.
		for (int i = 0; i < 100 && !top.isInstance(Popup.current); i++) {
			Emu.frames(1);
		}
		assertTrue(top.isInstance(Popup.current));
	}

	static String row(int id, String title) {
		// Only the id and title vary between rows; the other fields are empty strings and a byte
		// 1.
		return " i" + id + " s\"" + title + "\" s\"\" s\"\" s\"\" b1 s\"\"";
	}

	/** Issue 26: the game screen's menu opens the own avatar's outfit, asked for by id; the answer fills it. */
	@Test
	public void outfitPreviewAsksForTheOwnAvatarAndShowsTheAnswer() throws Exception {
		SceneTest.scene();
		key(-6);
		// Four downs from the first menu entry reach the outfit preview, whose 4/3 request carries
		// id 1, the local avatar.
		for (int i = 0; i < 4; i++) {
			key(-2);
		}
		key(-5);
		assertEquals(1, Live.next(4, 3, 3000).readInt());
		stub.send("108 b4 b3 i1 i1 i4 s\"hat\" i-9 i23 i43 i5 b1 b0");
		Emu.frames(5);
		assertEquals("hat", ((StoreItem) ((ItemListForm) Popup.current).items.elementAt(0)).iconKey);
	}

	@Test
	public void yesNoQuestionAnsweredYesThenNo() throws Exception {
		show("122 b1 b1 i7 b0 s\"Ok?\"", MessageBox.class);
		key(-5);
		// The answer carries the question's id 7, then byte 1 for yes; the right soft key below
		// gives 0.
		DataInputStream in = next(122, 1, 2, 3000);
		assertEquals(7, in.readInt());
		assertEquals(1, in.readByte());
		assertNull(Popup.current);
		show("122 b1 b1 i8 b0 s\"Ok?\"", MessageBox.class);
		key(-7);
		in = next(122, 1, 2, 3000);
		assertEquals(8, in.readInt());
		assertEquals(0, in.readByte());
		assertNull(Popup.current);
	}

	@Test
	public void listRowPickedAfterMovingDown() throws Exception {
		show("122 b1 b5 i3 b0 b0 s\"List\" i3" + row(11, "A") + row(12, "B") + row(13, "C"), ListScreen.class);
		// Two downs move focus to the third row, C, so the reply carries the list id 3 and row id
		// 13.
		key(-2);
		key(-2);
		key(-5);
		DataInputStream in = next(122, 2, 6, 3000);
		assertEquals(3, in.readInt());
		assertEquals(13, in.readInt());
		// After a pick, a style-2 box stays on top until the server answers.
		assertEquals(2, ((MessageBox) Popup.current).style); // the wait box
	}

	@Test
	public void voteSendsTheFocusedRow() throws Exception {
		show("122 b1 b15 i5 b0 b0 s\"Vote\" i2" + row(21, "X") + row(22, "Y"), ListScreen.class);
		// With no move, the left soft key votes for the first row, id 21.
		key(-6);
		DataInputStream in = next(122, 2, 6, 3000);
		assertEquals(5, in.readInt());
		assertEquals(21, in.readInt());
	}

	@Test
	public void optionsAnswerIsSentAndAnEmptyFieldOnlyWarns() throws Exception {
		show("122 b1 b9 i9 b1 b0 s\"Name?\" s\" \" i1 s\"Your name\"", ItemListForm.class);
		// Fire with the field empty shows a style-1 warning over the question and sends nothing
		// within 300.
		key(-5);
		assertEquals(1, ((MessageBox) Popup.current).style); // the warning, over the question
		assertNull(stub.next(300));
		// Fire closes the warning and the question is back on top.
		key(-5);
		assertTrue(Popup.current instanceof ItemListForm);
		// The down key moves focus to the text field before typing.
		key(-2);
		type("Tí");
		key(-5);
		DataInputStream in = next(122, 1, 9, 3000);
		assertEquals(9, in.readInt());
		assertEquals("Tí", in.readUTF());
		assertNull(Popup.current);
	}

	@Test
	public void pagedMessageAsksForTheNextPageThenCloses() throws Exception {
		show("122 b2 b3 i1 b1 i2 s\"Page 1\" s\" \" i1 s\"first\"", ItemListForm.class);
		key(-5); // >>>
		// The first page's fire asks for page 2.
		assertEquals(2, next(122, 2, 3, 3000).readInt());
		show("122 b2 b3 i2 b0 i0 s\"Page 2\" s\" \" i1 s\"last\"", ItemListForm.class);
		key(-7);
		assertNull(Popup.current);
	}

	@Test
	public void rewardsFormSentWithXong() throws Exception {
		show("122 b2 b4 i4 b1 s\"Rewards\" b2 s\"Gold\" b0 s\"Wood\" b0", ChoiceForm.class);
		key(-5); // Xong
		DataInputStream in = next(122, 2, 4, 3000);
		assertEquals(4, in.readInt());
		// The reply holds the form id 4, the row count 2, then one empty string for each of the
		// two rows.
		assertEquals(2, in.readInt());
		assertEquals("", in.readUTF());
		assertEquals("", in.readUTF());
		assertNull(Popup.current);
	}
}

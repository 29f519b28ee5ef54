/*
 * Exercises the dialog types directly after Emu.start(), with no server: a message box that only
 * fire closes, a yes/no box answered by the right soft key and by a pointer click, a tall untitled
 * choice, radio toggles and text wrapping. Popup.current is the box on top, and null means no box
 * is shown.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.Live.key;

import app.callback.Callback;
import app.event.Event;
import app.ui.App;
import java.util.Vector;
import org.junit.Test;
import ui.render.Assets;
import support.Emu;

/** A message box and a yes/no box over the game screen, worked with the keys and the pointer. */
public class DialogTest {

	@Test
	public void messageBoxClosesWithFire() {
		Emu.start();
		Dialog.showInfo("Xin chào");
		Emu.frames(2);
		Dialog box = Popup.current;
		assertTrue(box instanceof MessageBox);
		key(-2);
		key(-4);
		key(-6);
		// Arrow keys and the left soft key leave the same box on top; only fire closes it.
		assertSame(box, Popup.current);
		key(-5);
		assertNull(Popup.current);
	}

	@Test
	public void yesNoBoxAnswersNoWithTheRightKeyAndYesWithAClick() {
		Emu.start();
		final Vector answers = new Vector();
		Event yes = new Event(1, "Có", new Callback() {
			public void invoke(Object arg) {
				answers.addElement(((Object[]) arg)[0]);
				// The yes callback records its Event and dismisses the box itself, which is why
				// the box is gone after the click.
				Popup.current.dismiss();
			}
		});
		Dialog.showConfirm("Chắc chưa?", yes, Event.BACK);
		Emu.frames(2);
		key(-1);
		key(-3);
		assertTrue(Popup.current instanceof MessageBox);
		// The right soft key runs Event.BACK, closing the box without calling yes, so answers
		// stays empty.
		key(-7);
		assertNull(Popup.current);
		assertEquals(0, answers.size());
		Dialog.showConfirm("Chắc chưa?", yes, Event.BACK);
		Emu.frames(2);
		// A press and release at the center, five pixels above the bottom edge; the recorded yes
		// shows that the click landed on that choice.
		App.instance.canvas.pointerPressed(App.centerX, App.screenHeight - 5);
		App.instance.canvas.pointerReleased(App.centerX, App.screenHeight - 5);
		Emu.frames(2);
		assertNull(Popup.current);
		assertSame(yes, answers.elementAt(0));
	}

	@Test
	public void untitledChoiceTallerThanTheScreenOpensAndScrolls() {
		Emu.start();
		String[] names = new String[12];
		for (int i = 0; i < names.length; i++) {
			names[i] = "Mục " + i;
		}
		// Twelve rows with a null title make the dialog taller than the screen, so it must turn
		// scrollable.
		ChoiceDialog choice = Dialog.createChoice(null, names, new int[names.length], Event.BACK, null);
		assertTrue(choice.scrollable);
		choice.dismiss();
	}

	@Test
	public void radioTogglesKeepOneSet() {
		Emu.start();
		Dialog box = new Dialog(10, 10, 200, 100);
		ToggleItem a = new ToggleItem(2), b = new ToggleItem(2);
		box.addComponent(a);
		box.addComponent(b);
		box.setLayout(1);
		// Focus starts on a, so the first fire toggles a; the down key then moves focus to b.
		box.focusItem = a;
		box.show(true);
		Emu.frames(2);
		key(-5);
		assertTrue(a.toggled);
		key(-2);
		key(-5);
		// Toggles made with 2 act as one radio group: setting b clears a.
		assertTrue(b.toggled && !a.toggled);
		box.dismiss();
	}

	/**
	 * The timeout ends the test if wrapText loops on a glyph that fits no line.
	 */
	@Test(timeout = 5000)
	public void wrapGivesAGlyphWiderThanTheLineALineOfItsOwn() {
		Emu.start();
		// A width of 1 is narrower than any glyph, so each of the three letters gets a line of its
		// own.
		assertEquals(3, Assets.textFont.wrapText("abc", 1).length);
	}
}

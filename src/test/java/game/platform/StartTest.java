/*
 * Starts the game in the headless emulator and checks platform behaviour. It covers the values
 * read from the JAD at start, and that pausing stops the frame counter while resuming keeps an
 * open text box's contents. It also checks that a packed image loads the same when its stream
 * gives at most 7 bytes per read or skip, and that paint draws onto whatever Graphics it is
 * passed.
 */
package game.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.Dialog;
import app.event.Event;
import app.game.session.Session;
import app.menu.Globals;
import app.ui.App;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import ui.render.PackedImageLoader;
import support.Live;
import support.Emu;

public class StartTest {

	@Test
	public void startShowsSplashThenGameScreenWithJadValues() {
		// Emu.start returns only once the splash has handed over to the game screen.
		Emu.start();
		// The screen size matches the 240x320 device that Emu.start passes to the emulator, and
		// the other values match those in game.jad.
		assertEquals(1, Session.providerId);
		assertEquals("1.0.0", Globals.version);
		assertEquals(240, App.screenWidth);
		assertEquals(320, App.screenHeight);
	}

	@Test
	public void pauseStopsTheLoopAndResumeKeepsTheTextBox() throws Exception {
		Emu.start();
		Dialog.createDialog("?", Event.BACK, Event.BACK, 1);
		Live.type("12");
		App.instance.canvas.keyPressed('3'); // the text box opens on "12"
		Emu.frames(3);
		GameMIDlet midlet = (GameMIDlet) Platform.midlet;
		midlet.pauseApp();
		// The counter is taken right after the pause, and one more frame is allowed for the frame
		// already running when pauseApp was called.
		int paused = App.frameCounter;
		Thread.sleep(300);
		assertTrue(App.frameCounter <= paused + 1);
		midlet.startApp();
		Emu.frames(3);
		// After resuming, the text box must still be the current displayable, with its text
		// unchanged.
		assertEquals("12", ((TextBox) Display.getDisplay(midlet).getCurrent()).getString());
		// The key pressed before the pause is released only here, and the screen is refreshed
		// afterwards.
		App.instance.canvas.keyReleased('3');
		App.screen.refresh();
	}

	@Test
	public void packEntryLoadsFromAStreamThatHandsOutFewBytesAtATime() {
		Emu.start();
		final ResourceLoader real = Platform.resourceLoader;
		// The width from the normal loader is the expected value.
		int width = PackedImageLoader.loadImageFrom("/logo.dat", 0).getWidth();
		Platform.resourceLoader = new ResourceLoader() {
			public InputStream openStream(String name) {
				return new FilterInputStream(real.openStream(name)) {
					public int read(byte[] b, int off, int len) throws IOException {
						// Each read returns at most 7 bytes, so the loader has to keep reading
						// until it has everything it asked for.
						return super.read(b, off, Math.min(len, 7));
					}

					public long skip(long n) throws IOException {
						// skip likewise may skip fewer bytes than asked, so the loader has to
						// handle short skips.
						return super.skip(Math.min(n, 7));
					}
				};
			}
		};
		try {
			assertEquals(width, PackedImageLoader.loadImageFrom("/logo.dat", 0).getWidth());
		} finally {
			// The real loader is put back even when the assertion fails, because
			// Platform.resourceLoader is shared by every later test.
			Platform.resourceLoader = real;
		}
	}

	@Test
	public void eachPaintDrawsOnTheGraphicsItIsGiven() throws Exception {
		Emu.start();
		// Pausing keeps the game loop from painting at the same time as the paint calls below.
		App.paused = true;
		Thread.sleep(150); // the loop's frame has ended
		try {
			for (int i = 0; i < 2; i++) { // as the emulator does: a new Graphics for each paint
				Image frame = Image.createImage(240, 320);
				App.instance.canvas.paint(frame.getGraphics());
				int[] px = new int[1];
				// This reads the single pixel at the screen centre, (120, 160).
				frame.getRGB(px, 0, 1, 120, 160, 1, 1);
				// The mask drops alpha; a pure white pixel would mean nothing was drawn onto this
				// image's Graphics, since a new mutable image starts white.
				assertTrue((px[0] & 0xFFFFFF) != 0xFFFFFF); // the green field, not the blank image
			}
		} finally {
			App.paused = false;
		}
	}
}

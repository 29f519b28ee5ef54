package game.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.session.Session;
import app.menu.Globals;
import app.ui.App;
import org.junit.Test;
import support.Emu;

public class StartTest {

	@Test
	public void startShowsSplashThenGameScreenWithJadValues() {
		// Emu.start returns only once the splash has handed over to the game screen.
		Emu.start();
		assertEquals(1, Session.providerId);
		assertEquals("1.0.0", Globals.baseDir);
		assertEquals(240, App.screenWidth);
		assertEquals(320, App.screenHeight);
	}

	@Test
	public void pauseStopsTheLoopAndResumeRestartsIt() throws Exception {
		Emu.start();
		GameMIDlet midlet = (GameMIDlet) Platform.midlet;
		midlet.pauseApp();
		int paused = App.frameCounter;
		Thread.sleep(300);
		assertTrue(App.frameCounter <= paused + 1);
		midlet.startApp();
		Thread.sleep(300);
		assertTrue(App.frameCounter > paused + 2);
	}
}

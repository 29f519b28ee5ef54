package app.game.bet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.Live.key;
import static support.Live.next;

import app.cache.ChoiceDialog;
import app.cache.MessageBox;
import app.cache.Popup;
import app.event.Event;
import app.farm.FarmScreen;
import app.farm.SceneTest;
import app.menu.Globals;
import app.net.GameHelper;
import app.ui.App;
import app.ui.effects.BurstEffect;
import app.ui.effects.FloatingText;

import java.lang.reflect.Field;

import org.junit.Test;

import support.Emu;

/** Issue 13: the bet reel game the stand-in opens (11/0), the spin (11/1), its start (11/1) and result (11/2). */
public class BetGameScreenTest {

	private static Object get(BetGameScreen s, String name) throws Exception {
		Field f = BetGameScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(s);
	}

	/** The scene, then the stand-in opens the game (coins 500). */
	private static BetGameScreen open() throws Exception {
		SceneTest.scene();
		SceneTest.stub.send("108 b11 b0");
		for (int i = 0; i < 100 && !(App.currentScreen instanceof BetGameScreen); i++) {
			Emu.frames(1);
		}
		return (BetGameScreen) App.currentScreen;
	}

	/** Left soft key "bet", the text, then OK (fire). */
	private static void bet(String text) {
		key(-6);
		((ChoiceDialog) Popup.current).contentItem.setText(text);
		key(-5);
	}

	/** Bet 20 and spin; the stand-in gets 11/1 with 20 and starts the round. */
	private static BetGameScreen spin() throws Exception {
		BetGameScreen s = open();
		bet("20");
		key(-5);
		assertEquals(20, next(11, 1, 3000).readInt());
		SceneTest.stub.send("108 b11 b1");
		Emu.frames(25); // the reels reach full speed, as they have by the time a server's result arrives
		return s;
	}

	private static void untilStopped(BetGameScreen s) throws Exception {
		boolean[] spinning = (boolean[]) get(s, "spinning");
		for (int i = 0; i < 600 && (spinning[0] || spinning[1]); i++) {
			Emu.frames(1);
		}
		assertFalse(spinning[0] || spinning[1]);
	}

	/** The symbol each reel shows: symbol k sits in the cell when position + k * 50 - 250 = 7. */
	private static void assertShows(BetGameScreen s, int[][] expected) throws Exception {
		int[][][] symbols = (int[][][]) get(s, "reelSymbols");
		int[][] positions = (int[][]) get(s, "positions");
		for (int r = 0; r < 2; r++) {
			for (int j = 0; j < 3; j++) {
				assertEquals(expected[r][j], symbols[r][j][(257 - positions[r][j]) / 50]);
			}
		}
	}

	@Test
	public void standInOpensTheGame() throws Exception {
		BetGameScreen s = open();
		assertEquals(BetGameScreen.SCREEN_ID, s.screenName);
		assertNull(s.middleEvent); // no bet yet, no spin key
	}

	@Test
	public void bet20AndSpinSends11_1With20() throws Exception {
		BetGameScreen s = spin();
		assertNull(Popup.current); // the wait box closed by the round's start
		assertTrue(((boolean[]) get(s, "spinning"))[0]);
	}

	@Test
	public void winStopsOnTheServersSymbolsAndPaysThePrize() throws Exception {
		BetGameScreen s = spin();
		SceneTest.stub.send("108 b11 b2 i1 i50 i3 i2 i2 i2 i3 i4 i5 i6");
		untilStopped(s);
		assertShows(s, new int[][] { { 2, 2, 2 }, { 4, 5, 6 } });
		assertEquals(550, Globals.primaryItem.coins);
		assertEquals(GameHelper.getText(528), get(s, "message"));
		boolean burst = false, prize = false;
		for (int i = 0; i < Popup.effects.size(); i++) {
			burst |= Popup.effects.elementAt(i) instanceof BurstEffect;
			prize |= Popup.effects.elementAt(i) instanceof FloatingText;
		}
		assertTrue(burst && prize);
	}

	@Test
	public void lossKeepsTheCoins() throws Exception {
		BetGameScreen s = spin();
		SceneTest.stub.send("108 b11 b2 i0 i0 i3 i1 i2 i3 i3 i1 i2 i3");
		untilStopped(s);
		assertShows(s, new int[][] { { 1, 2, 3 }, { 1, 2, 3 } });
		assertEquals(500, Globals.primaryItem.coins);
		assertEquals(GameHelper.getText(529), get(s, "message"));
	}

	/** Issue 23: the result at each of the first frames of a round (reels at speed 0, the target behind). */
	@Test
	public void resultAtAnyFrameStops() throws Exception {
		Emu.start();
		BetGameScreen s = new BetGameScreen(); // not shown: the test runs its frames
		for (int frame = 0; frame < 10; frame++) {
			s.startRound();
			for (int i = 0; i < frame; i++) {
				s.update();
			}
			int[][][] symbols = (int[][][]) get(s, "reelSymbols");
			int[][] last = new int[2][3];
			for (int r = 0; r < 6; r++) {
				last[r / 3][r % 3] = symbols[r / 3][r % 3][5]; // stops at 7, behind every reel
			}
			s.setResult(0, 0, last[0], last[1]);
			boolean[] spinning = (boolean[]) get(s, "spinning");
			for (int i = 0; i < 600 && (spinning[0] || spinning[1]); i++) {
				s.update();
			}
			assertShows(s, last);
		}
	}

	@Test
	public void betOfZeroIsWarnedAndNothingSent() throws Exception {
		BetGameScreen s = open();
		bet("20");
		key(-6);
		((ChoiceDialog) Popup.current).contentItem.setText("0");
		synchronized (App.instance) { // OK, then fire again in the same frame
			App.instance.keyPressed(-5);
			App.instance.keyReleased(-5);
			App.instance.keyPressed(-5);
			App.instance.keyReleased(-5);
		}
		Emu.frames(3);
		assertEquals(GameHelper.getText(525), get((MessageBox) Popup.current));
		assertNull(next(11, 1, 500));
		assertNull(s.middleEvent);
	}

	private static String get(MessageBox box) throws Exception {
		Field f = MessageBox.class.getDeclaredField("lines");
		f.setAccessible(true);
		return ((String[]) f.get(box))[0];
	}

	@Test
	public void betOfAbcCountsAsZero() throws Exception {
		BetGameScreen s = open();
		bet("20");
		Emu.frames(2);
		assertSame(get(s, "blinkLabel"), s.middleEvent);
		bet("abc");
		Emu.frames(2);
		assertEquals(0, ((Integer) get(s, "bet")).intValue());
		assertNull(s.middleEvent);
	}

	@Test
	public void noResultFailsAfter45Seconds() throws Exception {
		BetGameScreen s = spin();
		Field start = BetGameScreen.class.getDeclaredField("startTime");
		start.setAccessible(true);
		start.setLong(s, System.currentTimeMillis() - 45001L);
		untilStopped(s);
		assertShows(s, new int[][] { { 6, 1, 5 }, { 4, 6, 5 } });
		assertEquals(GameHelper.getText(530), get(s, "message"));
		assertEquals(500, Globals.primaryItem.coins);
	}

	@Test
	public void leavingAsksThenGoesBack() throws Exception {
		open();
		SceneTest.stub.send("108 b11 b0"); // issue 23: again while it is up
		Emu.frames(5);
		key(-7);
		assertTrue(Popup.current instanceof MessageBox);
		key(-5);
		assertSame(FarmScreen.getInstance(), App.currentScreen);
		assertNull(Popup.current);
	}
}

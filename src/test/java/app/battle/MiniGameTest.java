/*
 * Drives the fishing mini-game from the menu request to the server's start and result frames.
 * askToFish builds a two-avatar scene with a rod on each, picks the last menu entry and waits for
 * the 10/7 request; each test then feeds frames and reads MiniGame's private state by reflection.
 * The tests rely on these state values: 3 after the start frame, 4 while waiting for a result, 5
 * during the reel-in, and 0 when idle. The 30 s limit is reached by backdating startTime rather
 * than by waiting. Rewards pile up in the static MiniGame.pendingRewards, so tests compare against
 * a count taken first.
 */
package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Live.hold;
import static support.Live.key;
import static support.Live.next;

import app.battle.avatar.Avatar;
import app.cache.Popup;
import app.farm.SceneTest;
import app.farm.scene.SceneManager;
import app.shop.item.StoreItem;
import app.ui.effects.FloatingText;

import java.lang.reflect.Field;

import org.junit.Test;

import support.Emu;

/** Issue 11: asking to fish (10/7), the server's start and result (10/1, 10/2), the 30 s timeout, a remote fisher. */
public class MiniGameTest {

	/** The scene with a rod (item type 5) on me and on Lan, then "Câu cá" (last in the menu) chosen. */
	private static Avatar askToFish() throws Exception {
		// The frames below open a new scene holding only me and Lan, each carrying an item of type
		// 5, so the loop waits for exactly two entities instead of the four that scene() leaves.
		SceneTest.scene();
		SceneTest.stub.send("108 b9 b1 i1 s\"Me\" i500 i3 i2550 i4 i10 b0 i77 i0 i640");
		SceneTest.stub.send("108 b9 b2 i1 b0 s\"Me\" b0 i3 i100 i200 b0 b0 i1 i5 s\"rod\" i0 i0 i0 i6 b1 b0");
		SceneTest.stub.send("108 b9 b2 i2 b0 s\"Lan\" b1 i2 i170 i200 b0 b0 i1 i5 s\"rod\" i0 i0 i0 i6 b1 b0");
		for (int i = 0; i < 200 && SceneManager.entities.size() != 2; i++) {
			Emu.frames(1);
		}
		// Read after the loop, so this is the avatar of the new scene and not the one scene()
		// returned.
		Avatar me = Avatar.localAvatar;
		key(-6); // Menu
		key(-1); // up to the last entry
		key(-5);
		// A null from next means no 10/7 frame arrived within the 3000 wait.
		assertNotNull(next(10, 7, 3000));
		return me;
	}

	/** The message floats over the avatar (a FloatingText among the effects). */
	private static boolean shown(String message) throws Exception {
		// FloatingText keeps its message in a private field; the two frames let a just-handled
		// result add its effect before the scan.
		Field text = FloatingText.class.getDeclaredField("text");
		text.setAccessible(true);
		Emu.frames(2);
		for (int i = 0; i < Popup.effects.size(); i++) {
			// Matches by equals, so any FloatingText with the same text counts, including one left
			// from earlier in the same test.
			if (Popup.effects.elementAt(i) instanceof FloatingText && message.equals(text.get(Popup.effects.elementAt(i)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * askToFish gives each avatar one rod, so 0 means the game is holding it and 1 means it came
	 * back.
	 */
	private static int rods(Avatar a) {
		int n = 0;
		for (int i = 0; i < a.items.size(); i++) {
			n += ((StoreItem) a.items.elementAt(i)).itemType == 5 ? 1 : 0;
		}
		return n;
	}

	private static int state(MiniGame game) throws Exception {
		Field f = MiniGame.class.getDeclaredField("state");
		f.setAccessible(true);
		return f.getInt(game);
	}

	private static void untilIdle(MiniGame game) throws Exception {
		// Polls at most 400 frames, then asserts 0, so a game that never settles fails here
		// instead of at a later, less clear assertion.
		for (int i = 0; i < 400 && state(game) != 0; i++) {
			Emu.frames(1);
		}
		assertEquals(0, state(game));
	}

	@Test
	public void askingToFishSends10_7AndTakesTheRod() throws Exception {
		Avatar me = askToFish();
		assertNotNull(me.miniGame);
		// The rod leaves the avatar as soon as the request is sent, before the server answers.
		assertEquals(0, rods(me));
		assertNotNull(Popup.current); // the wait box
		// The start frame for player 1 closes the wait box and puts the game in state 3.
		SceneTest.stub.send("108 b10 b1 i1");
		Emu.frames(5);
		assertNull(Popup.current);
		assertEquals(3, state(me.miniGame));
	}

	@Test
	public void catchWithRewardGoesToPendingRewards() throws Exception {
		Avatar me = askToFish();
		// pendingRewards is static and outlives each test, so this size is the baseline for the
		// checks below.
		int rewards = MiniGame.pendingRewards.size();
		SceneTest.stub.send("108 b10 b1 i1");
		// The reward's id 42 and title "Cá chép" are asserted after the game goes idle.
		SceneTest.stub.send("108 b10 b2 i1 b1 s\"Bắt được cá chép!\" i42 s\"Cá chép\" i3 s\"1 kg\" s\"Cá tươi\"");
		Emu.frames(5);
		untilIdle(me.miniGame);
		assertEquals(rewards + 1, MiniGame.pendingRewards.size());
		RewardEntry r = (RewardEntry) MiniGame.pendingRewards.lastElement();
		assertEquals(42, r.id);
		assertEquals("Cá chép", r.title());
		assertTrue(shown("Bắt được cá chép!"));
		SceneTest.stub.send("108 b10 b1 i1"); // the next cast gets no result: no second reward
		timeOut(me.miniGame);
		assertEquals(rewards + 1, MiniGame.pendingRewards.size());
	}

	@Test
	public void nothingCaughtKeepsNoReward() throws Exception {
		Avatar me = askToFish();
		int rewards = MiniGame.pendingRewards.size();
		SceneTest.stub.send("108 b10 b1 i1");
		// An empty result still floats its message, but pendingRewards stays at the baseline.
		SceneTest.stub.send("108 b10 b2 i1 b0 s\"Không được gì\" i0 s\"\" i0 s\"\" s\"\"");
		Emu.frames(5);
		untilIdle(me.miniGame);
		assertEquals(rewards, MiniGame.pendingRewards.size());
		assertTrue(shown("Không được gì"));
	}

	@Test
	public void noResultEndsAfterThirtySeconds() throws Exception {
		Avatar me = askToFish();
		SceneTest.stub.send("108 b10 b1 i1");
		// Forty frames without a result leave the game in state 4, because the limit is measured
		// from startTime in wall-clock milliseconds, not in frames.
		Emu.frames(40);
		assertEquals(4, state(me.miniGame)); // waiting for the result
		timeOut(me.miniGame);
	}

	/** The 30 s wait for a result runs out. */
	private static void timeOut(MiniGame game) throws Exception {
		// Waits for state 4 before backdating, so the change lands on the result wait that the
		// limit ends.
		for (int i = 0; i < 100 && state(game) != 4; i++) {
			Emu.frames(1);
		}
		Field start = MiniGame.class.getDeclaredField("startTime");
		start.setAccessible(true);
		// 30001 ms ago is one millisecond past the 30 s limit, so the next frames see the wait as
		// expired.
		start.setLong(game, System.currentTimeMillis() - 30001L);
		Emu.frames(3);
		// A timeout passes through state 5, the reel-in, before idling, just as a result does.
		assertEquals(5, state(game));
		untilIdle(game);
	}

	@Test
	public void walkingAwayFromTheIdleRodCastsTheNextOneAtTheAvatar() throws Exception {
		Avatar me = askToFish();
		SceneTest.stub.send("108 b10 b1 i1");
		SceneTest.stub.send("108 b10 b2 i1 b2 s\"Cá\" i0 s\"\" i0 s\"\" s\"\"");
		for (int i = 0; i < 100 && state(me.miniGame) != 5; i++) {
			Emu.frames(1);
		}
		// The position at the start of the reel-in; a held right key must not change it until the
		// game is idle.
		int x = me.originX;
		hold(-4, 10); // right during the reel-in: held still
		assertEquals(x, me.originX);
		untilIdle(me.miniGame);
		hold(-4, 10); // walk right
		assertEquals(1, rods(me));
		key(-6); // fish again
		key(-1);
		key(-5);
		assertNotNull(next(10, 7, 3000));
		// The new game's private originX must equal the avatar's moved originX, which shows the
		// cast follows the avatar rather than the first spot.
		Field origin = MiniGame.class.getDeclaredField("originX");
		origin.setAccessible(true);
		assertTrue(me.originX > x);
		assertEquals(me.originX, origin.getInt(me.miniGame));
	}

	@Test
	public void remotePlayerFishesAndGetsTheRodBack() throws Exception {
		askToFish();
		Avatar lan = SceneManager.findPlayerById(2);
		// A start frame for player 2 puts a MiniGame on Lan with no local request behind it.
		SceneTest.stub.send("108 b10 b1 i2");
		Emu.frames(5);
		MiniGame game = lan.miniGame;
		assertNotNull(game);
		assertEquals(0, rods(lan));
		SceneTest.stub.send("108 b10 b2 i2 b2 s\"Lan câu được cá\" i0 s\"\" i0 s\"\" s\"\"");
		untilIdle(game);
		// Two more frames after state 0 before checking that lan.miniGame is cleared and the rod
		// is back.
		Emu.frames(2);
		assertNull(lan.miniGame);
		assertEquals(1, rods(lan));
	}
}

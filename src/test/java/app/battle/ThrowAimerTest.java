/*
 * Tests throwing at another avatar. aim() opens the menu, moves down to Throw and fires; arrow
 * keys then move the aim, and fire sends 9/33 with the target's id and an end point. The server's
 * 9/33 echo plays the effect, closes the wait box and finds the target where it stands at that
 * moment. A shot that hits nobody sends nothing, and a throw reported for another player plays
 * over the local avatar.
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

import java.io.DataInputStream;

import org.junit.Test;

import support.Emu;

/** Issue 10: aiming with the arrow keys, the 9/33 throw, and the throws the server reports. */
public class ThrowAimerTest {

	private static void aim() {
		key(-6); // Menu
		key(-2);
		key(-5); // Throw
	}

	@Test
	public void throwAtTheOtherAvatarSendsItsIdAndTheEndPoint() throws Exception {
		SceneTest.scene();
		Avatar lan = SceneManager.findPlayerById(2);
		aim();
		hold(-2, 3); // aim a little lower
		key(-5);
		DataInputStream in = next(9, 33, 3000);
		// The target id is 2 (Lan); the end point's two ints are only checked to fall inside Lan
		// via contains.
		assertEquals(2, in.readInt());
		assertTrue(lan.contains(in.readInt(), in.readInt()));
		SceneTest.stub.send("108 b9 b33 i1 i2 b1 s\"+1\""); // the echo plays it and ends the wait
		Emu.frames(3);
		assertNull(Popup.current);
	}

	@Test
	public void echoPlaysAtTheTargetThatMovedAway() throws Exception {
		SceneTest.scene();
		Avatar lan = SceneManager.findPlayerById(2);
		aim();
		hold(-2, 3);
		key(-5);
		assertNotNull(next(9, 33, 3000));
		SceneTest.stub.send("108 b9 b5 i2 b1 i1 h400 h260"); // Lan walks away before the echo
		// Waits until Lan has reached x 400, so the echo arrives after the move.
		for (int i = 0; i < 200 && lan.originX != 400; i++) {
			Emu.frames(1);
		}
		int effects = Popup.effects.size();
		SceneTest.stub.send("108 b9 b33 i1 i2 b1 s\"+1\"");
		Emu.frames(20);
		// Compares with the count taken before the echo, since effects from earlier frames stay in
		// the list.
		assertTrue(Popup.effects.size() > effects); // the floating text over Lan
	}

	@Test
	public void nothingUnderTheAimSendsNothing() throws Exception {
		SceneTest.scene();
		aim();
		// Fifteen frames of up move the aim off every avatar, so fire leaves pendingTarget null
		// and no 9/33 comes within 1000.
		hold(-1, 15);
		key(-5);
		assertNull(SceneManager.pendingTarget);
		assertNull(next(9, 33, 1000));
	}

	@Test
	public void remoteThrowPlaysOverTheLocalAvatar() throws Exception {
		SceneTest.scene();
		Avatar lan = SceneManager.findPlayerById(2);
		int effects = Popup.effects.size();
		// The ids are reversed from the echo above: Lan throws at the local avatar, which stands
		// at x 100, left of Lan's 170, so Lan turns to facing -1.
		SceneTest.stub.send("108 b9 b33 i2 i1 b2 s\"Trúng!\"");
		Emu.frames(20);
		assertNotNull(lan.aimer);
		assertEquals(-1, lan.facing);
		assertTrue(Popup.effects.size() > effects);
	}
}

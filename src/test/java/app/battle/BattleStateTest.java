/*
 * Tests the duel room (group 19) against the scene that SceneTest builds, with its stub sending
 * server messages written as tokens. Keys go through support.Live, and next(group, sub, ms) waits
 * for a message the game sends, returning null if none comes in time. The After method leaves the
 * room after each test, so every test starts outside it.
 */
package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Live.hold;
import static support.Live.key;
import static support.Live.next;

import app.battle.avatar.Avatar;
import app.cache.ChoiceDialog;
import app.cache.MessageBox;
import app.cache.Popup;
import app.farm.FarmScreen;
import app.farm.SceneTest;
import app.farm.scene.SceneManager;
import app.ui.App;
import app.ui.effects.FloatingText;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import support.Emu;

/** Issue 12: the duel room (108 group 19): bet, start, ready, a turn with damage, kick, leave. */
public class BattleStateTest {

	/** The scene (me 1, Lan 2), then the room entered with hostId as its host. */
	private static FarmScreen room(int hostId) throws Exception {
		// Builds the scene, then enters the room and waits up to 200 frames for inDuelRoom, plus 2
		// frames to settle.
		SceneTest.scene();
		SceneTest.stub.send("108 b19 b0 i30 i" + hostId);
		for (int i = 0; i < 200 && !BattleState.inDuelRoom; i++) {
			Emu.frames(1);
		}
		Emu.frames(2);
		return FarmScreen.getInstance();
	}

	/** Out of the room again, so that other tests find the game screen's own keys. */
	@After
	public void leave() throws Exception {
		// Waits up to 200 frames for the room to close, so the next test starts from the game
		// screen.
		SceneTest.stub.send("108 b19 b9");
		for (int i = 0; i < 200 && BattleState.inDuelRoom; i++) {
			Emu.frames(1);
		}
	}

	/** Opens the room's menu and picks its entry at index. */
	private static void menu(int index) {
		// The left soft key opens the menu, down moves index times and fire picks. Index 0 is kick
		// and index 2 is bet.
		key(-6);
		for (int i = 0; i < index; i++) {
			key(-2);
		}
		key(-5);
	}

	private static void bet(String amount) {
		// Types the amount into the choice dialog's field, then confirms it with fire.
		menu(2); // kick, bag, bet
		((ChoiceDialog) Popup.current).contentItem.setText(amount);
		key(-5);
	}

	@Test
	public void hostSetsABetOf50() throws Exception {
		room(1);
		bet("50");
		// Every outgoing room message checked here starts with 77. The bet message adds the
		// amount.
		DataInputStream in = next(19, 2, 3000);
		assertEquals(77, in.readInt());
		assertEquals(50, in.readInt());
		// The server's 19/2 reply closes the bet popup.
		SceneTest.stub.send("108 b19 b2");
		Emu.frames(5);
		assertNull(Popup.current);
	}

	@Test
	public void emptyBetIsSentAsNoBet() throws Exception {
		room(1);
		// An empty field goes out as an amount of 0.
		bet("");
		DataInputStream in = next(19, 2, 3000);
		in.readInt();
		assertEquals(0, in.readInt());
	}

	@Test
	public void negativeOrTooLargeBetIsWarnedAndNotSent() throws Exception {
		room(1);
		bet("-5");
		assertTrue(Popup.current instanceof MessageBox);
		Popup.current.dismiss();
		// -5 and 501 are each refused with a MessageBox. The final next waits 1000 ms and must
		// find no 19/2 message.
		bet("501"); // coins are 500
		assertTrue(Popup.current instanceof MessageBox);
		Popup.current.dismiss();
		assertNull(next(19, 2, 1000));
	}

	@Test
	public void hostStartsTheMatch() throws Exception {
		FarmScreen screen = room(1);
		// Before the match, the host's right key has code 2 (Start). After the server's 19/7, it
		// has code 4.
		assertEquals(5, screen.leftEvent.code); // the room's Menu
		assertEquals(2, screen.rightEvent.code); // Start
		key(-7);
		assertEquals(77, next(19, 7, 3000).readInt());
		SceneTest.stub.send("108 b19 b7 i1");
		Emu.frames(5);
		assertTrue(BattleState.matchStarted);
		assertTrue(BattleState.isLocalTurn);
		assertEquals(4, screen.rightEvent.code); // Select
		assertNull(Popup.current);
	}

	@Test
	public void otherPlayerTogglesReady() throws Exception {
		FarmScreen screen = room(2);
		// A non-host sees "Sẵn sàng". The key sends 19/1 with byte 1, and only the server's echo
		// sets ready and relabels the key "Thôi".
		assertEquals("Sẵn sàng", screen.rightEvent.name);
		key(-7);
		DataInputStream in = next(19, 1, 3000);
		assertEquals(77, in.readInt());
		assertEquals(1, in.readByte());
		SceneTest.stub.send("108 b19 b1 i1 b1");
		Emu.frames(5);
		assertTrue(Avatar.localAvatar.ready);
		assertEquals("Thôi", screen.rightEvent.name);
	}

	@Test
	public void turnWithDamageShowsTheHit() throws Exception {
		room(1);
		Avatar lan = SceneManager.findPlayerById(2);
		SceneTest.stub.send("108 b19 b7 i1");
		SceneTest.stub.send("108 b19 b4 i1 i2");
		// Starts the match, then sends a turn (19/4) and a result (19/5). The loop waits up to 100
		// frames for Lan's energy to become 700, then checks stamina 600, mark 2 and a "-300 hp"
		// floating text.
		SceneTest.stub.send("108 b19 b5 i1 i900 i800 i2 i700 i600 i300 i10 i2");
		for (int i = 0; i < 100 && lan.energy != 700; i++) {
			Emu.frames(1);
		}
		assertEquals(700, lan.energy);
		assertEquals(600, lan.stamina);
		assertEquals(2, BattleState.markedId);
		Field text = FloatingText.class.getDeclaredField("text");
		text.setAccessible(true);
		boolean shown = false;
		for (int i = 0; i < Popup.effects.size(); i++) {
			Object e = Popup.effects.elementAt(i);
			// The OR keeps any matching effect as a pass, whatever else is in the list.
			shown |= e instanceof FloatingText && "-300 hp".equals(text.get(e));
		}
		assertTrue(shown);
	}

	@Test
	public void hostKicksTheOtherPlayer() throws Exception {
		room(1);
		menu(0);
		DataInputStream in = next(19, 9, 3000);
		assertEquals(77, in.readInt());
		assertEquals(2, in.readInt());
	}

	@Test
	public void afterLeavingAStartedMatchTheAvatarWalksInView() throws Exception {
		room(1);
		SceneTest.stub.send("108 b19 b7 i1");
		Emu.frames(5);
		// Leaving while aiming must still give walking back.
		key(-7); // Select: aiming
		leave();
		Avatar me = Avatar.localAvatar;
		// After 50 presses to the right, the avatar must be past 250 while still drawn on screen
		// after the camera offset, and a 9/5 message must go out.
		hold(-4, 50); // right across the 640 px map
		assertTrue(me.originX > 250);
		assertTrue(me.originX + SceneManager.cameraX < App.screenWidth);
		assertNotNull(next(9, 5, 3000));
	}

	@Test
	public void leavingRestoresTheGameScreensKeys() throws Exception {
		FarmScreen screen = room(1);
		// After the server's leave, the keys go back to left code 1 and no right key.
		SceneTest.stub.send("108 b19 b9");
		for (int i = 0; i < 100 && BattleState.inDuelRoom; i++) {
			Emu.frames(1);
		}
		assertFalse(BattleState.inDuelRoom);
		assertEquals(1, screen.leftEvent.code);
		assertNull(screen.rightEvent);
	}
}

/*
 * scene() is the shared fixture for the scene tests, used from other packages too. It connects,
 * sends frames that place the local player, two other players and NPC 9, waits until they exist,
 * and drains the frames the game has already sent, so later next() calls see only new ones. stub
 * is static so every caller sends through the same GameServerStub. The tests here cover the path
 * sent for a held walk key, blocking by an obstacle and the scene edge, a path from the server, a
 * pose from the menu, a chat bubble aged by backdating its start, and an NPC that stops while
 * hovered.
 */
package app.farm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.Live.hold;
import static support.Live.key;
import static support.Live.next;

import app.battle.avatar.Avatar;
import app.farm.scene.SceneManager;
import app.menu.Globals;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.Test;

import stubs.server.GameServerStub;
import support.Emu;
import support.Live;

/** Issue 9: the scene the stand-in server places, walking, poses, paths, bubbles and NPCs. */
public class SceneTest {

	/**
	 * Set by scene() from Live.stub, and null until scene() first runs.
	 */
	public static GameServerStub stub;

	/** A new scene from the stand-in: me (1) at 100,200; players 2 at 170,200 and 3 at 300,250; NPC 9 near me. */
	public static Avatar scene() throws Exception {
		Live.connect();
		stub = Live.stub;
		// Kept so the loop can tell the new local avatar from one left by an earlier test.
		Avatar old = Avatar.localAvatar;
		stub.send("108 b9 b1 i1 s\"Me\" i500 i3 i2550 i4 i10 b0 i77 i0 i640");
		stub.send("108 b9 b2 i1 b0 s\"Me\" b0 i3 i100 i200 b0 b0 i1 i4 s\"eyes\" i-4 i23 i43 i5 b1 b0");
		stub.send("108 b9 b2 i2 b0 s\"Lan\" b1 i2 i170 i200 b0 b0 i0");
		stub.send("108 b9 b2 i3 b0 s\"Minh\" b0 i2 i300 i250 b0 b0 i0");
		stub.send("108 b9 b2 i9 b1 s\"Bác\" b0 i0 i400 i150 b0 b0 i0");
		// Waits up to 200 frames for a new local avatar and at least four entities: me, Lan, Minh
		// and NPC 9.
		for (int i = 0; i < 200 && (Avatar.localAvatar == old || SceneManager.entities.size() < 4); i++) {
			Emu.frames(1);
		}
		Emu.frames(2);
		// Each call waits briefly; the loop ends at the first null, when nothing more is queued.
		while (stub.next(1) != null) {
			// frames of the previous scene
		}
		return Avatar.localAvatar;
	}

	@Test
	public void serverPlacesThePlayerOthersAndAnNpc() throws Exception {
		Avatar me = scene();
		assertEquals(4, SceneManager.entities.size());
		assertEquals(1, me.playerId);
		assertTrue(me.local);
		assertEquals(77, Globals.roomId);
		assertEquals(1, SceneManager.findPlayerById(9).type);
		assertSame(SceneManager.findPlayerById(2), SceneManager.findOtherPlayer());
	}

	@Test
	public void walkingRightSendsThePath() throws Exception {
		Avatar me = scene();
		hold(-4, 8);
		DataInputStream in;
		int x;
		// Path frames sent before the avatar has moved still end at the starting x 100, so the
		// loop skips them.
		do {
			in = next(9, 5, 5000);
			assertEquals(77, in.readInt());
			assertEquals(1, in.readInt());
			assertEquals(1, in.readByte());
			int n = in.readInt();
			// Each point is two shorts, four bytes; with n = 3 this skips 8 bytes and reaches the
			// last point.
			in.skip(4 * (n - 1));
			x = in.readShort();
		} while (x == 100);
		assertEquals(me.originX, x);
		assertEquals(200, in.readShort());
		assertTrue(x > 100);
	}

	@Test
	public void blockedSpotAndSceneEdgeStopTheWalk() throws Exception {
		Avatar me = scene();
		// The assertions below show the obstacle stops a right walk from x 100 at 130 or less, and
		// a long left walk stops at the scene edge, x 20.
		stub.send("108 b9 b40 i500 s\"rock\" i150 i200 i40 i20");
		hold(-4, 20);
		assertTrue(me.originX > 100 && me.originX <= 130);
		hold(-3, 40);
		assertEquals(20, me.originX);
	}

	@Test
	public void remotePlayerFollowsTheServersPath() throws Exception {
		scene();
		Avatar lan = SceneManager.findPlayerById(2);
		// Lan must end at the path's last point, 240,230, facing -1.
		stub.send("108 b9 b5 i2 b-1 i2 h200 h220 h240 h230");
		for (int i = 0; i < 100 && lan.originX != 240; i++) {
			Emu.frames(1);
		}
		// Two more frames after x reaches 240 before y and facing are checked.
		Emu.frames(2);
		assertEquals(240, lan.originX);
		assertEquals(230, lan.originY);
		assertEquals(-1, lan.facing);
	}

	@Test
	public void poseFromTheMenuIsSent() throws Exception {
		scene();
		key(-6); // Menu
		key(-5); // poses
		key(-2);
		key(-2);
		// Poses are the first menu entry; two downs select the third, so the 9/16 frame carries
		// byte 3.
		key(-5); // pose 3
		DataInputStream in = next(9, 16, 3000);
		assertEquals(3, in.readByte());
	}

	@Test
	public void chatBubbleGoesAfterEightSeconds() throws Exception {
		scene();
		Avatar lan = SceneManager.findPlayerById(2);
		Field bubble = Avatar.class.getDeclaredField("bubble");
		Field start = Avatar.class.getDeclaredField("bubbleStart");
		bubble.setAccessible(true);
		start.setAccessible(true);
		stub.send("108 b9 b21 i2 s\"Xin chào\"");
		Emu.frames(5);
		assertNotNull(bubble.get(lan));
		// 7000 ms ago is under the 8 s limit, so the bubble stays; 8500 below is past it and
		// removes the bubble.
		start.setLong(lan, System.currentTimeMillis() - 7000); // as if shown 7 s ago
		Emu.frames(2);
		assertNotNull(bubble.get(lan));
		start.setLong(lan, System.currentTimeMillis() - 8500);
		Emu.frames(2);
		assertNull(bubble.get(lan));
	}

	@Test
	public void npcStopsWhileHovered() throws Exception {
		Avatar me = scene();
		Avatar npc = SceneManager.findPlayerById(9);
		stub.send("108 b9 b3 i9");
		// The NPC is placed at 120,205, close to the local avatar at 100,200, which makes it the
		// hover target.
		stub.send("108 b9 b2 i9 b1 s\"Bác\" b0 i0 i120 i205 b0 b0 i0");
		Emu.frames(5);
		// Looked up again because the frames above give NPC 9 a new object.
		npc = SceneManager.findPlayerById(9);
		assertSame(npc, SceneManager.hoverTarget);
		int x = npc.originX, y = npc.originY;
		// Twenty frames while hovered must not move the NPC at all.
		Emu.frames(20);
		assertEquals(x, npc.originX);
		assertEquals(y, npc.originY);
		hold(-3, 15); // walk away: the hover clears and the NPC goes on
		Emu.frames(10);
		assertNull(SceneManager.hoverTarget);
		assertTrue(npc.originX != x || npc.originY != y);
		// Fifteen frames walking left take me below x 90, which clears the hover.
		assertTrue(me.originX < 90);
	}
}

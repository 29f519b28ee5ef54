/*
 * Drives the farm animals through the running game by building server messages as raw bytes and
 * handing them to NetworkManager, then stepping frames so the App thread handles them. The class
 * setup joins player 7 to a farm scene with two group-9 messages. Each test sends a group-13 farm
 * list through farm(), finds its creatures by serial through SceneManager, and checks pools,
 * positions, stages or private fields read by reflection.
 */
package app.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.battle.avatar.Avatar;
import app.cache.Popup;
import app.farm.scene.FarmAssets;
import app.farm.scene.SceneManager;
import app.game.net.NetworkManager;
import app.menu.Globals;
import app.net.GameHelper;
import app.net2.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;
import support.Live;

/** The farm animals as the farm messages (108, group 13) drive them in the running game. */
public class AnimalTest {

	/**
	 * Each message() call replaces this buffer, so deliver() sends only the most recently started
	 * message; messages must be built and delivered one at a time.
	 */
	private static ByteArrayOutputStream buf;

	/** A farm scene with the player (id 7) standing at 160, 200. */
	@BeforeClass
	public static void start() throws IOException {
		Emu.start();
		// The first message (9, 1) gives id 7 and the name "me". The second (9, 2) names id 7 and
		// "me" again and carries 160, 200, the point where the player stands.
		DataOutputStream out = message(9, 1);
		out.writeInt(7);
		out.writeUTF("me");
		out.writeInt(1000);
		out.writeInt(1);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(1);
		out.writeByte(0);
		out.writeInt(1);
		out.writeInt(0);
		out.writeInt(640);
		deliver();
		out = message(9, 2);
		out.writeInt(7);
		out.writeByte(0);
		out.writeUTF("me");
		out.writeByte(0);
		out.writeInt(1);
		out.writeInt(160);
		out.writeInt(200);
		out.writeByte(0);
		out.writeByte(0);
		out.writeInt(0);
		deliver();
	}

	/**
	 * With one argument the group is 13, the farm group.
	 */
	private static DataOutputStream message(int sub) throws IOException {
		return message(13, sub);
	}

	/**
	 * Each message opens with three bytes: 108, group, sub. For example, message(13, 3) starts 108
	 * 13 3, and the caller writes the payload after them.
	 */
	private static DataOutputStream message(int group, int sub) throws IOException {
		buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeByte(108);
		out.writeByte(group);
		out.writeByte(sub);
		return out;
	}

	/** Hands the message to the dispatcher, which runs it on the App thread. */
	private static void deliver() {
		// Three frames give App.frame the chance to call processIncoming on this message.
		NetworkManager.manager.onMessage(new Message(buf.toByteArray()));
		Emu.frames(3);
	}

	/**
	 * Writes one animal record in this order: int type code, byte stage, byte gender, UTF serial,
	 * four fixed ints, an empty UTF, 26 * 3600000 = 93,600,000, the owner, and the serial's
	 * hashCode.
	 */
	private static void animal(DataOutputStream out, int typeCode, int stage, int gender, String serial, int owner)
			throws IOException {
		out.writeInt(typeCode);
		out.writeByte(stage);
		out.writeByte(gender);
		out.writeUTF(serial);
		out.writeInt(800);
		out.writeInt(900);
		out.writeInt(5);
		out.writeInt(12500);
		out.writeUTF("");
		out.writeInt(26 * 3600000);
		out.writeInt(owner);
		out.writeInt(serial.hashCode());
	}

	/**
	 * The arrays are read by the same index, and the count written is serials.length.
	 */
	private static void farm(int[] typeCodes, int[] stages, int[] genders, String[] serials, int owner)
			throws IOException {
		DataOutputStream out = message(1);
		out.writeInt(serials.length);
		for (int i = 0; i < serials.length; i++) {
			animal(out, typeCodes[i], stages[i], genders[i], serials[i], owner);
		}
		deliver();
	}

	/**
	 * Reads the private byte field, which the feed test expects to reach 2.
	 */
	private static int state(Animal a) throws Exception {
		Field f = Animal.class.getDeclaredField("state");
		f.setAccessible(true);
		return f.getByte(a);
	}

	@Test
	public void farmEggLiesInNestAndAnimalsWanderInTheirPens() throws Exception {
		// An egg (stage 0, gender -1), a young pig (stage 1) and an adult cow (stage 2), all owned
		// by player 7.
		farm(new int[] { 10001, 20315, 30002 }, new int[] { 0, 1, 2 }, new int[] { -1, 1, 0 },
				new String[] { "W-egg", "W-pig", "W-cow" }, 7);
		Animal egg = SceneManager.findCreature("W-egg");
		Animal pig = SceneManager.findCreature("W-pig");
		Animal cow = SceneManager.findCreature("W-cow");
		assertTrue(SceneManager.creaturePool.eggs.contains(egg));
		assertFalse(SceneManager.animals.contains(egg));
		assertTrue(SceneManager.animals.contains(pig) && SceneManager.animals.contains(cow));
		int pigX = pig.originX, pigY = pig.originY, eggX = egg.originX;
		// 40 passes of 3 frames each give 120 frames, and the bounds are checked on every pass.
		// Each bound is the pen span widened by 12 px: 100 - 12 = 88 and 545 + 12 = 557.
		for (int i = 0; i < 40; i++) {
			Emu.frames(3);
			for (int k = 0; k < 2; k++) {
				Animal a = k == 0 ? pig : cow;
				// the three pens span x 100..545 and y 145..245, targets 10 px around the waypoints
				assertTrue(a.originX >= 88 && a.originX <= 557 && a.originY >= 133 && a.originY <= 257);
			}
		}
		// The pig must have left its start, while the egg's x stays fixed.
		assertTrue(pig.originX != pigX || pig.originY != pigY);
		assertEquals(eggX, egg.originX);
	}

	@Test
	public void feedSendsOtherKindsToTheTroughToRest() throws Exception {
		farm(new int[] { 20001 }, new int[] { 2 }, new int[] { 0 }, new String[] { "F-pig" }, 7);
		Animal pig = SceneManager.findCreature("F-pig");
		// Feed is sub 3 with byte 1. The loop then waits up to 400 frames for the pig to reach
		// state 2.
		message(3).writeByte(1);
		deliver();
		for (int i = 0; i < 400 && state(pig) != 2; i++) {
			Emu.frames(1);
		}
		assertEquals(2, state(pig));
		assertTrue(pig.originX >= 170 && pig.originX <= 278 && pig.originY >= 232 && pig.originY <= 280);
	}

	@Test
	public void callBringsMyAnimalsToMyAvatar() throws Exception {
		// The owner is Globals.primaryItem.id, so the calf belongs to the local player, which the
		// call (sub 4) needs.
		farm(new int[] { 30001 }, new int[] { 1 }, new int[] { 1 }, new String[] { "C-calf" },
				Globals.primaryItem.id);
		Animal calf = SceneManager.findCreature("C-calf");
		message(4).writeInt(3);
		deliver();
		Avatar me = Avatar.localAvatar;
		// Waits up to 400 frames for the calf to come within 64 px horizontally and 34 px
		// vertically of the avatar.
		for (int i = 0; i < 400 && (Math.abs(calf.originX - me.originX) > 64
				|| Math.abs(calf.originY - me.originY) > 34); i++) {
			Emu.frames(1);
		}
		assertTrue(Math.abs(calf.originX - me.originX) <= 64 && Math.abs(calf.originY - me.originY) <= 34);
	}

	@Test
	public void eggHatchesIntoAChickAfterItsSequence() throws Exception {
		farm(new int[] { 10001 }, new int[] { 0 }, new int[] { 0 }, new String[] { "H-egg" }, 7);
		Animal egg = SceneManager.findCreature("H-egg");
		DataOutputStream out = message(2);
		out.writeUTF("H-egg");
		out.writeByte(1);
		deliver();
		assertEquals(0, egg.data.stage);
		// Stage messages (sub 2) carry a serial and a new stage. The limit is 16 s of wall time
		// rather than a frame count, and the stage must still be 0 right after delivery.
		long end = System.currentTimeMillis() + 16000;
		while (egg.data.stage == 0 && System.currentTimeMillis() < end) {
			Emu.frames(5);
		}
		assertEquals(1, egg.data.stage);
		// Once hatched, the creature leaves the egg pool and joins the animals.
		assertTrue(SceneManager.animals.contains(egg));
		assertFalse(SceneManager.creaturePool.eggs.contains(egg));
	}

	@Test
	public void youngGrowsToAdultWithItsGendersParts() throws Exception {
		farm(new int[] { 20001 }, new int[] { 1 }, new int[] { 1 }, new String[] { "G-pig" }, 7);
		Animal young = SceneManager.findCreature("G-pig");
		DataOutputStream out = message(2);
		out.writeUTF("G-pig");
		out.writeByte(2);
		deliver();
		// Growing replaces the Animal object: the same serial then finds a new instance, and the
		// old one is gone from the animals.
		Animal adult = SceneManager.findCreature("G-pig");
		assertNotSame(young, adult);
		assertEquals(2, adult.data.stage);
		assertTrue(SceneManager.animals.contains(adult));
		assertFalse(SceneManager.animals.contains(young));
		assertEquals(FarmAssets.kind2Stage2Gender1Part0Frame2, Animal.getIcon(2, adult.data.stage, adult.data.gender));
	}

	/** An adult of kind 1: its parts in layer order, the lowest first (drawn last, on top). */
	@Test
	public void adultsPartsAreInLayerOrder() throws Exception {
		farm(new int[] { 10001 }, new int[] { 2 }, new int[] { 0 }, new String[] { "L-hen" }, 7);
		Field f = Animal.class.getDeclaredField("behaviors");
		f.setAccessible(true);
		Vector parts = (Vector) f.get(SceneManager.findCreature("L-hen"));
		// Layers must never decrease along the part list.
		for (int i = 1; i < parts.size(); i++) {
			assertTrue(((Animal.Behavior) parts.elementAt(i - 1)).layer <= ((Animal.Behavior) parts.elementAt(i)).layer);
		}
	}

	@Test
	public void listRowOpensTheInfoOfTheAnimalItNames() throws Exception {
		farm(new int[] { 10001 }, new int[] { 0 }, new int[] { -1 }, new String[] { "I-egg" }, 7);
		// A list (sub 8): title, a count of 1, then serial, name and an empty string for the row.
		// Key -5 on the selected row opens the info popup, whose private lines field is read by
		// reflection.
		DataOutputStream out = message(8);
		out.writeUTF("Chuồng");
		out.writeInt(1);
		out.writeUTF("I-egg");
		out.writeUTF("Trứng");
		out.writeUTF("");
		deliver();
		Live.key(-5);
		Field f = Popup.current.getClass().getDeclaredField("lines");
		f.setAccessible(true);
		String[] lines = (String[]) f.get(Popup.current);
		assertEquals(GameHelper.getText(63), lines[0]);
		assertEquals(GameHelper.getText(16) + ": I-egg", lines[1]);
		assertEquals(GameHelper.getText(557) + ": ?", lines[2]);
	}
}

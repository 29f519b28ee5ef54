/*
 * Each loader method reads a fixed run of indices from the packed file, and the runs go from 0 to
 * 68 in the order the loaders appear, with no gaps. Each read part is stored in a static field,
 * and its mirrored copy is made with SceneUtil.mirrorImage right after the read. A loader tests
 * only the first field of its set: while that field is non-null the whole block is skipped, so
 * calling it again does no reading. Each release method sets its set's fields back to null. For
 * stage 2, each gender loader first calls its kind's reload...Shared method, and each gender
 * release also nulls those shared fields.
 */
package app.farm.scene;

import game.platform.Bitmap;
import ui.render.PackedImageLoader;

/**
 * Part images of the farm animals (app.animal.Animal), named kind{K}Stage{S}[Gender{G}]Part{P}[Frame{F}]
 * after the behavior id each one draws. The images of one kind, stage and gender form a set that is
 * loaded from "/animal.dat" right before an animal needs it and released when no animal of the scene
 * still uses it. Parts without a gender in their name are shared by both genders of stage 2: releasing
 * one gender drops them too, and reload...Stage2Shared brings them back for the other gender. Every part
 * an animal can show facing 0 gets a mirrored copy (...Flipped) made at load time.
 */
public final class FarmAssets {

	/**
	 * The packed image file that every index passed to load refers to; all 69 indices (0 to 68)
	 * used below point into it.
	 */
	private static final String PACK = "/animal.dat";

	/**
	 * Kind 1, stage 0 base images (indices 0 to 2). They have no mirrored copies, because nothing
	 * here builds one for stage 0.
	 */
	public static Bitmap kind1Stage0Part0Frame1;
	public static Bitmap kind1Stage0Part0Frame2;
	/**
	 * Read at index 2 in the same guarded block as the two Part0 frames, and cleared by
	 * releaseKind1Stage0 along with them.
	 */
	public static Bitmap kind1Stage0UnknownGender;
	/**
	 * The two Part1 frames are read only by loadKind1Stage0Animation (indices 3 and 4), separately
	 * from the base set. They are still cleared by releaseKind1Stage0.
	 */
	public static Bitmap kind1Stage0Part1Frame1;
	public static Bitmap kind1Stage0Part1Frame2;
	public static Bitmap kind1Stage1Part0Frame1;
	public static Bitmap kind1Stage1Part0Frame1Flipped;
	public static Bitmap kind1Stage1Part0Frame2;
	public static Bitmap kind1Stage1Part0Frame2Flipped;
	public static Bitmap kind1Stage1Part1Frame1;
	public static Bitmap kind1Stage1Part1Frame1Flipped;
	public static Bitmap kind1Stage1Part1Frame2;
	public static Bitmap kind1Stage1Part1Frame2Flipped;
	/**
	 * The kind 1 stage 2 parts shared by both genders (indices 9 and 10). Only Part4 is shared for
	 * kind 1, while kind 2 shares Part4 and Part5, and kind 3 shares only Part5.
	 */
	public static Bitmap kind1Stage2Part4Frame1;
	public static Bitmap kind1Stage2Part4Frame1Flipped;
	public static Bitmap kind1Stage2Part4Frame2;
	public static Bitmap kind1Stage2Part4Frame2Flipped;
	/**
	 * Kind 1 stage 2, gender 0 set (indices 11 to 17). Its Part2 is a single image, while gender 1
	 * has two Part2 frames and an extra Part3.
	 */
	public static Bitmap kind1Stage2Gender0Part2;
	public static Bitmap kind1Stage2Gender0Part2Flipped;
	public static Bitmap kind1Stage2Gender0Part5Frame1;
	public static Bitmap kind1Stage2Gender0Part5Frame1Flipped;
	public static Bitmap kind1Stage2Gender0Part5Frame2;
	public static Bitmap kind1Stage2Gender0Part5Frame2Flipped;
	public static Bitmap kind1Stage2Gender0Part0Frame1;
	public static Bitmap kind1Stage2Gender0Part0Frame1Flipped;
	public static Bitmap kind1Stage2Gender0Part0Frame2;
	public static Bitmap kind1Stage2Gender0Part0Frame2Flipped;
	public static Bitmap kind1Stage2Gender0Part1Frame1;
	public static Bitmap kind1Stage2Gender0Part1Frame1Flipped;
	public static Bitmap kind1Stage2Gender0Part1Frame2;
	public static Bitmap kind1Stage2Gender0Part1Frame2Flipped;
	/**
	 * Kind 1 stage 2, gender 1 set (indices 18 to 25): eight read images, which make sixteen
	 * bitmaps once the mirrored copies are added.
	 */
	public static Bitmap kind1Stage2Gender1Part2Frame1;
	public static Bitmap kind1Stage2Gender1Part2Frame1Flipped;
	public static Bitmap kind1Stage2Gender1Part2Frame2;
	public static Bitmap kind1Stage2Gender1Part2Frame2Flipped;
	public static Bitmap kind1Stage2Gender1Part3;
	public static Bitmap kind1Stage2Gender1Part3Flipped;
	public static Bitmap kind1Stage2Gender1Part5Frame1;
	public static Bitmap kind1Stage2Gender1Part5Frame1Flipped;
	public static Bitmap kind1Stage2Gender1Part5Frame2;
	public static Bitmap kind1Stage2Gender1Part5Frame2Flipped;
	public static Bitmap kind1Stage2Gender1Part0Frame1;
	public static Bitmap kind1Stage2Gender1Part0Frame1Flipped;
	public static Bitmap kind1Stage2Gender1Part0Frame2;
	public static Bitmap kind1Stage2Gender1Part0Frame2Flipped;
	public static Bitmap kind1Stage2Gender1Part1;
	public static Bitmap kind1Stage2Gender1Part1Flipped;
	/**
	 * Kind 2 stage 1 set (indices 26 to 29). Like kind 1 stage 1, it holds only Part0 and Part1
	 * frames.
	 */
	public static Bitmap kind2Stage1Part0Frame1;
	public static Bitmap kind2Stage1Part0Frame1Flipped;
	public static Bitmap kind2Stage1Part0Frame2;
	public static Bitmap kind2Stage1Part0Frame2Flipped;
	public static Bitmap kind2Stage1Part1Frame1;
	public static Bitmap kind2Stage1Part1Frame1Flipped;
	public static Bitmap kind2Stage1Part1Frame2;
	public static Bitmap kind2Stage1Part1Frame2Flipped;
	/**
	 * The kind 2 stage 2 parts shared by both genders: Part4 and Part5, two frames each (indices
	 * 30 to 33). A release of either gender nulls all eight of these fields.
	 */
	public static Bitmap kind2Stage2Part4Frame1;
	public static Bitmap kind2Stage2Part4Frame1Flipped;
	public static Bitmap kind2Stage2Part4Frame2;
	public static Bitmap kind2Stage2Part4Frame2Flipped;
	public static Bitmap kind2Stage2Part5Frame1;
	public static Bitmap kind2Stage2Part5Frame1Flipped;
	public static Bitmap kind2Stage2Part5Frame2;
	public static Bitmap kind2Stage2Part5Frame2Flipped;
	/**
	 * Kind 2 stage 2, gender 0 set (indices 34 to 38). The guard in loadKind2Stage2Gender0 tests
	 * only kind2Stage2Gender0Part2.
	 */
	public static Bitmap kind2Stage2Gender0Part2;
	public static Bitmap kind2Stage2Gender0Part2Flipped;
	public static Bitmap kind2Stage2Gender0Part0Frame1;
	public static Bitmap kind2Stage2Gender0Part0Frame1Flipped;
	public static Bitmap kind2Stage2Gender0Part0Frame2;
	public static Bitmap kind2Stage2Gender0Part0Frame2Flipped;
	public static Bitmap kind2Stage2Gender0Part1Frame1;
	public static Bitmap kind2Stage2Gender0Part1Frame1Flipped;
	public static Bitmap kind2Stage2Gender0Part1Frame2;
	public static Bitmap kind2Stage2Gender0Part1Frame2Flipped;
	/**
	 * Kind 2 stage 2, gender 1 set (indices 39 to 43), which has the same layout as gender 0.
	 */
	public static Bitmap kind2Stage2Gender1Part2;
	public static Bitmap kind2Stage2Gender1Part2Flipped;
	public static Bitmap kind2Stage2Gender1Part0Frame1;
	public static Bitmap kind2Stage2Gender1Part0Frame1Flipped;
	public static Bitmap kind2Stage2Gender1Part0Frame2;
	public static Bitmap kind2Stage2Gender1Part0Frame2Flipped;
	public static Bitmap kind2Stage2Gender1Part1Frame1;
	public static Bitmap kind2Stage2Gender1Part1Frame1Flipped;
	public static Bitmap kind2Stage2Gender1Part1Frame2;
	public static Bitmap kind2Stage2Gender1Part1Frame2Flipped;
	/**
	 * Kind 3 stage 1 set (indices 44 to 52). Unlike the stage 1 sets of the other kinds, it also
	 * has Part4, Part5 and Part2 images.
	 */
	public static Bitmap kind3Stage1Part4Frame1;
	public static Bitmap kind3Stage1Part4Frame1Flipped;
	public static Bitmap kind3Stage1Part4Frame2;
	public static Bitmap kind3Stage1Part4Frame2Flipped;
	public static Bitmap kind3Stage1Part5Frame1;
	public static Bitmap kind3Stage1Part5Frame1Flipped;
	public static Bitmap kind3Stage1Part5Frame2;
	public static Bitmap kind3Stage1Part5Frame2Flipped;
	public static Bitmap kind3Stage1Part2;
	public static Bitmap kind3Stage1Part2Flipped;
	public static Bitmap kind3Stage1Part0Frame1;
	public static Bitmap kind3Stage1Part0Frame1Flipped;
	public static Bitmap kind3Stage1Part0Frame2;
	public static Bitmap kind3Stage1Part0Frame2Flipped;
	public static Bitmap kind3Stage1Part1Frame1;
	public static Bitmap kind3Stage1Part1Frame1Flipped;
	public static Bitmap kind3Stage1Part1Frame2;
	public static Bitmap kind3Stage1Part1Frame2Flipped;
	/**
	 * The kind 3 stage 2 parts shared by both genders: only the two Part5 frames (indices 53 and
	 * 54).
	 */
	public static Bitmap kind3Stage2Part5Frame1;
	public static Bitmap kind3Stage2Part5Frame1Flipped;
	public static Bitmap kind3Stage2Part5Frame2;
	public static Bitmap kind3Stage2Part5Frame2Flipped;
	/**
	 * Kind 3 stage 2, gender 0 set (indices 55 to 61), made of Part4 frames, a single Part3, and
	 * the Part0 and Part1 frames.
	 */
	public static Bitmap kind3Stage2Gender0Part4Frame1;
	public static Bitmap kind3Stage2Gender0Part4Frame1Flipped;
	public static Bitmap kind3Stage2Gender0Part4Frame2;
	public static Bitmap kind3Stage2Gender0Part4Frame2Flipped;
	public static Bitmap kind3Stage2Gender0Part3;
	public static Bitmap kind3Stage2Gender0Part3Flipped;
	public static Bitmap kind3Stage2Gender0Part0Frame1;
	public static Bitmap kind3Stage2Gender0Part0Frame1Flipped;
	public static Bitmap kind3Stage2Gender0Part0Frame2;
	public static Bitmap kind3Stage2Gender0Part0Frame2Flipped;
	public static Bitmap kind3Stage2Gender0Part1Frame1;
	public static Bitmap kind3Stage2Gender0Part1Frame1Flipped;
	public static Bitmap kind3Stage2Gender0Part1Frame2;
	public static Bitmap kind3Stage2Gender0Part1Frame2Flipped;
	/**
	 * Kind 3 stage 2, gender 1 set (indices 62 to 68). Index 68 is the last one used in the pack.
	 */
	public static Bitmap kind3Stage2Gender1Part4Frame1;
	public static Bitmap kind3Stage2Gender1Part4Frame1Flipped;
	public static Bitmap kind3Stage2Gender1Part4Frame2;
	public static Bitmap kind3Stage2Gender1Part4Frame2Flipped;
	public static Bitmap kind3Stage2Gender1Part3;
	public static Bitmap kind3Stage2Gender1Part3Flipped;
	public static Bitmap kind3Stage2Gender1Part0Frame1;
	public static Bitmap kind3Stage2Gender1Part0Frame1Flipped;
	public static Bitmap kind3Stage2Gender1Part0Frame2;
	public static Bitmap kind3Stage2Gender1Part0Frame2Flipped;
	public static Bitmap kind3Stage2Gender1Part1Frame1;
	public static Bitmap kind3Stage2Gender1Part1Frame1Flipped;
	public static Bitmap kind3Stage2Gender1Part1Frame2;
	public static Bitmap kind3Stage2Gender1Part1Frame2Flipped;

	/**
	 * Reads one image from the pack by its position. Every field of this class is filled through
	 * this method, so a change to the pack's order must be matched in the indices below.
	 */
	private static Bitmap load(int index) {
		return PackedImageLoader.loadImageFrom(PACK, index);
	}

	/**
	 * Loads the kind 1 stage 0 base images. It does not load the Part1 frames, which need
	 * loadKind1Stage0Animation.
	 */
	public static void loadKind1Stage0() {
		// Only this first field is tested. Because the block assigns all three fields together, a
		// non-null value here means the reads at 0, 1 and 2 were already done.
		if (kind1Stage0Part0Frame1 == null) {
			kind1Stage0Part0Frame1 = load(0);
			kind1Stage0Part0Frame2 = load(1);
			kind1Stage0UnknownGender = load(2);
		}
	}

	/**
	 * Clears both the base images and the Part1 frames of stage 0. After this call,
	 * loadKind1Stage0Animation must run again before those frames are drawn.
	 */
	public static void releaseKind1Stage0() {
		kind1Stage0Part0Frame1 = null;
		kind1Stage0Part0Frame2 = null;
		kind1Stage0UnknownGender = null;
		kind1Stage0Part1Frame1 = null;
		kind1Stage0Part1Frame2 = null;
	}

	/**
	 * Reads the stage 0 Part1 frames (indices 3 and 4), guarded by their own first field. This
	 * call is independent of the base set, so it can come before or after loadKind1Stage0.
	 */
	public static void loadKind1Stage0Animation() {
		if (kind1Stage0Part1Frame1 == null) {
			kind1Stage0Part1Frame1 = load(3);
			kind1Stage0Part1Frame2 = load(4);
		}
	}

	/**
	 * Reads the kind 1 stage 1 set at indices 5 to 8. Each image is followed by its mirrored copy,
	 * so one call fills eight fields.
	 */
	public static void loadKind1Stage1() {
		if (kind1Stage1Part0Frame1 == null) {
			kind1Stage1Part0Frame1 = load(5);
			// The copy is made from the image that was just read, so it must come after the read.
			// The release clears both fields together.
			kind1Stage1Part0Frame1Flipped = SceneUtil.mirrorImage(kind1Stage1Part0Frame1);
			kind1Stage1Part0Frame2 = load(6);
			kind1Stage1Part0Frame2Flipped = SceneUtil.mirrorImage(kind1Stage1Part0Frame2);
			kind1Stage1Part1Frame1 = load(7);
			kind1Stage1Part1Frame1Flipped = SceneUtil.mirrorImage(kind1Stage1Part1Frame1);
			kind1Stage1Part1Frame2 = load(8);
			kind1Stage1Part1Frame2Flipped = SceneUtil.mirrorImage(kind1Stage1Part1Frame2);
		}
	}

	/**
	 * Nulls all eight stage 1 fields, both the originals and the mirrored copies, so the next
	 * loadKind1Stage1 reads indices 5 to 8 again.
	 */
	public static void releaseKind1Stage1() {
		kind1Stage1Part0Frame1 = null;
		kind1Stage1Part0Frame1Flipped = null;
		kind1Stage1Part0Frame2 = null;
		kind1Stage1Part0Frame2Flipped = null;
		kind1Stage1Part1Frame1 = null;
		kind1Stage1Part1Frame1Flipped = null;
		kind1Stage1Part1Frame2 = null;
		kind1Stage1Part1Frame2Flipped = null;
	}

	/** Loads the shared stage 2 parts again after one gender's set was released. */
	public static void reloadKind1Stage2Shared() {
		// Tests the first shared field. Both gender releases null it, so after either release this
		// block reads indices 9 and 10 again.
		if (kind1Stage2Part4Frame1 == null) {
			kind1Stage2Part4Frame1 = load(9);
			kind1Stage2Part4Frame1Flipped = SceneUtil.mirrorImage(kind1Stage2Part4Frame1);
			kind1Stage2Part4Frame2 = load(10);
			kind1Stage2Part4Frame2Flipped = SceneUtil.mirrorImage(kind1Stage2Part4Frame2);
		}
	}

	/**
	 * Loads the shared parts first, then the gender 0 set (indices 11 to 17).
	 */
	public static void loadKind1Stage2Gender0() {
		// This call runs even when the gender's own set is already loaded. For example, if gender
		// 1 was released after this set was loaded, the shared Part4 fields are null again, and
		// this call restores them without re-reading 11 to 17.
		reloadKind1Stage2Shared();
		if (kind1Stage2Gender0Part2 == null) {
			kind1Stage2Gender0Part2 = load(11);
			kind1Stage2Gender0Part2Flipped = SceneUtil.mirrorImage(kind1Stage2Gender0Part2);
			kind1Stage2Gender0Part5Frame1 = load(12);
			kind1Stage2Gender0Part5Frame1Flipped = SceneUtil.mirrorImage(kind1Stage2Gender0Part5Frame1);
			kind1Stage2Gender0Part5Frame2 = load(13);
			kind1Stage2Gender0Part5Frame2Flipped = SceneUtil.mirrorImage(kind1Stage2Gender0Part5Frame2);
			kind1Stage2Gender0Part0Frame1 = load(14);
			kind1Stage2Gender0Part0Frame1Flipped = SceneUtil.mirrorImage(kind1Stage2Gender0Part0Frame1);
			kind1Stage2Gender0Part0Frame2 = load(15);
			kind1Stage2Gender0Part0Frame2Flipped = SceneUtil.mirrorImage(kind1Stage2Gender0Part0Frame2);
			kind1Stage2Gender0Part1Frame1 = load(16);
			kind1Stage2Gender0Part1Frame1Flipped = SceneUtil.mirrorImage(kind1Stage2Gender0Part1Frame1);
			kind1Stage2Gender0Part1Frame2 = load(17);
			kind1Stage2Gender0Part1Frame2Flipped = SceneUtil.mirrorImage(kind1Stage2Gender0Part1Frame2);
		}
	}

	/**
	 * Also nulls the shared Part4 fields that gender 1 draws. If gender 1 animals remain,
	 * loadKind1Stage2Gender1 or reloadKind1Stage2Shared must be called before they show Part4
	 * again.
	 */
	public static void releaseKind1Stage2Gender0() {
		// These four fields belong to the shared set, not to gender 0. Clearing them here is why
		// the gender loaders call the reload method first.
		kind1Stage2Part4Frame1 = null;
		kind1Stage2Part4Frame1Flipped = null;
		kind1Stage2Part4Frame2 = null;
		kind1Stage2Part4Frame2Flipped = null;
		kind1Stage2Gender0Part2 = null;
		kind1Stage2Gender0Part2Flipped = null;
		kind1Stage2Gender0Part5Frame1 = null;
		kind1Stage2Gender0Part5Frame1Flipped = null;
		kind1Stage2Gender0Part5Frame2 = null;
		kind1Stage2Gender0Part5Frame2Flipped = null;
		kind1Stage2Gender0Part0Frame1 = null;
		kind1Stage2Gender0Part0Frame1Flipped = null;
		kind1Stage2Gender0Part0Frame2 = null;
		kind1Stage2Gender0Part0Frame2Flipped = null;
		kind1Stage2Gender0Part1Frame1 = null;
		kind1Stage2Gender0Part1Frame1Flipped = null;
		kind1Stage2Gender0Part1Frame2 = null;
		kind1Stage2Gender0Part1Frame2Flipped = null;
	}

	/**
	 * Restores the shared parts if either gender's release cleared them, then reads the gender 1
	 * set (indices 18 to 25) when it is absent.
	 */
	public static void loadKind1Stage2Gender1() {
		reloadKind1Stage2Shared();
		// The guard tests kind1Stage2Gender1Part2Frame1, the first field assigned in the block
		// below. The other fields of the set are assumed to follow it.
		if (kind1Stage2Gender1Part2Frame1 == null) {
			kind1Stage2Gender1Part2Frame1 = load(18);
			kind1Stage2Gender1Part2Frame1Flipped = SceneUtil.mirrorImage(kind1Stage2Gender1Part2Frame1);
			kind1Stage2Gender1Part2Frame2 = load(19);
			kind1Stage2Gender1Part2Frame2Flipped = SceneUtil.mirrorImage(kind1Stage2Gender1Part2Frame2);
			kind1Stage2Gender1Part3 = load(20);
			kind1Stage2Gender1Part3Flipped = SceneUtil.mirrorImage(kind1Stage2Gender1Part3);
			kind1Stage2Gender1Part5Frame1 = load(21);
			kind1Stage2Gender1Part5Frame1Flipped = SceneUtil.mirrorImage(kind1Stage2Gender1Part5Frame1);
			kind1Stage2Gender1Part5Frame2 = load(22);
			kind1Stage2Gender1Part5Frame2Flipped = SceneUtil.mirrorImage(kind1Stage2Gender1Part5Frame2);
			kind1Stage2Gender1Part0Frame1 = load(23);
			kind1Stage2Gender1Part0Frame1Flipped = SceneUtil.mirrorImage(kind1Stage2Gender1Part0Frame1);
			kind1Stage2Gender1Part0Frame2 = load(24);
			kind1Stage2Gender1Part0Frame2Flipped = SceneUtil.mirrorImage(kind1Stage2Gender1Part0Frame2);
			kind1Stage2Gender1Part1 = load(25);
			kind1Stage2Gender1Part1Flipped = SceneUtil.mirrorImage(kind1Stage2Gender1Part1);
		}
	}

	/**
	 * Nulls the shared kind 1 Part4 fields together with the twenty gender 1 fields, just as
	 * releaseKind1Stage2Gender0 does for its own set.
	 */
	public static void releaseKind1Stage2Gender1() {
		kind1Stage2Part4Frame1 = null;
		kind1Stage2Part4Frame1Flipped = null;
		kind1Stage2Part4Frame2 = null;
		kind1Stage2Part4Frame2Flipped = null;
		kind1Stage2Gender1Part2Frame1 = null;
		kind1Stage2Gender1Part2Frame1Flipped = null;
		kind1Stage2Gender1Part2Frame2 = null;
		kind1Stage2Gender1Part2Frame2Flipped = null;
		kind1Stage2Gender1Part3 = null;
		kind1Stage2Gender1Part3Flipped = null;
		kind1Stage2Gender1Part5Frame1 = null;
		kind1Stage2Gender1Part5Frame1Flipped = null;
		kind1Stage2Gender1Part5Frame2 = null;
		kind1Stage2Gender1Part5Frame2Flipped = null;
		kind1Stage2Gender1Part0Frame1 = null;
		kind1Stage2Gender1Part0Frame1Flipped = null;
		kind1Stage2Gender1Part0Frame2 = null;
		kind1Stage2Gender1Part0Frame2Flipped = null;
		kind1Stage2Gender1Part1 = null;
		kind1Stage2Gender1Part1Flipped = null;
	}

	/**
	 * Reads the kind 2 stage 1 set at indices 26 to 29, each image followed by its mirrored copy.
	 */
	public static void loadKind2Stage1() {
		if (kind2Stage1Part0Frame1 == null) {
			kind2Stage1Part0Frame1 = load(26);
			kind2Stage1Part0Frame1Flipped = SceneUtil.mirrorImage(kind2Stage1Part0Frame1);
			kind2Stage1Part0Frame2 = load(27);
			kind2Stage1Part0Frame2Flipped = SceneUtil.mirrorImage(kind2Stage1Part0Frame2);
			kind2Stage1Part1Frame1 = load(28);
			kind2Stage1Part1Frame1Flipped = SceneUtil.mirrorImage(kind2Stage1Part1Frame1);
			kind2Stage1Part1Frame2 = load(29);
			kind2Stage1Part1Frame2Flipped = SceneUtil.mirrorImage(kind2Stage1Part1Frame2);
		}
	}

	/**
	 * Nulls all eight kind 2 stage 1 fields, so the next loadKind2Stage1 reads indices 26 to 29
	 * again.
	 */
	public static void releaseKind2Stage1() {
		kind2Stage1Part0Frame1 = null;
		kind2Stage1Part0Frame1Flipped = null;
		kind2Stage1Part0Frame2 = null;
		kind2Stage1Part0Frame2Flipped = null;
		kind2Stage1Part1Frame1 = null;
		kind2Stage1Part1Frame1Flipped = null;
		kind2Stage1Part1Frame2 = null;
		kind2Stage1Part1Frame2Flipped = null;
	}

	/** Loads the shared stage 2 parts again after one gender's set was released. */
	public static void reloadKind2Stage2Shared() {
		// Guarded by kind2Stage2Part4Frame1. The Part5 fields are read in the same block, so they
		// are null or loaded together with it.
		if (kind2Stage2Part4Frame1 == null) {
			kind2Stage2Part4Frame1 = load(30);
			kind2Stage2Part4Frame1Flipped = SceneUtil.mirrorImage(kind2Stage2Part4Frame1);
			kind2Stage2Part4Frame2 = load(31);
			kind2Stage2Part4Frame2Flipped = SceneUtil.mirrorImage(kind2Stage2Part4Frame2);
			kind2Stage2Part5Frame1 = load(32);
			kind2Stage2Part5Frame1Flipped = SceneUtil.mirrorImage(kind2Stage2Part5Frame1);
			kind2Stage2Part5Frame2 = load(33);
			kind2Stage2Part5Frame2Flipped = SceneUtil.mirrorImage(kind2Stage2Part5Frame2);
		}
	}

	/**
	 * Restores the shared Part4 and Part5 parts, then reads indices 34 to 38 if the gender 0 set
	 * is absent.
	 */
	public static void loadKind2Stage2Gender0() {
		reloadKind2Stage2Shared();
		if (kind2Stage2Gender0Part2 == null) {
			kind2Stage2Gender0Part2 = load(34);
			kind2Stage2Gender0Part2Flipped = SceneUtil.mirrorImage(kind2Stage2Gender0Part2);
			kind2Stage2Gender0Part0Frame1 = load(35);
			kind2Stage2Gender0Part0Frame1Flipped = SceneUtil.mirrorImage(kind2Stage2Gender0Part0Frame1);
			kind2Stage2Gender0Part0Frame2 = load(36);
			kind2Stage2Gender0Part0Frame2Flipped = SceneUtil.mirrorImage(kind2Stage2Gender0Part0Frame2);
			kind2Stage2Gender0Part1Frame1 = load(37);
			kind2Stage2Gender0Part1Frame1Flipped = SceneUtil.mirrorImage(kind2Stage2Gender0Part1Frame1);
			kind2Stage2Gender0Part1Frame2 = load(38);
			kind2Stage2Gender0Part1Frame2Flipped = SceneUtil.mirrorImage(kind2Stage2Gender0Part1Frame2);
		}
	}

	/**
	 * Nulls all eight shared kind 2 fields as well as gender 0's own fields. The shared Part4 and
	 * Part5 parts of gender 1 stay null until a kind 2 stage 2 loader runs again.
	 */
	public static void releaseKind2Stage2Gender0() {
		kind2Stage2Part4Frame1 = null;
		kind2Stage2Part4Frame1Flipped = null;
		kind2Stage2Part4Frame2 = null;
		kind2Stage2Part4Frame2Flipped = null;
		kind2Stage2Part5Frame1 = null;
		kind2Stage2Part5Frame1Flipped = null;
		kind2Stage2Part5Frame2 = null;
		kind2Stage2Part5Frame2Flipped = null;
		kind2Stage2Gender0Part2 = null;
		kind2Stage2Gender0Part2Flipped = null;
		kind2Stage2Gender0Part0Frame1 = null;
		kind2Stage2Gender0Part0Frame1Flipped = null;
		kind2Stage2Gender0Part0Frame2 = null;
		kind2Stage2Gender0Part0Frame2Flipped = null;
		kind2Stage2Gender0Part1Frame1 = null;
		kind2Stage2Gender0Part1Frame1Flipped = null;
		kind2Stage2Gender0Part1Frame2 = null;
		kind2Stage2Gender0Part1Frame2Flipped = null;
	}

	/**
	 * Same order as the gender 0 loader: shared parts first, then indices 39 to 43 guarded by
	 * kind2Stage2Gender1Part2.
	 */
	public static void loadKind2Stage2Gender1() {
		reloadKind2Stage2Shared();
		if (kind2Stage2Gender1Part2 == null) {
			kind2Stage2Gender1Part2 = load(39);
			kind2Stage2Gender1Part2Flipped = SceneUtil.mirrorImage(kind2Stage2Gender1Part2);
			kind2Stage2Gender1Part0Frame1 = load(40);
			kind2Stage2Gender1Part0Frame1Flipped = SceneUtil.mirrorImage(kind2Stage2Gender1Part0Frame1);
			kind2Stage2Gender1Part0Frame2 = load(41);
			kind2Stage2Gender1Part0Frame2Flipped = SceneUtil.mirrorImage(kind2Stage2Gender1Part0Frame2);
			kind2Stage2Gender1Part1Frame1 = load(42);
			kind2Stage2Gender1Part1Frame1Flipped = SceneUtil.mirrorImage(kind2Stage2Gender1Part1Frame1);
			kind2Stage2Gender1Part1Frame2 = load(43);
			kind2Stage2Gender1Part1Frame2Flipped = SceneUtil.mirrorImage(kind2Stage2Gender1Part1Frame2);
		}
	}

	/**
	 * Clears the eight shared kind 2 fields together with the ten gender 1 fields.
	 */
	public static void releaseKind2Stage2Gender1() {
		kind2Stage2Part4Frame1 = null;
		kind2Stage2Part4Frame1Flipped = null;
		kind2Stage2Part4Frame2 = null;
		kind2Stage2Part4Frame2Flipped = null;
		kind2Stage2Part5Frame1 = null;
		kind2Stage2Part5Frame1Flipped = null;
		kind2Stage2Part5Frame2 = null;
		kind2Stage2Part5Frame2Flipped = null;
		kind2Stage2Gender1Part2 = null;
		kind2Stage2Gender1Part2Flipped = null;
		kind2Stage2Gender1Part0Frame1 = null;
		kind2Stage2Gender1Part0Frame1Flipped = null;
		kind2Stage2Gender1Part0Frame2 = null;
		kind2Stage2Gender1Part0Frame2Flipped = null;
		kind2Stage2Gender1Part1Frame1 = null;
		kind2Stage2Gender1Part1Frame1Flipped = null;
		kind2Stage2Gender1Part1Frame2 = null;
		kind2Stage2Gender1Part1Frame2Flipped = null;
	}

	/**
	 * Reads the kind 3 stage 1 set at indices 44 to 52, nine images, which make eighteen fields
	 * with their mirrored copies.
	 */
	public static void loadKind3Stage1() {
		if (kind3Stage1Part4Frame1 == null) {
			kind3Stage1Part4Frame1 = load(44);
			kind3Stage1Part4Frame1Flipped = SceneUtil.mirrorImage(kind3Stage1Part4Frame1);
			kind3Stage1Part4Frame2 = load(45);
			kind3Stage1Part4Frame2Flipped = SceneUtil.mirrorImage(kind3Stage1Part4Frame2);
			kind3Stage1Part5Frame1 = load(46);
			kind3Stage1Part5Frame1Flipped = SceneUtil.mirrorImage(kind3Stage1Part5Frame1);
			kind3Stage1Part5Frame2 = load(47);
			kind3Stage1Part5Frame2Flipped = SceneUtil.mirrorImage(kind3Stage1Part5Frame2);
			kind3Stage1Part2 = load(48);
			kind3Stage1Part2Flipped = SceneUtil.mirrorImage(kind3Stage1Part2);
			kind3Stage1Part0Frame1 = load(49);
			kind3Stage1Part0Frame1Flipped = SceneUtil.mirrorImage(kind3Stage1Part0Frame1);
			kind3Stage1Part0Frame2 = load(50);
			kind3Stage1Part0Frame2Flipped = SceneUtil.mirrorImage(kind3Stage1Part0Frame2);
			kind3Stage1Part1Frame1 = load(51);
			kind3Stage1Part1Frame1Flipped = SceneUtil.mirrorImage(kind3Stage1Part1Frame1);
			kind3Stage1Part1Frame2 = load(52);
			kind3Stage1Part1Frame2Flipped = SceneUtil.mirrorImage(kind3Stage1Part1Frame2);
		}
	}

	/**
	 * Nulls all eighteen kind 3 stage 1 fields.
	 */
	public static void releaseKind3Stage1() {
		kind3Stage1Part4Frame1 = null;
		kind3Stage1Part4Frame1Flipped = null;
		kind3Stage1Part4Frame2 = null;
		kind3Stage1Part4Frame2Flipped = null;
		kind3Stage1Part5Frame1 = null;
		kind3Stage1Part5Frame1Flipped = null;
		kind3Stage1Part5Frame2 = null;
		kind3Stage1Part5Frame2Flipped = null;
		kind3Stage1Part2 = null;
		kind3Stage1Part2Flipped = null;
		kind3Stage1Part0Frame1 = null;
		kind3Stage1Part0Frame1Flipped = null;
		kind3Stage1Part0Frame2 = null;
		kind3Stage1Part0Frame2Flipped = null;
		kind3Stage1Part1Frame1 = null;
		kind3Stage1Part1Frame1Flipped = null;
		kind3Stage1Part1Frame2 = null;
		kind3Stage1Part1Frame2Flipped = null;
	}

	/** Loads the shared stage 2 parts again after one gender's set was released. */
	public static void reloadKind3Stage2Shared() {
		// Reads only the two shared Part5 frames (indices 53 and 54) when the first of them is
		// null.
		if (kind3Stage2Part5Frame1 == null) {
			kind3Stage2Part5Frame1 = load(53);
			kind3Stage2Part5Frame1Flipped = SceneUtil.mirrorImage(kind3Stage2Part5Frame1);
			kind3Stage2Part5Frame2 = load(54);
			kind3Stage2Part5Frame2Flipped = SceneUtil.mirrorImage(kind3Stage2Part5Frame2);
		}
	}

	/**
	 * Restores the shared Part5 frames, then reads indices 55 to 61 if
	 * kind3Stage2Gender0Part4Frame1 is null.
	 */
	public static void loadKind3Stage2Gender0() {
		reloadKind3Stage2Shared();
		if (kind3Stage2Gender0Part4Frame1 == null) {
			kind3Stage2Gender0Part4Frame1 = load(55);
			kind3Stage2Gender0Part4Frame1Flipped = SceneUtil.mirrorImage(kind3Stage2Gender0Part4Frame1);
			kind3Stage2Gender0Part4Frame2 = load(56);
			kind3Stage2Gender0Part4Frame2Flipped = SceneUtil.mirrorImage(kind3Stage2Gender0Part4Frame2);
			kind3Stage2Gender0Part3 = load(57);
			kind3Stage2Gender0Part3Flipped = SceneUtil.mirrorImage(kind3Stage2Gender0Part3);
			kind3Stage2Gender0Part0Frame1 = load(58);
			kind3Stage2Gender0Part0Frame1Flipped = SceneUtil.mirrorImage(kind3Stage2Gender0Part0Frame1);
			kind3Stage2Gender0Part0Frame2 = load(59);
			kind3Stage2Gender0Part0Frame2Flipped = SceneUtil.mirrorImage(kind3Stage2Gender0Part0Frame2);
			kind3Stage2Gender0Part1Frame1 = load(60);
			kind3Stage2Gender0Part1Frame1Flipped = SceneUtil.mirrorImage(kind3Stage2Gender0Part1Frame1);
			kind3Stage2Gender0Part1Frame2 = load(61);
			kind3Stage2Gender0Part1Frame2Flipped = SceneUtil.mirrorImage(kind3Stage2Gender0Part1Frame2);
		}
	}

	/**
	 * Clears the shared Part5 fields as well, so the gender 1 set needs loadKind3Stage2Gender1 or
	 * reloadKind3Stage2Shared before it can draw Part5 again.
	 */
	public static void releaseKind3Stage2Gender0() {
		kind3Stage2Part5Frame1 = null;
		kind3Stage2Part5Frame1Flipped = null;
		kind3Stage2Part5Frame2 = null;
		kind3Stage2Part5Frame2Flipped = null;
		kind3Stage2Gender0Part4Frame1 = null;
		kind3Stage2Gender0Part4Frame1Flipped = null;
		kind3Stage2Gender0Part4Frame2 = null;
		kind3Stage2Gender0Part4Frame2Flipped = null;
		kind3Stage2Gender0Part3 = null;
		kind3Stage2Gender0Part3Flipped = null;
		kind3Stage2Gender0Part0Frame1 = null;
		kind3Stage2Gender0Part0Frame1Flipped = null;
		kind3Stage2Gender0Part0Frame2 = null;
		kind3Stage2Gender0Part0Frame2Flipped = null;
		kind3Stage2Gender0Part1Frame1 = null;
		kind3Stage2Gender0Part1Frame1Flipped = null;
		kind3Stage2Gender0Part1Frame2 = null;
		kind3Stage2Gender0Part1Frame2Flipped = null;
	}

	/**
	 * Restores the shared parts, then reads the last run of the pack, indices 62 to 68, when the
	 * guard field is null.
	 */
	public static void loadKind3Stage2Gender1() {
		reloadKind3Stage2Shared();
		if (kind3Stage2Gender1Part4Frame1 == null) {
			kind3Stage2Gender1Part4Frame1 = load(62);
			kind3Stage2Gender1Part4Frame1Flipped = SceneUtil.mirrorImage(kind3Stage2Gender1Part4Frame1);
			kind3Stage2Gender1Part4Frame2 = load(63);
			kind3Stage2Gender1Part4Frame2Flipped = SceneUtil.mirrorImage(kind3Stage2Gender1Part4Frame2);
			kind3Stage2Gender1Part3 = load(64);
			kind3Stage2Gender1Part3Flipped = SceneUtil.mirrorImage(kind3Stage2Gender1Part3);
			kind3Stage2Gender1Part0Frame1 = load(65);
			kind3Stage2Gender1Part0Frame1Flipped = SceneUtil.mirrorImage(kind3Stage2Gender1Part0Frame1);
			kind3Stage2Gender1Part0Frame2 = load(66);
			kind3Stage2Gender1Part0Frame2Flipped = SceneUtil.mirrorImage(kind3Stage2Gender1Part0Frame2);
			kind3Stage2Gender1Part1Frame1 = load(67);
			kind3Stage2Gender1Part1Frame1Flipped = SceneUtil.mirrorImage(kind3Stage2Gender1Part1Frame1);
			kind3Stage2Gender1Part1Frame2 = load(68);
			kind3Stage2Gender1Part1Frame2Flipped = SceneUtil.mirrorImage(kind3Stage2Gender1Part1Frame2);
		}
	}

	/**
	 * Nulls the four shared Part5 fields and the fourteen gender 1 fields, in the same pattern as
	 * the gender 0 release.
	 */
	public static void releaseKind3Stage2Gender1() {
		kind3Stage2Part5Frame1 = null;
		kind3Stage2Part5Frame1Flipped = null;
		kind3Stage2Part5Frame2 = null;
		kind3Stage2Part5Frame2Flipped = null;
		kind3Stage2Gender1Part4Frame1 = null;
		kind3Stage2Gender1Part4Frame1Flipped = null;
		kind3Stage2Gender1Part4Frame2 = null;
		kind3Stage2Gender1Part4Frame2Flipped = null;
		kind3Stage2Gender1Part3 = null;
		kind3Stage2Gender1Part3Flipped = null;
		kind3Stage2Gender1Part0Frame1 = null;
		kind3Stage2Gender1Part0Frame1Flipped = null;
		kind3Stage2Gender1Part0Frame2 = null;
		kind3Stage2Gender1Part0Frame2Flipped = null;
		kind3Stage2Gender1Part1Frame1 = null;
		kind3Stage2Gender1Part1Frame1Flipped = null;
		kind3Stage2Gender1Part1Frame2 = null;
		kind3Stage2Gender1Part1Frame2Flipped = null;
	}
}

package app.battle.avatar;

import app.battle.ThrowAimer;
import app.cache.Popup;
import app.event.Event;
import app.farm.scene.SceneManager;

/**
 * Input state of the scene: the arrow keys held down, and whether the local avatar is aiming.
 */
public final class GameFlags {
	public static final int KEY_UP = 0;
	public static final int KEY_DOWN = 1;
	public static final int KEY_LEFT = 2;
	public static final int KEY_RIGHT = 3;
	public static boolean[] keysDown = new boolean[4];
	/** The "Menu" soft key of the duel room. */
	public static Event menuAction;
	/** Off while the local avatar plays an overlay action. */
	public static boolean idleEnabled = true;
	/** The throw command: the fire soft key while the aim is on a target. */
	public static Event throwKey;
	/** The screen whose fire soft key shows throwKey. */
	public static Popup throwScreen;
	/** True while the local avatar aims instead of walking. */
	public static boolean aiming;
	/** True from the server's start of the local avatar's fishing round (10/1) until the round ends (resetFlags). */
	public static boolean fishing;

	/** Releases every held key and drops the aim's target. */
	public static void resetFlags() {
		fishing = false;
		for (int i = 0; i < keysDown.length; i++) {
			keysDown[i] = false;
		}
		SceneManager.pendingTarget = null;
		if (throwScreen != null) {
			throwScreen.middleEvent = null;
		}
	}

	/** Puts the local avatar into aiming (a new ThrowAimer) or back to walking. */
	public static void setAiming(boolean on) {
		aiming = on;
		Avatar me = Avatar.localAvatar;
		if (on) {
			if (me.aimer == null) {
				me.aimer = new ThrowAimer(me);
			}
		} else {
			me.aimer = null;
			resetFlags();
		}
	}
}

package app.farm;

import app.battle.avatar.Avatar;
import game.platform.Bitmap;

/**
 * A player's record as the server sends it; Globals.primaryItem holds the local user's.
 */
public final class RemoteItem {
	public int id;
	public String name = "";
	public int coins;
	public int level;
	/** Level progress in hundredths of a percent. */
	public int progress;
	/** The avatar style (0/1) of the player's paper doll. */
	public byte style;
	/** Set when the local user owns the current scene; its name then gets the name background. */
	public boolean ownerMode;
	/** The player whose name gets the name background. */
	public int ownerId = -1;
	public int count;
	public int maxCount;
	/** Milliseconds shown by the HUD timers; negative hides a timer. */
	public long startTime = -1;
	public long endTime = -1;

	/** The player's icon by style (profile.dat 39/40). */
	public Bitmap getIcon() {
		return Avatar.playerIconImg[0][style];
	}
}

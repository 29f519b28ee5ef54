package app.game.farm.world.visual.effect;

/**
 * The running effects player, shut down when the MIDlet is destroyed.
 */
public final class Effects {

	public static Object current;

	public static void shutdown() {
		current = null;
	}
}

package app.game.farm.world.scene;

/**
 * The start's hook for the world scene; the scene itself is loaded by the splash's loading task
 * (SceneManager.init) and filled by the server's scene messages.
 */
public final class SceneBuilder {

	public static void build() {
	}
}

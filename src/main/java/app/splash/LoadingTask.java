/*
 * Loads the game's resources on a background thread, so the splash can keep animating. It runs the
 * steps in order: scenes, shared assets, packed images, tile sheet, farm screen and its commands.
 * It bumps the splash's loadStep between steps and finally sets the splash's loaded flag, which
 * the splash's update waits for before switching screens.
 */
package app.splash;

import app.event.TileSheet;
import app.farm.FarmScreen;
import app.farm.scene.SceneManager;
import ui.render.Assets;
import ui.render.PackedImageLoader;

final class LoadingTask implements Runnable {

	private SplashScreen screen;

	LoadingTask(SplashScreen splashScreen) {
		super();
		this.screen = splashScreen;
	}

	@Override
	public final void run() {
		try {

			SceneManager.init();
			this.screen.loadStep++;

			this.screen.loadStep++;
			// Load resource cho game
			Assets.load();
			this.screen.loadStep++;

			Assets.fontImage = PackedImageLoader.loadImage(5);
			Assets.iconImage = PackedImageLoader.loadImage(6);
			Assets.cursorImage = PackedImageLoader.loadImage(0);

			Assets.tileSheet = new TileSheet(
					PackedImageLoader.loadImage(7), 6);

			this.screen.loadStep++;

			this.screen.loadStep++;

			FarmScreen farm = FarmScreen.getInstance();

			this.screen.loadStep++;

			this.screen.loadStep++;

			farm.createCommands();

			this.screen.loadStep++;

			this.screen.loadStep++;

			this.screen.loadStep++;

			this.screen.loaded = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

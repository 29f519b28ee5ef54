/*
 * Shows the first screen while loading runs: a logo, a cycling "please wait" text and version and
 * credit lines on black. start makes this the current screen and launches LoadingTask on its own
 * thread. That task sets loaded and loadStep on this object. update moves on only after more than
 * 40 of its own frames and once loaded is set, so the logo stays up at least that long even if
 * loading is fast.
 */
package app.splash;

import app.cache.Popup;
import app.cache.SmileyText;
import app.menu.Globals;
import app.ui.App;
import game.platform.Bitmap;
import ui.render.Assets;
import ui.render.PackedImageLoader;

public final class SplashScreen extends Popup {

	private int frameCount;

	private Bitmap logoImage;
	boolean loaded = false;

	public int loadStep = 0;
	// Loading text
	private String[] loadingTexts = new String[3];
	private long lastTick;
	private int textIndex = 0; // Frame index cho animation loading text

	public SplashScreen() {
		super();

		this.screenName = "SPLASH_SCREEN";

		logoImage = PackedImageLoader.loadImageFrom("/logo.dat", 0);

		this.lastTick = App.frameCounter;

		loadingTexts[0] = "Xin chờ.";
		loadingTexts[1] = "Xin chờ..";
		loadingTexts[2] = "Xin chờ...";
	}

	/** Makes the splash the current screen and starts loading. */
	public final void start(int mode) {
		switchTo(this);
		startLoading();
	}

	public final void startLoading() {
		new Thread(new LoadingTask(this)).start();
	}

	@Override
	public final void update() {
		super.update();

		// Sau hơn 40 khung hình và đã load xong thì chuyển màn hình khác
		if (frameCount > 40 && this.loaded) {
			// Clearing the logo makes render skip drawing it and stop pushing the text lower.
			logoImage = null;
			new ScreenSwitcher().next(0);
		}

		// Advances the dots once more than 8 global frames have passed. For example, from 100 to
		// 109 moves textIndex 2 to 0.
		if (App.frameCounter - this.lastTick > 8) {
			lastTick = App.frameCounter;
			this.textIndex = (this.textIndex + 1) % 3;
		}

		this.frameCount++;
	}

	@Override
	public final void render() {
		super.render();

		App.painter.setColor(0x000000);
		
		SmileyText f = Assets.textFont;
		
		App.painter.fillRect(0, 0, App.screenWidth, App.screenHeight);

		int y = App.centerY;

		if (logoImage != null) {
			App.painter.drawImage(logoImage, App.screenWidth >> 1, App.screenHeight >> 1, 3);
			// Places the text half the logo height plus 10 pixels below the centre, so it sits
			// under the centred logo.
			y += (logoImage.getHeight() >> 1) + 10;
		}

		// Centring on the shortest text keeps the left edge fixed while the dots grow.
		int x = App.centerX - (f.measureText(loadingTexts[0]) >> 1);

		f.drawText(App.painter, loadingTexts[this.textIndex], x, y, 20);
		
		f.drawText(App.painter, Globals.version, App.screenWidth - 2, 1, 24);
		

		Assets.boldFont.drawText(App.painter,
				"Được phát triển bởi DEVSTUDIO.EXAMPLE", App.centerX,
				App.screenHeight - 15, 17);

	}

	@Override
	public final boolean canSkip(int action) {
		return true;
	}
}

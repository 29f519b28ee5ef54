package app.splash;

import app.cache.Popup;
import app.cache.SmileyText;
import app.farm.scene.SceneManager;
import app.menu.Globals;
import app.ui.App;
import game.platform.Bitmap;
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

		this.name = "SPLASH_SCREEN";

		logoImage = PackedImageLoader.loadImageFrom("/logo.dat", 0);

		this.lastTick = App.time;

		loadingTexts[0] = "Xin chờ.";
		loadingTexts[1] = "Xin chờ..";
		loadingTexts[2] = "Xin chờ...";
	}

	public final void startLoading() {
		new Thread(new LoadingTask(this)).start();
	}

	@Override
	public final void update() {
		super.update();

		// Sau hơn 40 khung hình và đã load xong thì chuyển màn hình khác
		if (frameCount > 40 && this.loaded) {
			logoImage = null;
			ScreenSwitcher sw = new ScreenSwitcher();
			sw.next(0);
		}

		if (App.time - this.lastTick > 8) {
			lastTick = App.time;
			this.textIndex = (this.textIndex + 1) % 3;
		}

		this.frameCount++;
	}

	@Override
	public final void render() {
		super.render();

		App.canvas.setColor(0x000000);
		
		SmileyText f = SceneManager.textFont;
		
		App.canvas.fillRect(0, 0, App.width, App.height);

		int y = App.centerY;

		if (logoImage != null) {
			App.canvas.drawImage(logoImage, App.width >> 1, App.height >> 1, 3);
			y += (logoImage.getHeight() >> 1) + 10;
		}

		int x = App.centerX - (f.measureText(loadingTexts[0]) >> 1);

		f.drawText(App.canvas, loadingTexts[this.textIndex], x, y, 20);
		
		f.drawText(App.canvas, Globals.baseDir, App.width - 2, 1, 24);
		

		SceneManager.copyrightFont.drawText(App.canvas,
				"Được phát triển bởi DEVSTUDIO.EXAMPLE", App.centerX,
				App.height - 15, 17);

	}

	@Override
	public final boolean canSkip(int action) {
		return true;
	}
}

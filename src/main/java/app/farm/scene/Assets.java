package app.farm.scene;

import game.platform.Bitmap;
import game.platform.Platform;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The scene's item images; the fonts and the rest come from the asset holder it extends. Item
 * images are read by key ("<key>" as a resource) once and kept; a missing one is emptyImage, whose
 * width of 1 tells callers to use a built-in default.
 */
public final class Assets extends ui.render.Assets {
	public static Bitmap emptyImage;
	private static Hashtable images = new Hashtable();

	/** Makes the empty image; SceneManager.init calls it while loading. */
	public static void init() {
		emptyImage = Platform.bitmapFactory.createBlank(1, 1);
	}

	/** The image of a key, mirrored when flipped; emptyImage when there is none. */
	public static Bitmap loadImage(String key, boolean flipped) {
		String name = flipped ? key + "#flipped" : key;
		Bitmap image = (Bitmap) images.get(name);
		if (image == null) {
			if (flipped) {
				image = loadImage(key, false);
				if (image != emptyImage) {
					image = SceneUtil.mirrorImage(image);
				}
			} else {
				image = emptyImage;
				try {
					InputStream in = Platform.resourceLoader.openStream("/" + key);
					DataInputStream dis = new DataInputStream(in);
					byte[] bytes = new byte[in.available()];
					dis.readFully(bytes);
					dis.close();
					image = Platform.bitmapFactory.decode(bytes, 0, bytes.length);
				} catch (Exception ex) {
				}
			}
			images.put(name, image);
		}
		return image;
	}
}

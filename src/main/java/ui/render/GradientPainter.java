/*
 * Draws two-colour gradients, either as one-pixel line stripes or as a stack of shrinking, nested
 * shapes, and can render each gradient once into an off-screen bitmap. Cached bitmaps are kept in
 * two lazily created static Hashtables. drawCachedGradient and drawCachedOverlay look up a bitmap
 * by colour pair, type tag, size and direction; on a miss they render it, store it and then blit
 * it. Colours are blended per RGB channel with fixed-point arithmetic. createOutlineImage
 * separately turns a bitmap's visible pixels into one solid colour, and clearCache drops both
 * caches.
 */
package ui.render;

import game.platform.Bitmap;
import game.platform.Painter;
import game.platform.Platform;

import java.util.Enumeration;
import java.util.Hashtable;

public final class GradientPainter {
	private static boolean useCache = true;
	/**
	 * Keys are int[6] arrays, which Hashtable compares by identity, so lookups must scan the keys
	 * in findCachedImage rather than call get with a new array.
	 */
	private static Hashtable cache;
	public static boolean useOverlayCache = true;
	private static Hashtable overlayCache;

	public static void drawCachedGradient(Painter g, final int colorStart, final int colorEnd, final int x,
			final int y, final int width, final int height, final boolean vertical) {
		// Negative sizes draw nothing.
		if (width < 0 || height < 0) {
			return;
		}
		if (!useCache) {
			drawGradientLines(g, colorStart, colorEnd, x, y, width, height, vertical);
			return;
		}
		// Type tag 0 marks line gradients, and direction 0 means vertical and 1 horizontal, so the
		// two orientations at the same size are cached separately.
		Bitmap image = findCachedImage(cache, colorStart, colorEnd, 0, width, height, vertical ? 0 : 1);
		if (image == null) {
			image = Platform.bitmapFactory.createBlank(width, height);
			final Painter ig = image.getPainter();
			// The gradient is rendered at the bitmap origin so one cached image can be blitted at
			// any x and y; position is not part of the key.
			drawGradientLines(ig, colorStart, colorEnd, 0, 0, width, height, vertical);
			if (cache == null) {
				cache = new Hashtable();
			}
			cacheImage(image, cache, colorStart, colorEnd, 0, width, height, vertical ? 0 : 1);
		}
		g.drawImage(image, x, y, 20);
	}

	public static void drawCachedOverlay(final Painter g, final int colorStart, final int colorEnd,
			final int imageWidth, final int imageHeight, final int contentWidth, final int contentHeight) {
		if (useOverlayCache) {
			// Overlays use type tag 1 and are keyed by content size only; the image size is not
			// part of the key.
			Bitmap image = findCachedImage(overlayCache, colorStart, colorEnd, 1, contentWidth, contentHeight, 0);
			if (image != null) {
				g.drawImage(image, 0, 0, 20);
				return;
			}
			// On a miss the whole image is flooded with colorEnd first, so any area outside the
			// nested shapes shows the end colour.
			image = Platform.bitmapFactory.createBlank(imageWidth, imageHeight);
			final Painter ig = image.getPainter();
			ig.setColor(colorEnd);
			ig.fillRect(0, 0, imageWidth, imageHeight);
			// The shapes start 10 pixels above the top edge; contentWidth lands in
			// drawDiagonalLines' height parameter and contentHeight in its width parameter.
			drawDiagonalLines(ig, colorStart, colorEnd, 0, -10, contentWidth, contentHeight);
			g.drawImage(image, 0, 0, 20);
			if (overlayCache == null) {
				overlayCache = new Hashtable();
			}
			cacheImage(image, overlayCache, colorStart, colorEnd, 1, contentWidth, contentHeight, 0);
			return;
		}
		// With the overlay cache off, the same fill and shapes are drawn straight onto g on every
		// call.
		g.setColor(colorEnd);
		g.fillRect(0, 0, imageWidth, imageHeight);
		drawDiagonalLines(g, colorStart, colorEnd, 0, -10, contentWidth, contentHeight);
	}

	private static void drawGradientLines(final Painter g, final int colorStart, final int colorEnd, final int x,
			final int y, final int width, final int height, final boolean vertical) {
		// Unpack each colour into 8-bit red, green and blue; any alpha byte is dropped.
		final int r1 = colorStart >> 16 & 0xFF;
		final int g2 = colorStart >> 8 & 0xFF;
		final int b1 = colorStart & 0xFF;
		final int r2 = colorEnd >> 16 & 0xFF;
		final int g3 = colorEnd >> 8 & 0xFF;
		final int b2 = colorEnd & 0xFF;
		final int x2 = x + width;
		final int y2 = y + height;
		// Vertical means one vertical line per column, so the colour changes from left to right.
		if (vertical) {
			for (int i = 0; i < width; ++i) {
				// i runs from 0 to width-1, so the last stripe stops short of colorEnd: with width
				// 4, the last step is 3*1024/4 = 768, which is 75% of the way.
				setInterpolatedColor(g, r1, g2, b1, r2, g3, b2, width, i);
				g.drawLine(x + i, y, x + i, y2);
			}
		} else {
			for (int i = 0; i < height; ++i) {
				setInterpolatedColor(g, r1, g2, b1, r2, g3, b2, height, i);
				g.drawLine(x, y + i, x2, y + i);
			}
		}
	}

	private static void drawDiagonalLines(final Painter g, final int colorStart, final int colorEnd, int x, int y,
			int height, int width) {
		final int r1 = colorStart >> 16 & 0xFF;
		final int g2 = colorStart >> 8 & 0xFF;
		final int b1 = colorStart & 0xFF;
		final int r2 = colorEnd >> 16 & 0xFF;
		final int g3 = colorEnd >> 8 & 0xFF;
		final int b2 = colorEnd & 0xFF;
		// The starting width is kept as the fixed interpolation range while width shrinks.
		final int maxWidth = width;
		// Each pass shrinks both sizes by 2 and moves the corner 1 pixel down and right, so the
		// shapes stay centred. The first shape has the full width and gets colorEnd; shapes drift
		// toward colorStart as width nears 0. A width of 10 gives five passes: 10, 8, 6, 4, 2.
		while (height > 0 && width > 0) {
			setInterpolatedColor(g, r1, g2, b1, r2, g3, b2, maxWidth, width);
			g.fillArc(x, y, height, width);
			height -= 2;
			width -= 2;
			++x;
			++y;
		}
	}

	private static void setInterpolatedColor(final Painter g, final int r1, final int g2, final int b1, final int r2,
			final int g3, final int b2, final int range, final int value) {
		// Each channel is interpolated separately and repacked as 0xRRGGBB with its top byte zero.
		final int r3 = interpolateChannel(r1, r2, range, value) << 16 & 0xFF0000;
		final int g4 = interpolateChannel(g2, g3, range, value) << 8 & 0xFF00;
		final int b3 = interpolateChannel(b1, b2, range, value) & 0xFF;
		g.setColor(r3 | g4 | b3);
	}

	// Fixed-point linear interpolation between two channel values
	private static int interpolateChannel(final int c1, final int c2, final int range, final int value) {
		// Equal channels return at once, and no division happens for them.
		if (c1 == c2) {
			return c1;
		}
		final int shift = 10;
		// step is value/range scaled by 1024. For c1=0, c2=255, range=4 and value=1: step=256,
		// c=255*256>>10=63, and the result is 63.
		final int step = (value << shift) / range;
		final int c = Math.abs(c1 - c2) * step >> shift;
		// A falling channel subtracts the distance, so c1 > c2 works the same way as a rising one.
		if (c1 > c2) {
			return c1 - c;
		}
		return c1 + c;
	}

	private static void cacheImage(final Bitmap image, final Hashtable cache, final int colorStart, final int colorEnd,
			final int imageType, final int width, final int height, final int gradientDirection) {
		// A fresh array is stored each time, and put does not check for an equal existing key; the
		// callers only store after a failed lookup.
		cache.put(new int[] { colorStart, colorEnd, imageType, width, height, gradientDirection }, image);
	}

	private static Bitmap findCachedImage(final Hashtable cache, final int colorStart, final int colorEnd,
			final int imageType, final int width, final int height, final int gradientDirection) {
		// Compares all six fields of every key and returns the first match, or null when the cache
		// has not been created yet.
		if (cache != null) {
			final Enumeration keys = cache.keys();
			while (keys.hasMoreElements()) {
				final int[] key = (int[]) keys.nextElement();
				if (key[0] == colorStart && key[1] == colorEnd && key[2] == imageType && key[3] == width
						&& key[4] == height && key[5] == gradientDirection) {
					return (Bitmap) cache.get(key);
				}
			}
		}
		return null;
	}

	/**
	 * Builds a silhouette by drawing the image over black and over white. A pixel whose colour
	 * matches the background in both passes is treated as see-through and cleared. Every remaining
	 * pixel with a non-zero alpha byte becomes outlineColor.
	 */
	public static Bitmap createOutlineImage(final Bitmap image, final int outlineColor) {
		final int sw = image.getWidth();
		final int sh = image.getHeight();
		final int[] rgb = new int[sw * sh];
		final int[] whiteRgb = new int[sw * sh];
		Bitmap image2 = Platform.bitmapFactory.createBlank(sw, sh);
		Painter g = image2.getPainter();
		g.setColor(0);
		g.fillRect(0, 0, sw, sh);
		// Draws the source over an opaque black fill, so see-through pixels read back as black.
		g.drawRegion(image, 0, 0, sw, sh, 0, 0, 20);
		image2.getPixels(rgb, sw, sw, sh);
		// The second pass uses white (0xFFFFFF), so a see-through pixel reads back black in one
		// pass and white in the other.
		g.setColor(16777215);
		g.fillRect(0, 0, sw, sh);
		g.drawRegion(image, 0, 0, sw, sh, 0, 0, 20);
		image2.getPixels(whiteRgb, sw, sw, sh);
		final int[] destRgb = new int[sw * sh];
		// destRgb starts as the source's own pixels, alpha included, so the alpha test below works
		// on the original transparency.
		image.getPixels(destRgb, sw, sw, sh);
		// Pixels that show the background on both black and white are transparent
		for (int i = 0; i < rgb.length; ++i) {
			if ((rgb[i] & 0xFFFFFF) == 0x0 && (whiteRgb[i] & 0xFFFFFF) == 0xFFFFFF) {
				destRgb[i] = 0;
			}
		}
		// Any alpha above zero, even a faint one, is replaced by outlineColor as given, including
		// whatever alpha the caller put in it.
		int i = destRgb.length;
		while (--i >= 0) {
			if (destRgb[i] >>> 24 > 0) {
				destRgb[i] = outlineColor;
			}
		}
		// A new bitmap is built from the edited pixels; image2 from the compositing passes is
		// replaced.
		image2 = Platform.bitmapFactory.createFromPixels(destRgb, sw, sh);
		return image2;
	}

	public static void clearCache() {
		// Each cache is emptied and set to null, and the next cached draw recreates it.
		if (cache != null) {
			cache.clear();
			cache = null;
		}
		if (overlayCache != null) {
			overlayCache.clear();
			overlayCache = null;
		}
	}
}

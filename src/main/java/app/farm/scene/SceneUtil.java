package app.farm.scene;

import game.platform.Bitmap;
import game.platform.Platform;
import java.util.Random;

/**
 * Small helpers of the scenes: random numbers, clamping, mirrored images and number/time texts.
 */
public final class SceneUtil {
	private static Random random = new Random();
	/** Seed of nextInt's own sequence; callers set it before a round. */
	public static long seed = System.currentTimeMillis();

	/** A random int in [0, n). */
	public static int randomInt(int n) {
		return (random.nextInt() & 0x7fffffff) % n;
	}

	/** The next int in [0, n) of the sequence started by seed. */
	public static int nextInt(int n) {
		seed = seed * 0x5DEECE66DL + 11L & 0xFFFFFFFFFFFFL;
		return (int) ((seed >>> 17) % n);
	}

	public static int abs(int n) {
		return n < 0 ? -n : n;
	}

	public static int clamp(int value, int min, int max) {
		return value < min ? min : (value > max ? max : value);
	}

	/** A horizontally mirrored copy of the image. */
	public static Bitmap mirrorImage(Bitmap image) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = new int[w * h];
		image.getPixels(pixels, w, w, h);
		for (int y = 0; y < h; y++) {
			for (int l = y * w, r = l + w - 1; l < r; l++, r--) {
				int p = pixels[l];
				pixels[l] = pixels[r];
				pixels[r] = p;
			}
		}
		return Platform.bitmapFactory.createFromPixels(pixels, w, h);
	}

	/** The image at twice its size, each pixel doubled. */
	public static Bitmap scale(Bitmap image) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = new int[w * h];
		image.getPixels(pixels, w, w, h);
		int[] scaled = new int[w * h * 4];
		for (int y = 0; y < h << 1; y++) {
			for (int x = 0; x < w << 1; x++) {
				scaled[y * (w << 1) + x] = pixels[(y >> 1) * w + (x >> 1)];
			}
		}
		return Platform.bitmapFactory.createFromPixels(scaled, w << 1, h << 1);
	}

	/** The number with a dot between each group of three digits: 1234567 gives "1.234.567". */
	public static String formatNumber(long n) {
		String digits = String.valueOf(n < 0 ? -n : n);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0) {
				sb.append('.');
			}
			sb.append(digits.charAt(i));
		}
		return (n < 0 ? "-" : "") + sb.toString();
	}

	/** Milliseconds as {hours, minutes, seconds, days}, hours below 24. */
	public static byte[] splitTime(long ms) {
		long s = ms / 1000L;
		return new byte[] { (byte) (s / 3600L % 24L), (byte) (s / 60L % 60L),
				(byte) (s % 60L), (byte) (s / 86400L) };
	}

	/** Milliseconds as "h:mm:ss". */
	public static String formatTime(long ms) {
		long s = ms / 1000L;
		long m = s / 60L % 60L;
		long sec = s % 60L;
		return (s / 3600L) + ":" + (m < 10 ? "0" : "") + m + ":" + (sec < 10 ? "0" : "") + sec;
	}
}

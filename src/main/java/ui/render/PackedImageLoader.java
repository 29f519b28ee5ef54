/*
 * Loads images from one packed resource laid out as a big-endian int count, that many int offsets,
 * then the image data. The offset table is read once per resource name and kept until
 * setResourceName discards it. Each image runs from its offset to the next one, so the table needs
 * one entry past the last image. loadImage decodes from cachedBytes when it is set, and otherwise
 * reopens the stream and skips to the image. Errors are swallowed and give a placeholder.
 */
package ui.render;

import game.platform.Bitmap;
import game.platform.Platform;

import java.io.DataInputStream;
import java.io.InputStream;

public final class PackedImageLoader {
	private static String resourceName;
	private static byte[] cachedBytes;
	/**
	 * Absolute byte positions in the resource, filled by readOffsetTable.
	 */
	private static int[] offsets;
	private static int loadCount;
	static {
		PackedImageLoader.cachedBytes = null;
		PackedImageLoader.loadCount = 0;
	}

	public static void setResourceName(final String name) {
		// Dropping the table makes the next load reread it from the new resource.
		PackedImageLoader.offsets = null;
		PackedImageLoader.resourceName = name;
	}

	public static Bitmap loadImageFrom(final String name, final int index) {
		final String prev = PackedImageLoader.resourceName;
		// The swap discards the table twice, so the previous resource's table is read again on its
		// next load.
		setResourceName(name);
		final Bitmap img = loadImage(index);
		setResourceName(prev);
		return img;
	}

	private static void readOffsetTable() {
		if (PackedImageLoader.offsets == null) {
			// Errors are swallowed; if the count cannot be read, offsets stays null and the next
			// call tries again.
			try {
				final InputStream in = Platform.resourceLoader.openStream(PackedImageLoader.resourceName);
				final DataInputStream dis = new DataInputStream(in);
				PackedImageLoader.offsets = new int[dis.readInt()];
				// Stored offsets are relative to the end of the header (count plus table)
				final int base = (PackedImageLoader.offsets.length << 2) + 4;
				for (int i = 0; i < PackedImageLoader.offsets.length; ++i) {
					final int n = dis.readInt();
					// With 3 entries the base is 3*4+4 = 16, so a stored 0 becomes byte 16.
					PackedImageLoader.offsets[i] = n + base;
				}
				dis.close();
			} catch (Exception ex) {
			}
		}
	}

	private static byte[] readRawBytes(final int index) {
		readOffsetTable();
		byte[] bytes = new byte[1];
		try {
			final InputStream in = Platform.resourceLoader.openStream(PackedImageLoader.resourceName);
			final DataInputStream dis = new DataInputStream(in);
			// An index without a following entry throws inside the try, and the 1-byte placeholder
			// is returned instead.
			final int size = PackedImageLoader.offsets[index + 1] - PackedImageLoader.offsets[index];
			final int position = PackedImageLoader.offsets[index];
			bytes = new byte[size];
			dis.skipBytes(position);
			dis.readFully(bytes);
			dis.close();
		} catch (Exception ex) {
		}
		// A disk load through loadImage adds to loadCount here and again in loadImage.
		++PackedImageLoader.loadCount;
		return bytes;
	}

	public static Bitmap loadImage(final int index) {
		readOffsetTable();
		// A 1x1 blank bitmap is returned if the read or decode fails.
		Bitmap img = Platform.bitmapFactory.createBlank(1, 1);
		try {
			if (PackedImageLoader.cachedBytes == null) {
				final byte[] bytes = readRawBytes(index);
				img = Platform.bitmapFactory.decode(bytes, 0, bytes.length);
			} else {
				// The same slice is taken from the in-memory copy, without reopening the resource.
				final int len = PackedImageLoader.offsets[index + 1] - PackedImageLoader.offsets[index];
				final int offset = PackedImageLoader.offsets[index];
				img = Platform.bitmapFactory.decode(PackedImageLoader.cachedBytes, offset, len);
			}
		} catch (Exception ex) {
		}
		++PackedImageLoader.loadCount;
		return img;
	}
}

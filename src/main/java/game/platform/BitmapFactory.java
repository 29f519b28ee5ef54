/*
 * Creates Bitmaps blank, from encoded bytes, from pixel arrays, or as a rectangular region cut
 * from another image.
 */
package game.platform;

public interface BitmapFactory {

    Bitmap createBlank(int width, int height);

    Bitmap decode(byte[] data, int offset, int length);

    /**
     * Platform.bitmapFactory holds the instance TileSheet.getTile relies on.
     */
    Bitmap createSubImage(Bitmap image, int x, int y, int width, int height);

    Bitmap createFromPixels(int[] pixels, int width, int height);
}

/*
 * Platform-neutral image handle: dimensions, pixel readout and a Painter for drawing onto it.
 */
package game.platform;

public interface Bitmap {

    int getHeight();

    void getPixels(int[] pixels, int scanLength, int width, int height);

    int getWidth();

    Painter getPainter();
}

/*
 * Adapts a MIDP Image to the Bitmap interface, delegating size, pixel reads and drawing to it.
 */
package game.platform;

import javax.microedition.lcdui.Image;

public final class BitmapImpl implements Bitmap {

    public final Image image;

    public BitmapImpl(Image image) {
        this.image = image;
    }

    public final int getHeight() {
        return this.image.getHeight();
    }

    /**
     * Reads from the image's top-left corner into pixels starting at index 0; scanLength is the
     * row stride within the array.
     */
    public final void getPixels(int[] pixels, int scanLength, int width, int height) {
        this.image.getRGB(pixels, 0, scanLength, 0, 0, width, height);
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    /**
     * Each call wraps a new Graphics; MIDP's getGraphics throws for immutable images, so only
     * mutable ones can be drawn on.
     */
    public final Painter getPainter() {
        return new GraphicsPainter(this.image.getGraphics());
    }
}

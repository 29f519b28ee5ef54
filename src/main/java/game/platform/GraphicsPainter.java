/*
 * Implements Painter by forwarding each call to one MIDP Graphics context. drawImage and
 * drawRegion cast their Bitmap to BitmapImpl to reach the wrapped Image, so any other Bitmap
 * implementation throws ClassCastException there. Several methods fix or reorder values on the
 * way: drawRegion, fillArc, resetClip and fillTriangle, as noted below.
 */
package game.platform;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GraphicsPainter implements Painter {

    private Graphics graphics;

    public GraphicsPainter(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Intersects with the current clip, so it can only shrink the drawable area.
     */
    public final void clipRect(int x, int y, int width, int height) {
        this.graphics.clipRect(x, y, width, height);
    }

    public final void drawImage(Bitmap image, int x, int y, int anchor) {
        this.graphics.drawImage(((BitmapImpl) image).image, x, y, anchor);
    }

    public final void drawRegion(Bitmap image, int srcX, int srcY, int width,
                                 int height, int x, int y, int anchor) {
        // Draws without rotation or mirroring; srcX and srcY pick the region's top-left corner in
        // the source, as TileSheet's tile offsets do.
        this.graphics.drawRegion(((BitmapImpl) image).image, srcX, srcY, width,
                height, Sprite.TRANS_NONE, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.graphics.drawRect(x, y, width, height);
    }

    public final void drawRoundRect(int x, int y, int width, int height,
                                    int arcWidth, int arcHeight) {
        this.graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawString(String text, int x, int y, int anchor) {
        this.graphics.drawString(text, x, y, anchor);
    }

    public final void fillArc(int x, int y, int width, int height) {
        // Sweeps a full 360 degrees from 0, so the result is a filled ellipse inscribed in the
        // box, a circle when width equals height.
        this.graphics.fillArc(x, y, width, height, 0, 360);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(x, y, width, height);
    }

    /**
     * Replaces the clip outright, unlike clipRect, which intersects with it.
     */
    public final void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(x, y, width, height);
    }

    /**
     * Takes a 0xRRGGBB value; MIDP ignores the high byte.
     */
    public final void setColor(int rgb) {
        this.graphics.setColor(rgb);
    }

    public final void resetClip() {
        // Sets a fixed 128 by 128 clip at (128, 128) in translated coordinates, so anything drawn
        // outside x 128 to 255 and y 128 to 255 is dropped.
        this.graphics.setClip(128, 128, 128, 128);
    }

    /**
     * Shifts the origin cumulatively; the getters below report the running total, so a translate
     * is undone by passing the negated values.
     */
    public final void translate(int dx, int dy) {
        this.graphics.translate(dx, dy);
    }

    public final void fillRoundRect(int x, int y, int width, int height,
                                    int arcWidth, int arcHeight) {
        this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final int getTranslateX() {
        return this.graphics.getTranslateX();
    }

    public final int getTranslateY() {
        return this.graphics.getTranslateY();
    }

    /** Always throws: not supported by this implementation. */
    public final void unsupported() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Clip getters report values in the current translated coordinate space.
     */
    public final int getClipX() {
        return this.graphics.getClipX();
    }

    public final int getClipY() {
        return this.graphics.getClipY();
    }

    public final int getClipWidth() {
        return this.graphics.getClipWidth();
    }

    public final int getClipHeight() {
        return this.graphics.getClipHeight();
    }

    /**
     * Builds a triangle with a horizontal base from vertices (leftX, baseY), (apexX, apexY) and
     * (rightX, baseY); for example leftX 0, apexY 10, apexX 5, rightX 10, baseY 20 gives an
     * upward-pointing triangle 10 wide and 10 tall.
     */
    public final void fillTriangle(int leftX, int apexY, int apexX, int rightX,
                                   int baseY) {
        this.graphics.fillTriangle(leftX, baseY, apexX, apexY, rightX, baseY);
    }
}

/*
 * Drawing surface abstraction that hides the concrete graphics API, so screens and tile sheets
 * draw only through it; GraphicsPainter implements it over MIDP Graphics.
 */
package game.platform;

public interface Painter {

    void clipRect(int x, int y, int width, int height);

    void drawImage(Bitmap image, int x, int y, int anchor);

    void drawLine(int x1, int y1, int x2, int y2);

    void drawRect(int x, int y, int width, int height);

    void drawRoundRect(int x, int y, int width, int height, int arcWidth,
                       int arcHeight);

    void drawString(String text, int x, int y, int anchor);

    /**
     * Takes no angles: callers get the whole filled ellipse in the given box.
     */
    void fillArc(int x, int y, int width, int height);

    void fillRect(int x, int y, int width, int height);

    void setClip(int x, int y, int width, int height);

    void setColor(int rgb);

    /**
     * Takes no arguments, so the implementation chooses the clip itself rather than reading one
     * from the caller.
     */
    void resetClip();

    void translate(int dx, int dy);

    void drawRegion(Bitmap image, int srcX, int srcY, int width, int height,
                    int x, int y, int anchor);

    void fillRoundRect(int x, int y, int width, int height, int arcWidth,
                       int arcHeight);

    int getTranslateX();

    int getTranslateY();

    void unsupported();

    int getClipX();

    int getClipY();

    int getClipWidth();

    int getClipHeight();

    /**
     * Arguments run left x, apex y, apex x, right x, base y; the left and right corners share
     * baseY.
     */
    void fillTriangle(int leftX, int apexY, int apexX, int rightX, int baseY);
}

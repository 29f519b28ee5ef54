/*
 * Holds left and top integers plus an origin Point built from two separate coordinates, so each
 * Frame owns its own origin.
 */
package app.geom;

/**
 * Left/top values plus an origin point.
 */
public final class Frame {

    public int left;
    public int top;
    public Point origin;

    public Frame(int left, int top, int originX, int originY) {
        this.left = left;
        this.top = top;
        this.origin = new Point(originX, originY);
    }
}

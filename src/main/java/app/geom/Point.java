package app.geom;

/**
 * 2D point with public int x and y.
 */
public final class Point {

    /**
     * Fields are public and mutable; the no-arg constructor leaves both at 0.
     */
    public int x;
    public int y;

    public Point() { }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

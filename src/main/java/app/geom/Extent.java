package app.geom;

/**
 * Width/height pair with a private internal flag value.
 */
public final class Extent {

    public int width;
    public int height;

    /**
     * Both shown constructors set flags to 0, and nothing shown reads it.
     */
    private int flags;

    public Extent() {
        this.width = 0;
        this.height = 0;
        this.flags = 0;
    }

    public Extent(int width, int height) {
        this.width = width;
        this.height = height;
        this.flags = 0;
    }
}

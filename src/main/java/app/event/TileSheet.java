package app.event;

import game.platform.Bitmap;
import game.platform.Painter;
import game.platform.Platform;

/**
 * Horizontal/vertical tile atlas that exposes uniform tiles via
 * precomputed offsets. Renders single tiles by index and extracts tiles
 * as separate bitmaps through {@code Platform.bitmapFactory}.
 */
public final class TileSheet {

    public int tileWidth;
    public int tileHeight;
    public int tileCount;
    private Bitmap source;
    private int[] offsets;
    private int sourceSize;
    private boolean horizontal = false;

    private TileSheet(Bitmap image, int tileW, int tileH) {
        this(image, tileW, tileH, false);
    }

    public TileSheet(Bitmap image, int tileW, int tileH, boolean horizontal) {
        this.source = image;
        this.tileWidth = tileW;
        this.tileHeight = tileH;
        // Horizontal sheets tile along the width, vertical ones along the height.
        this.sourceSize = horizontal ? image.getWidth() : image.getHeight();

        // Only the local divisor is guarded; tileWidth and tileHeight keep the zero passed in.
        if (tileW == 0 || tileH == 0) {
            if (tileW == 0) {
                tileW = 1;
            } else {
                tileH = 1;
            }
        }

        // Integer division drops leftover pixels, e.g. a 100px tall sheet with 16px tiles gives 6
        // tiles and 4px unused.
        this.tileCount = this.sourceSize / (horizontal ? tileW : tileH);
        this.offsets = new int[this.tileCount];

        for (int i = 0; i < this.tileCount; ++i) {
            this.offsets[i] = i * (horizontal ? tileW : tileH);
        }

        // Set last; the offset loop above reads the parameter, not this field.
        this.horizontal = horizontal;
    }

    /** Splits an image into {@code bands} vertical bands. */
    public TileSheet(Bitmap image, int bands) {
        // Full-width tiles, height split evenly; bands of 0 throws ArithmeticException.
        this(image, image.getWidth(), image.getHeight() / bands);
    }

    /** Splits a horizontal strip into five tiles. */
    public TileSheet(Bitmap image) {
        // Five equal tiles across the width, e.g. 103px wide gives 20px tiles.
        this(image, image.getWidth() / 5, image.getHeight(), true);
    }

    public final void drawTile(int index, int x, int y, Painter painter) {
        // Anchor 20 is Graphics TOP|LEFT, so x and y are the tile's top-left corner.
        this.drawTileAt(painter, index, x, y, 20);
    }

    /** Renders a single tile at the specified anchor. Silently no-ops on out-of-range indices. */
    public final void drawTileAt(Painter painter, int index, int x, int y,
                                 int anchor) {
        // Out-of-range indices or a null source draw nothing, and painter exceptions are
        // swallowed.
        try {
            if (index >= 0 && index < this.tileCount && !this.horizontal
                    && this.source != null) {
                painter.drawRegion(this.source, 0, this.offsets[index],
                        this.tileWidth, this.tileHeight, x, y, anchor);
            } else if (index >= 0 && index < this.tileCount
                    && this.source != null && this.horizontal) {
                painter.drawRegion(this.source, this.offsets[index], 0,
                        this.tileWidth, this.tileHeight, x, y, anchor);
            }
        } catch (Exception ignored) {
            ;
        }
    }

    /** Extracts tile {@code index} as a standalone Bitmap via the bitmap factory. */
    public final Bitmap getTile(int index) {
        // Index is not clamped here; e.g. index 3 of 16px vertical tiles starts at y = 48.
        int x = this.horizontal ? index * this.tileWidth : 0;
        int y = this.horizontal ? 0 : index * this.tileHeight;
        return Platform.bitmapFactory.createSubImage(this.source, x, y,
                this.tileWidth, this.tileHeight);
    }
}

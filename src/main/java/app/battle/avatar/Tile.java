/*
 * Models an isometric map tile as a diamond placed by origin plus offset, with size-derived
 * halves, area and vertical center filled by computeLayout. contains hit-tests a point against the
 * diamond, drawOutline traces the diamond plus a wider halo around it, and draw blits the sprite
 * at the origin. Kinds 1, 2, 4, 5 and 6 are marked blocking.
 */
package app.battle.avatar;

import app.event.Event;
import app.ui.App;
import game.platform.Bitmap;

public class Tile {
  public byte kind;
  public byte blocking = 0;
  public int originX;
  public int originY;
  public int offsetX;
  public int offsetY;
  public int width;
  public int height;
  public int halfHeight;
  public int halfWidth;
  public int centerY;
  public Event link;
  public Bitmap sprite;
  private int cellArea;

  public Tile(byte kind) {
    this.kind = kind;
    // Every other kind, including 3 used by Tooltip, keeps blocking at 0.
    if (kind == 1 || kind == 2 || kind == 4 || kind == 5 || kind == 6) {
      this.blocking = 1;
    }
  }

  public Tile(byte kind, int originX, int originY, int offsetX, int offsetY, int width, int height, Bitmap sprite) {
    this(kind);
    this.originX = originX;
    this.originY = originY;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.width = width;
    this.height = height;
    this.sprite = sprite;
    // Derived fields are filled at once, so contains and drawOutline work right after
    // construction.
    this.computeLayout();
  }

  /**
   * halfHeight takes half the height and halfWidth half the width, and contains and drawOutline
   * use them that way. Width 64 and height 32 give halfHeight 16, halfWidth 32 and cellArea 512.
   * Rerun after changing width, height, originY or offsetY.
   */
  public final void computeLayout() {
    this.halfHeight = this.height >> 1;
    this.halfWidth = this.width >> 1;
    this.cellArea = this.halfWidth * this.halfHeight;
    this.centerY = this.originY + this.offsetY + this.halfHeight;
  }

  // Tests whether the point lies inside the tile's diamond shape.
  public final boolean contains(int x, int y) {
    // Scaling each offset by the other half-size turns the four diamond edges into comparisons
    // against cellArea. With width 64 and height 32 (cellArea 512), the center offset (32, 16)
    // gives dy = dx = 512, and the four tests yield 512 > 0, 512 > 0, -512 < 0 and -512 < 0, so it
    // is inside. Corner (0, 0) fails the first test. The strict inequalities leave points on an
    // edge outside.
    int dy = this.halfWidth * (y - this.originY - this.offsetY);
    int dx = this.halfHeight * (x - this.originX - this.offsetX);
    if (dy + dx - this.cellArea > 0 && dy - dx + this.cellArea > 0 && dy - dx - this.cellArea < 0 && dy + dx - 3 * this.cellArea < 0) {
      return true;
    }
    return false;
  }

  public void update() {}
  public void drawOutline(boolean active) {
    App.painter.translate(this.originX + this.offsetX, this.originY + this.offsetY);
    // An inactive outline is white with a black halo; an active one is blue with a red halo.
    int color = 16777215, stroke = 0;
    if (active) {
      color = 255;
      stroke = 16711680;
    }
    App.painter.setColor(color);
    App.painter.drawLine(0, this.halfHeight, this.halfWidth, 0);
    App.painter.drawLine(this.halfWidth, 0, this.width, this.halfHeight);
    App.painter.drawLine(0, this.halfHeight, this.halfWidth, this.height);
    App.painter.drawLine(this.halfWidth, this.height, this.width, this.halfHeight);
    App.painter.setColor(stroke);
    // The halo reaches 6 pixels past the left and right corners and 3 pixels past the top and
    // bottom ones.
    App.painter.drawLine(-6, this.halfHeight, this.halfWidth, -3);
    App.painter.drawLine(this.halfWidth, -3, this.width + 6, this.halfHeight);
    App.painter.drawLine(-6, this.halfHeight, this.halfWidth, this.height + 3);
    App.painter.drawLine(this.halfWidth, this.height + 3, this.width + 6, this.halfHeight);
    // Undoes the earlier translate so later drawing uses the original coordinates again.
    App.painter.translate(-this.originX - this.offsetX, -this.originY - this.offsetY);
  }

  public void draw() {
    App.painter.drawImage(this.sprite, this.originX, this.originY, 33);
  }
}

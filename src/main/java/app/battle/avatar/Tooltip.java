/*
 * Draws a kind-3 tile's sprite with a white text box above it. setText sizes the box: a single
 * line measures its width plus 6 pixels of padding, while anything wider than 90 pixels gets a
 * fixed 80-pixel width and wrapped lines. draw fills the box and then writes each line at originX,
 * stepping down by font height plus icon gap. setText must run before draw, since lines starts out
 * null.
 */
package app.battle.avatar;

import app.ui.App;
import app.farm.scene.Assets;
import game.platform.Bitmap;
import ui.render.Theme;

public class Tooltip extends Tile {
  private String[] lines;
  private int textWidth;
  private int textHeight = 0;

  public Tooltip(int originX, int originY, int offsetX, int offsetY, int width, int height, Bitmap sprite) {
    super((byte) 3, originX, originY, offsetX, offsetY, width, height, sprite);
  }

  public final void setText(String text) {
    this.lines = new String[] {text};
    this.textWidth = Assets.textFont.measureText(text) + 6;
    this.textHeight = 18;
    // Text measuring 100 gives a width of 106, which is above 90, so the box shrinks to 80 and the
    // text wraps at 80 minus two icon gaps.
    if (this.textWidth > 90) {
      this.textWidth = 80;
      this.lines = Assets.textFont.wrapText(text, this.textWidth - (Theme.iconGap << 1));
      this.textHeight = this.lines.length * (Assets.textFont.getHeight() + Theme.iconGap);
    }
  }

  public final void draw() {
    super.draw();
    App.painter.setColor(16777215);
    App.painter.fillRect(this.originX - (this.textWidth >> 1) + 2,
        this.originY - 62 - this.textHeight, this.textWidth, this.textHeight);
    int y = this.originY - 60 - this.textHeight;
    for (int i = 0; i < this.lines.length; i++) {
      Assets.textFont.drawText(App.painter, this.lines[i], this.originX + 2, y, 17);
      y += Assets.textFont.getHeight() + Theme.iconGap;
    }
  }
}

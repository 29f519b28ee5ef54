package app.battle.avatar;

import app.farm.scene.Assets;
import app.ui.App;
import app.ui.chat.UiPainter;

/**
 * A white box of wrapped text. Drawn centred on x with its bottom at y; with a pointer, the box
 * sits 10 px higher and a point reaches down to (x, y).
 */
public final class SpeechBubble {
	private String[] lines = new String[0];
	public int width;
	public int height;
	/** Half the height: added to a y to centre the box on it. */
	public int offsetY;

	public final void setText(String text) {
		lines = Assets.textFont.wrapText(text, 100);
		width = 0;
		for (int i = 0; i < lines.length; i++) {
			int w = Assets.textFont.measureText(lines[i]);
			if (w > width) {
				width = w;
			}
		}
		width += 8;
		height = lines.length * Assets.textFont.getHeight() + 6;
		offsetY = height >> 1;
	}

	public final void draw(int x, int y, boolean pointer) {
		int top = pointer ? y - 10 - height : y - height;
		UiPainter.drawBorderedBox(x - (width >> 1), top, width, height, App.painter);
		if (pointer) {
			App.painter.setColor(0xffffff);
			App.painter.fillTriangle(x - 4, y, x, x + 4, top + height - 2);
		}
		for (int i = 0; i < lines.length; i++) {
			Assets.textFont.drawText(App.painter, lines[i], x, top + 3 + i * Assets.textFont.getHeight(), 17);
		}
	}
}

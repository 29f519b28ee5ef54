package ui.render;

import app.cache.SmileyText;
import app.event.TileSheet;
import game.platform.Bitmap;

/**
 * The user interface's images and fonts, read from the default pack.
 */
public class Assets {
	/** The default pack: 0 the atlas (dialog corners in its top left 10x10), 5 the glyphs, 6 the smileys, 7 the tiles. */
	private static final String PACK = "/ui.dat";
	/** Glyph heights and widths of the default font; the glyphs stand stacked in fontImage in this order. */
	private static final int GLYPH_HEIGHT = 12;
	private static final int GLYPH_WIDTH = 6;

	public static Bitmap cursorImage;
	public static Bitmap fontImage;
	public static Bitmap iconImage;
	public static Bitmap corners;
	public static TileSheet tileSheet;
	public static SmileyText textFont;
	public static SmileyText boldFont;
	/** The line bullet and the "more below" arrow of the item form (app.menu.ItemListForm): pack entries 8, 9. */
	public static Bitmap bullet;
	public static Bitmap arrow;
	/** The coin icon of the bet game (app.game.bet.BetGameScreen): pack entry 10. */
	public static Bitmap coin;

	/** Names the default pack, so that images read by index come from it, and builds the fonts the splash draws with. */
	public static void init() {
		PackedImageLoader.setResourceName(PACK);
		Bitmap glyphs = PackedImageLoader.loadImageFrom(PACK, 5);
		StringBuffer characters = new StringBuffer();
		for (char c = ' '; c < 127; c++) {
			characters.append(c);
		}
		byte[] widths = new byte[characters.length()];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = GLYPH_WIDTH;
		}
		textFont = new SmileyText(characters.toString(), widths, GLYPH_HEIGHT, glyphs, 1);
		boldFont = new SmileyText(textFont, 0xFF000000 | Theme.colorTextSecondary);
	}

	/** Reads the rest of the pack's images: the corners, the smiley sheet and the form and bet game icons. The loading task calls it. */
	public static void load() {
		corners = PackedImageLoader.loadImageFrom(PACK, 0);
		SmileyText.smileySheet = PackedImageLoader.loadImageFrom(PACK, 6);
		SmileyText.smileySize = SmileyText.smileySheet.getHeight();
		bullet = PackedImageLoader.loadImageFrom(PACK, 8);
		arrow = PackedImageLoader.loadImageFrom(PACK, 9);
		coin = PackedImageLoader.loadImageFrom(PACK, 10);
	}
}

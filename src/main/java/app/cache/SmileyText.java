/*
 * Draws and measures text with a bitmap font, swapping inline smiley codes for images from a
 * shared sheet and, when both custom arrays are set, for custom images. Smiley code i is drawn
 * from the sheet at x = i * smileySize, so the order of smileyCodes must match the sheet. drawText
 * and measureText each split the string at a matched code and handle the pieces recursively.
 * wrapText builds on measureText to break text into lines no wider than a pixel limit.
 */
package app.cache;

import ui.render.GradientPainter;
import game.platform.Bitmap;
import game.platform.Bounds;
import game.platform.Painter;
import java.util.Vector;

public final class SmileyText {
	public static String[] smileyCodes = { ":D", ":P", ":)", ":@", "(c)", "/--",
			"(w)", "(b)", ":(", "(d)", "(s)", "8|", "(y)", "(n)", ":*", "U-",
			"(l)", ":S", "(?)", ":zZ", "(B)", "(h)", "(u)", "@^", "@-" };
	public static int smileySize;
	private static String[] customCodes = null;
	private static Bitmap[] customImages = null;
	public static boolean smileysEnabled = true;
	public static Bitmap smileySheet;
	private Bitmap glyphs;
	private String charset;
	private byte[] charWidths;
	private int[] charX;
	private int charHeight;
	private int charSpacing;
	private boolean uniformWidth = true;
	private Bounds customFont;

	/**
	 * Shares charset and charWidths with the original and draws from an outline image of its
	 * glyphs, built with the highlight value.
	 */
	public SmileyText(SmileyText original, int highlight) {
		charset = original.charset;
		charWidths = original.charWidths;
		charHeight = original.charHeight;
		charSpacing = original.charSpacing;
		glyphs = GradientPainter.createOutlineImage(original.glyphs, highlight);
	}

	public SmileyText(String characters, byte[] widths,
			int height, Bitmap image, int spacing) {
		charset = characters;
		charWidths = widths;
		charHeight = height;
		glyphs = image;
		charSpacing = spacing;
	}

	public final void drawText(Painter painter, String str, int x, int y,
			int anchor) {
		int actualX;
		int length;
		// each replaced code starts the layout again with the rest of the string
		restart: while (true) {
			actualX = x;
			length = str.length();
			// Bit 8 right-aligns the text at x and bit 1 centers it on x, and bit 2 is cleared.
			// Anchor 20 has neither of the first two bits, so pieces drawn with it start at x.
			if ((anchor & 8) > 0)
				actualX = x - measureText(str);
			else if ((anchor & 1) > 0)
				actualX = x - (measureText(str) >> 1);

			if ((anchor & 2) > 0)
				anchor ^= 2;

			if (smileysEnabled && smileySheet != null) {
				// Codes are tried in array order, not by their position in the string. In ":) :D"
				// the ":D" is found first, and the leading ":) " goes through the recursive call,
				// which replaces ":)" in turn.
				for (int i = 0; i < smileyCodes.length; ++i) {
					String smiley = smileyCodes[i];
					int smileyIndex;
					if ((smileyIndex = str.indexOf(smiley)) >= 0) {
						String before = str.substring(0, smileyIndex);
						String after = str
								.substring(smileyIndex + smiley.length(), str
										.length());
						drawText(painter, before, actualX, y, 20);
						int width = measureText(before);
						// The image is placed half the font height below y, and the loop restarts
						// with the remaining text at an x just past the image.
						painter.drawRegion(smileySheet, i * smileySize, 0,
								smileySize, smileySize, actualX + width, y
										+ (getHeight() >> 1), 6);
						x = smileySize + actualX + width;
						anchor = 20;
						str = after;
						continue restart;
					}
				}
			}

			if (customImages == null || customCodes == null)
				break;
			for (int i = 0; i < customCodes.length; ++i) {
				String smiley = customCodes[i];
				int smileyIndex;
				if ((smileyIndex = str.indexOf(smiley)) >= 0) {
					String before = str.substring(0, smileyIndex);
					String after = str
							.substring(smileyIndex + smiley.length(), str
									.length());
					drawText(painter, before, actualX, y, 20);
					int width = measureText(before);
					painter.drawImage(customImages[i], actualX + width, y
							+ (getHeight() >> 1), 6);
					x = customImages[i].getWidth() + actualX + width;
					anchor = 20;
					str = after;
					continue restart;
				}
			}
			break;
		}

		// Characters missing from charset use glyph 0. Spacing goes between characters but not after
		// the last: widths 5 and 5 with spacing 1 give 11.
		if (this.customFont == null)
			for (int i = 0; i < length; ++i) {
				int charIndex;
				if ((charIndex = (this.charset.indexOf(str.charAt(i)))) == -1)
					charIndex = 0;

				// With uniformWidth the sheet stacks glyphs in rows: glyph k is the region at y =
				// k * charHeight, charWidths[k] pixels wide.
				if (charIndex >= 0)
					if (uniformWidth)
						painter.drawRegion(glyphs, 0, charIndex
								* charHeight, charWidths[charIndex],
								charHeight, actualX, y, 20);
					else
						painter.drawRegion(glyphs, charX[charIndex], 0,
								charWidths[charIndex], charHeight, actualX, y,
								20);
				actualX += charWidths[charIndex]
						+ (i < length - 1 ? charSpacing : 0);
			}
		else {
			painter.unsupported();
			painter.drawString(str, x, y, anchor);
		}
	}

	public final void drawTextAt(Painter painter, String text, int x,
			int y) {
		if (this.customFont == null)
			this.drawText(painter, text, x, y, 0);
		else {
			painter.setColor(20);
			this.drawText(painter, text, x, y, 0);
		}
	}

	public final int getHeight() {
		return this.customFont == null ? this.charHeight : this.customFont
				.getMinY();
	}

	public final int measureText(String text) {
		try {
			// The first code found adds smileySize, and each side is measured separately, so no
			// spacing is added beside a smiley. Example: widths 5 for 'a' and 6 for 'b', spacing 1
			// and smileySize 12 give 'a:)b' = 5 + 12 + 6 = 23.
			if (smileysEnabled && smileySheet != null && smileyCodes != null)
				for (int i = 0; i < smileyCodes.length; ++i) {
					String smiley = smileyCodes[i];
					int smileyIndex;
					if ((smileyIndex = text.indexOf(smiley)) >= 0) {
						String before = text
								.substring(0, smileyIndex);
						String after = text.substring(smileyIndex
								+ smiley.length(), text.length());
						return 0 + measureText(before) + smileySize
								+ measureText(after);
					}
				}

			if (this.customFont == null) {
				int result = 0;
				int iterations = text.length();
				for (int i = 0; i < iterations; ++i) {
					int idx;
					if ((idx = this.charset.indexOf(text.charAt(i))) == -1)
						idx = 0;
					result += charWidths[idx] + (i < iterations - 1 ? charSpacing : 0);
				}
				return result;
			}
			return this.customFont.getMinX();
		} catch (Exception ex) {
			System.out.println(text);
			return 0;
		}
	}

	/**
	 * Greedy wrapping: each line grows while its measured width fits pixelWidth, then breaks at
	 * the last space seen, or at the overflow point if there was none. Example with widths 5,
	 * spacing 1 and pixelWidth 23: in "ab cd", "ab c" measures 23 and fits, but "ab cd" measures
	 * 29. The line ends at the space, giving "ab" and then "cd". Empty text returns an empty
	 * array.
	 */
	public final String[] wrapText(String text, int pixelWidth) {
		Vector result = new Vector();
		int currentChar = 0;
		int length = text.length();
		int lastBreak = 0;
		while (currentChar < length) {
			int index = currentChar;
			int lastSpace = -1;
			while (index < length) {
				if (measureText(text.substring(currentChar,
						index + 1)) <= pixelWidth) {
					if (text.charAt(index) == ' ')
						lastSpace = index;
					else if (text.charAt(index) == '\n') {
						lastSpace = index;
						break;
					}
					++index;
				} else {
					if (lastSpace == -1)
						lastSpace = index;
					// A character wider than pixelWidth gets a line of its own, so the wrap moves on.
					if (index == currentChar)
						++index;
					break;
				}
			}

			if (index == length)
				currentChar = index;
			else if (lastSpace > currentChar)
				currentChar = lastSpace;
			else
				currentChar = index;
			// lastBreak equals currentChar at the top of each pass, so this takes the line just
			// scanned. trim drops the space the line broke at, since that space begins the next
			// line.
			String s = text.substring(lastBreak, currentChar).trim();
			result.addElement(s);
			// A line that broke at a newline skips it so the next line starts after it; a newline
			// at the start of a line yields an empty line.
			if (currentChar >= 0 && currentChar < length)
				if (text.charAt(currentChar) == '\n')
					++currentChar;
			lastBreak = currentChar;
		}

		String[] output = new String[result.size()];
		result.copyInto(output);
		return output;
	}
}

/*
 * Holds the shared palette and sizes as mutable statics and draws themed chrome straight onto
 * App.painter. This covers the title bar, soft-key bar, panel frames, dialog fills, button faces
 * and borders, scroll bars, list and menu backgrounds, and slider tracks. Every method reads the
 * statics at call time, so applyLightTheme affects everything drawn after it. Gradient fills go
 * through GradientPainter's cache, keyed by colour and size. The element methods draw at the
 * painter's current origin, while the two bar methods first reset the translation to the screen
 * origin.
 */
package ui.render;

import app.cache.Dialog;
import app.cache.ListItemView;
import app.cache.MenuList;
import app.cache.Popup;
import app.cache.ScrollBar;
import app.cache.Slider;
import app.cache.SmileyText;
import app.cache.ToggleItem;
import app.event.Event;
import app.ui.App;
import game.platform.Painter;

public final class Theme {
	public static int colorShadow = 655874;
	public static int colorPanel = 2437173;
	public static int colorInactive = 11184810;
	public static int colorActive = 7564651;
	private static int colorDisabledFill = 0x444444;
	/**
	 * Only the low 24 bits matter here, because GradientPainter unpacks just the RGB channels.
	 */
	private static int colorSelectedFill = 0xC323232;
	private static int colorMutedFill = 0x606060;
	public static int colorError = 16711680;
	public static int colorDisabledText = 6710886;
	public static int colorDarkGray = 2236962;
	private static int colorBorderDark = 3176941;
	private static int colorBorderMid = 4687853;
	public static int colorTextPrimary = 0;
	public static int colorTextSecondary = 5378829;
	public static int colorTextInverse = 16777215;
	public static int colorHighlight = 16748544;
	public static int colorAccent = 16433664;
	/**
	 * lineHeight is the title bar height, and margin is the height of the soft-key bar at the
	 * bottom of the screen.
	 */
	public static int panelHeight = 40;
	public static int lineHeight = 20;
	public static int buttonHeight = 20;
	public static int margin = 20;
	public static int indent = 8;
	/**
	 * iconGap is the side inset of the left and right soft keys; half of it is the vertical offset
	 * of soft-key images.
	 */
	public static int iconGap = 3;
	public static int cornerRadius = 6;
	/**
	 * 0 for the default style, 1 after applyLightTheme; the dialog fill and the menu border branch on it.
	 */
	public static byte styleIndex;
	static {
		// Reading Assets.textFont forces Assets to initialise whenever Theme does.
		final SmileyText text = Assets.textFont;
	}

	/**
	 * Only these fields change, and the rest keep their defaults. Gradients keyed by the old
	 * colours stay cached, and the new colours add new entries.
	 */
	public static void applyLightTheme() {
		styleIndex = 1;
		colorActive = 1160191;
		colorTextPrimary = 16777215;
		colorTextSecondary = 8955067;
		colorTextInverse = 0;
		colorDisabledFill = 2238512;
	}

	public static void drawTitleBar(final String title) {
		// Translating by the negative of the current offset puts the origin back at the screen's
		// top left.
		App.painter.translate(-App.painter.getTranslateX(), -App.painter.getTranslateY());
		App.painter.setClip(0, 0, App.screenWidth, lineHeight);
		// Horizontal lines, so the colour changes from the top of the bar to the bottom.
		GradientPainter.drawCachedGradient(App.painter, colorBorderDark, colorBorderMid, 0, 0, App.screenWidth, lineHeight,
				false);
		App.painter.setColor(colorInactive);
		App.painter.drawLine(0, lineHeight - 1, App.screenWidth, lineHeight - 1);
		// Shift binds after subtraction, so y is (lineHeight - font height) / 2. With lineHeight
		// 20 and font height 12, y is 4.
		Assets.textFont.drawText(App.painter, title, App.centerX, lineHeight - Assets.textFont.getHeight() >> 1,
				17);
	}

	public static void drawMenuBar(final Popup m) {
		App.painter.translate(-App.painter.getTranslateX(), -App.painter.getTranslateY());
		App.painter.setClip(0, 0, App.screenWidth, App.screenHeight);
		// The shadow bitmap is drawn from one pixel below the top edge of the soft-key bar.
		if (Popup.shadow != null && !m.noShadow) {
			App.painter.drawImage(Popup.shadow, 0, App.screenHeight - margin + 1, 20);
		}
		// Checks run in a fixed order. An open menu supplies its middle and right events and
		// leaves the left slot empty. Otherwise the current popup supplies the events, through its
		// selected slider when it has one. Otherwise an active panel's selected slider is used,
		// and failing that the bar's own events.
		if (m.menu != null) {
			drawMenuItems(m.softKeyFont, null, m.menu.middleEvent, m.menu.rightEvent);
			return;
		}
		if (Popup.current != null) {
			final Slider slider = Popup.current.getSelected(true);
			if (slider != null) {
				drawMenuItems(m.softKeyFont, slider.left(), slider.middle(), slider.right());
				return;
			}
			drawMenuItems(m.softKeyFont, Popup.current.leftEvent, Popup.current.middleEvent,
					Popup.current.rightEvent);
			return;
		} else {
			if (m.activePanel() != null) {
				final Slider slider = m.panel.getSelected(true);
				final Event left = slider.left();
				final Event middle = slider.middle();
				final Event right = slider.right();
				// m.menu is always null here because of the early return above, so each slot just
				// falls back to the bar's own event when the slider gives none.
				drawMenuItems(m.softKeyFont, (m.menu == null && left == null) ? m.leftEvent : left,
						(m.menu == null && middle == null) ? m.middleEvent : middle,
						(m.menu == null && right == null) ? m.rightEvent : right);
				return;
			}
			drawMenuItems(m.softKeyFont, m.leftEvent, m.middleEvent, m.rightEvent);
		}
	}

	/**
	 * Left, middle and right slots sit at iconGap, centerX and screenWidth - iconGap; an event's
	 * image wins over its name.
	 */
	private static void drawMenuItems(final SmileyText font, final Event l, final Event m, final Event r) {
		// Text y centres a line of Assets.textFont inside the bar. With margin 20, font height 12
		// and screenHeight 320, it is 4 + 300 = 304, even when a different font draws the text.
		if (l != null) {
			if (l.image != null) {
				App.painter.drawImage(l.image, iconGap, App.screenHeight - margin + (iconGap >> 1),
						20);
			} else {
				font.drawText(App.painter, l.name, iconGap,
						(margin - Assets.textFont.getHeight() >> 1) + App.screenHeight - margin, 20);
			}
		}
		if (m != null) {
			if (m.image != null) {
				App.painter.drawImage(m.image, App.centerX, App.screenHeight - margin + (iconGap >> 1),
						17);
			} else {
				font.drawText(App.painter, m.name, App.centerX,
						(margin - Assets.textFont.getHeight() >> 1) + App.screenHeight - margin,
						17);
			}
		}
		if (r != null) {
			if (r.image != null) {
				App.painter.drawImage(r.image, App.screenWidth - iconGap, App.screenHeight - margin + (iconGap >> 1),
						24);
			} else {
				font.drawText(App.painter, r.name, App.screenWidth - iconGap,
						(margin - Assets.textFont.getHeight() >> 1) + App.screenHeight - margin, 24);
			}
		}
	}

	/**
	 * Draws two nested rounded rects, then four 5x5 tiles cut from the four quadrants of
	 * Assets.corners.
	 */
	public static void drawPanelFrame(final int x, final int y, final int width, final int height) {
		App.painter.translate(x, y);
		App.painter.setColor(3033945);
		App.painter.drawRoundRect(0, 0, width - 1, height - 1, 12, 12);
		App.painter.setColor(16777215);
		App.painter.drawRoundRect(1, 1, width - 3, height - 3, 9, 9);
		App.painter.drawRegion(Assets.corners, 0, 0, 5, 5, 0, 0, 0);
		App.painter.drawRegion(Assets.corners, 5, 0, 5, 5, width - 5, 0, 0);
		App.painter.drawRegion(Assets.corners, 0, 5, 5, 5, 0, height - 5, 0);
		App.painter.drawRegion(Assets.corners, 5, 5, 5, 5, width - 5, height - 5, 0);
		// Undoes the translation at the start, so the caller's origin is left unchanged.
		App.painter.translate(-x, -y);
	}

	public static void fillDialog(final Dialog dialog) {
		// The default style insets the fill by 3 pixels on each side, and the light style by 2.
		if (styleIndex == 0) {
			App.painter.setColor(colorShadow);
			App.painter.fillRect(3, 3, dialog.width - 6, dialog.height - 6);
		} else {
			App.painter.setColor(4945818);
			App.painter.fillRect(2, 2, dialog.width - 4, dialog.height - 4);
		}
	}

	/**
	 * A colour whose top byte is zero counts as unset and falls back to a gradient. Pressed wins
	 * over active, and active applies only when toggleMode is 0.
	 */
	public static void drawButtonFace(final ToggleItem item) {
		if (item.highlighted) {
			// The alpha byte decides whether a colour is set: 0xFF00FF00 >>> 24 is 255, so it is
			// used, while 0x00FF00 gives 0 and falls back to the gradient.
			if (item.focusColor >>> 24 != 0) {
				App.painter.setColor(item.focusColor);
				App.painter.fillRoundRect(0, 0, item.width - 1, item.height - 1, 6, 6);
			} else {
				GradientPainter.drawCachedGradient(App.painter, colorAccent, colorHighlight, 1, 1, item.width - 2,
						item.height - 2, false);
			}
		} else if (item.focused && item.toggleMode == 0) {
			if (item.focusColor >>> 24 != 0) {
				App.painter.setColor(item.focusColor);
				App.painter.fillRoundRect(0, 0, item.width - 1, item.height - 1, 6, 6);
			} else {
				GradientPainter.drawCachedGradient(App.painter, colorSelectedFill, colorMutedFill, 1, 1, item.width - 2,
						item.height - 2, false);
			}
		} else if (item.normalColor >>> 24 != 0) {
			// An item that is neither highlighted nor active, with no normal colour set, draws no
			// face at all.
			App.painter.setColor(item.normalColor);
			App.painter.fillRoundRect(0, 0, item.width - 1, item.height - 1, 6, 6);
		}
	}

	public static void drawFocusBorder(final ToggleItem item) {
		// The border is two one-pixel rings whenever borderWidth is positive; its value sets no
		// thickness here.
		if (item.borderWidth > 0) {
			if (item.borderColor >>> 24 != 0) {
				App.painter.setColor(item.borderColor);
			} else {
				App.painter.setColor(1917064);
			}
			App.painter.drawRoundRect(0, 0, item.width - 1, item.height - 1, 6, 6);
			if (item.focused) {
				App.painter.setColor(colorActive);
			} else {
				App.painter.setColor(colorInactive);
			}
			App.painter.drawRoundRect(1, 1, item.width - 3, item.height - 3, 6, 6);
		}
	}

	/**
	 * Draws tile 1 only for toggleMode 1 or 2 when toggled, centred in the parent and 2 pixels
	 * from the top. For a parent 40 wide and a tile 16 wide, x is 12.
	 */
	public static void drawIndicatorIcon(final ToggleItem item) {
		if ((item.toggleMode == 1 || item.toggleMode == 2) && item.toggled && item.icon != null) {
			// Shift binds after subtraction, so this is (parent.width - icon.tileWidth) / 2.
			item.icon.drawTileAt(App.painter, 1, item.parent.width - item.icon.tileWidth >> 1, 2, 20);
		}
	}

	public static void drawScrollBar(final ScrollBar bar) {
		if (bar.focused) {
			App.painter.setColor(colorActive);
		} else {
			App.painter.setColor(colorInactive);
		}
		// The inset moves the left edge right and shrinks the width by the same amount, so the
		// right edge stays at width - 1.
		if (bar.inset == 0) {
			App.painter.drawRoundRect(0, 0, bar.width - 1, bar.height - 1, cornerRadius,
					cornerRadius);
		} else {
			App.painter.drawRoundRect(0 + bar.inset, 0, bar.width - 1 - bar.inset, bar.height - 1,
					cornerRadius, cornerRadius);
		}
	}

	public static void drawListBackground(final ListItemView list) {
		// Highlighted takes precedence over focused; with neither, nothing is drawn and the
		// background shows through.
		if (list.highlighted) {
			GradientPainter.drawCachedGradient(App.painter, colorAccent, colorHighlight, 0, 0, list.width - 1,
					list.height - 1, false);
		} else if (list.focused) {
			GradientPainter.drawCachedGradient(App.painter, colorSelectedFill, colorMutedFill, 0, 0, list.width - 1,
					list.height - 1, false);
		}
	}

	public static void drawHeader(final ListItemView list) {
		App.painter.setColor(5592405);
		// The top separator line is drawn every time; the focus ring only when focused.
		App.painter.drawLine(0, 0, list.width - 1, 0);
		if (list.focused) {
			App.painter.setColor(colorActive);
			App.painter.drawRoundRect(0, 0, list.width - 1, list.height - 1, cornerRadius,
					cornerRadius);
		}
	}

	public static void drawMenuBorder(final MenuList list) {
		// The default style leaves the painter colour set to colorActive afterwards, and the light
		// style leaves it on the last ring colour.
		if (styleIndex == 0) {
			App.painter.setColor(colorActive);
			App.painter.drawRoundRect(1, 1, list.width - 3, list.height - 3, 4, 4);
			App.painter.setColor(1382431);
			App.painter.drawRoundRect(2, 2, list.width - 5, list.height - 5, 3, 3);
			App.painter.setColor(colorActive);
		} else {
			App.painter.setColor(2178663);
			App.painter.drawRoundRect(0, 0, list.width - 1, list.height - 1, 6, 6);
			App.painter.setColor(5929900);
			App.painter.drawRoundRect(1, 1, list.width - 3, list.height - 3, 4, 4);
			App.painter.setColor(1382431);
			App.painter.drawRoundRect(2, 2, list.width - 5, list.height - 5, 3, 3);
		}
	}

	/**
	 * colorDisabledFill is one of the colours applyLightTheme changes.
	 */
	public static void fillPanel(final MenuList list) {
		App.painter.setColor(colorDisabledFill);
		App.painter.fillRoundRect(0, 0, list.width - 1, list.height - 1, 6, 6);
	}

	public static void drawSliderTrack(final Slider slider) {
		// The track is drawn only when the value has changed or dirty is set; this method updates
		// neither lastValue nor dirty.
		if (slider.value != slider.lastValue || slider.dirty) {
			// Shrink the clip by the border while drawing the track, then restore it
			final Painter g = App.painter;
			// Each side moves inward by borderWidth: a clip of (0,0,50,100) with a border of 2
			// becomes (2,2,46,96).
			g.setClip(g.getClipX() + slider.borderWidth, g.getClipY() + slider.borderWidth,
					g.getClipWidth() - (slider.borderWidth << 1),
					g.getClipHeight() - (slider.borderWidth << 1));
			App.painter.setColor(201059015);
			// A 4-pixel-wide rounded track sits against the right edge inside the border, with a
			// 2-pixel bar inset 1 pixel across and 2 pixels down.
			App.painter.fillRoundRect(slider.width - 4 - slider.borderWidth, slider.trackY,
					4, slider.trackHeight, 4, 4);
			App.painter.setColor(14582307);
			App.painter.fillRect(slider.width - 3 - slider.borderWidth, slider.trackY + 2, 2,
					slider.trackHeight - 4);
			// Reverses the shrink, working from the current clip.
			g.setClip(g.getClipX() - slider.borderWidth, g.getClipY() - slider.borderWidth,
					g.getClipWidth() + (slider.borderWidth << 1),
					g.getClipHeight() + (slider.borderWidth << 1));
		}
	}
}

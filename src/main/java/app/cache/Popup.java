package app.cache;

import app.callback.Callback;
import app.event.Event;
import app.ui.App;
import game.platform.Bitmap;
import java.util.Vector;
import ui.render.Animator;
import ui.render.Assets;
import ui.render.Theme;

/**
 * A full screen, and the static layer manager above it: its panel, the dialog stack, the options
 * menu, the running effects and the soft-key bar. App calls handleKey, the pointer handlers,
 * update and render on the current screen.
 */
public class Popup implements Callback {
	/** The dialog on top of the stack, or null. */
	public static Dialog current;
	private static Vector dialogs = new Vector();
	/** Running effects (Animators): advanced and drawn each frame, removed once running is false. */
	public static Vector effects = new Vector();
	/** The notice banner label. */
	public static ScrollingLabel banner;
	public static Bitmap shadow;

	/** Names the screen, for the checks of which screen is current. */
	public String screenName = "";
	/** Drawn in the title bar when set. */
	public String title;
	/** The screen's own soft-key events: left, middle (fire) and right. */
	public Event leftEvent, middleEvent, rightEvent;
	public Panel panel;
	public MenuList menu;
	/** The screen's input bar. */
	public ScrollBar scrollBar;
	/** Soft-key font. */
	public SmileyText softKeyFont = Assets.textFont;
	public boolean noShadow;
	private static Popup previous;

	public Popup() {
	}

	public Popup(boolean noShadow) {
		this.noShadow = noShadow;
	}

	/** Makes next the current screen; null goes back to the screen the current one replaced. */
	public static void switchTo(Popup next) {
		if (next == null) {
			next = previous;
		} else if (next != App.currentScreen) {
			previous = App.currentScreen;
		}
		App.currentScreen = next;
	}

	/** Makes this popup the current screen. */
	public void show(int mode, boolean replace) {
		switchTo(this);
	}

	public void push(Dialog d) {
		dialogs.addElement(d);
		current = d;
		if (d.focusItem != null && !d.focusItem.focused) {
			d.focusItem.onFocus();
		}
	}

	public void pop(Dialog d) {
		dialogs.removeElement(d);
		current = dialogs.isEmpty() ? null : (Dialog) dialogs.lastElement();
	}

	/** Attaches a panel (such as the chat) to this screen. */
	public void show(Panel p) {
		panel = p;
	}

	public void hide(Panel p) {
		if (panel == p) {
			panel = null;
		}
	}

	/** The panel, when something in it is focused. */
	public Panel activePanel() {
		return panel != null && panel.getSelected(true) != null ? panel : null;
	}

	public void setScrollBar(ScrollBar bar) {
		scrollBar = bar;
	}

	public void openMenu(Vector events, int placement) {
		menu = new MenuList();
		menu.setItems(events, placement);
	}

	public void closeMenu() {
		menu = null;
	}

	public boolean canSkip(int action) {
		return false;
	}

	public void invoke(Object arg) {
	}

	/** The soft-key event in a slot (0 left, 1 middle, 2 right), as the soft-key bar shows it. */
	public Event softKey(int slot) {
		if (menu != null) {
			return slot == 1 ? menu.middleEvent : slot == 2 ? menu.rightEvent : null;
		}
		if (current != null) {
			Slider s = current.getSelected(true);
			if (s != null) {
				return slot == 0 ? s.left() : slot == 1 ? s.middle() : s.right();
			}
			return slot == 0 ? current.leftEvent : slot == 1 ? current.middleEvent : current.rightEvent;
		}
		Event ev = null;
		if (activePanel() != null) {
			Slider s = panel.getSelected(true);
			ev = slot == 0 ? s.left() : slot == 1 ? s.middle() : s.right();
		}
		if (ev == null) {
			ev = slot == 0 ? leftEvent : slot == 1 ? middleEvent : rightEvent;
		}
		return ev;
	}

	private boolean fireSoftKey(int slot) {
		Event ev = softKey(slot);
		if (ev == null) {
			return false;
		}
		ev.dispatch(new Object[] { ev });
		return true;
	}

	/**
	 * The open menu gets the key first, else the top dialog (a modal one stops it there), else the
	 * panel. Left soft, fire and right soft then dispatch the effective event on press. Returns
	 * true when the key was used, or when an open menu or modal dialog keeps it from the screen.
	 */
	public boolean handleKey(int type, int code) {
		if (menu != null) {
			if (menu.handleKey(type, code)) {
				return true;
			}
		} else if (current != null) {
			if (current.handleKey(type, code)) {
				return true;
			}
			if (!current.modal && panel != null && panel.handleKey(type, code)) {
				return true;
			}
		} else if (panel != null && panel.handleKey(type, code)) {
			return true;
		}
		if (type == 0) {
			if (code == -6) {
				return fireSoftKey(0);
			}
			if (code == -5) {
				return fireSoftKey(1);
			}
			if (code == -7) {
				return fireSoftKey(2);
			}
		}
		return menu != null || (current != null && current.modal);
	}

	/** In the soft-key bar: the slot under the point, else -1. */
	private static int softKeySlot(int x, int y) {
		if (y < App.screenHeight - Theme.margin) {
			return -1;
		}
		return x < App.screenWidth / 3 ? 0 : x < 2 * App.screenWidth / 3 ? 1 : 2;
	}

	public boolean onPointerPressed(int x, int y) {
		int slot = softKeySlot(x, y);
		if (slot >= 0) {
			return fireSoftKey(slot);
		}
		if (menu != null) {
			menu.onPointerPressed(x, y);
			return true;
		}
		if (current != null) {
			if (current.onPointerPressed(x, y) || current.modal) {
				return true;
			}
		}
		return panel != null && panel.onPointerPressed(x, y);
	}

	public boolean onPointerReleased(int x, int y) {
		if (softKeySlot(x, y) >= 0) {
			return true;
		}
		if (menu != null) {
			menu.onPointerReleased(x, y);
			return true;
		}
		if (current != null) {
			if (current.onPointerReleased(x, y) || current.modal) {
				return true;
			}
		}
		return panel != null && panel.onPointerReleased(x, y);
	}

	public boolean onPointerDrag(int x, int y) {
		if (menu != null) {
			menu.onPointerDrag(x, y);
			return true;
		}
		if (current != null) {
			if (current.onPointerDrag(x, y) || current.modal) {
				return true;
			}
		}
		return panel != null && panel.onPointerDrag(x, y);
	}

	/** Per frame: panel, dialogs, menu, effects and the banner. Subclasses call super.update(). */
	public void update() {
		if (panel != null) {
			panel.update();
		}
		for (int i = 0; i < dialogs.size(); i++) {
			((Dialog) dialogs.elementAt(i)).update();
		}
		if (menu != null) {
			menu.update();
		}
		long now = System.currentTimeMillis();
		for (int i = effects.size(); --i >= 0;) {
			Animator a = (Animator) effects.elementAt(i);
			a.advance(now);
			if (!a.running) {
				effects.removeElementAt(i);
			}
		}
		if (banner != null) {
			banner.update();
		}
	}

	/**
	 * Draws the layers over the screen's content: panel, input bar, dialogs bottom to top, menu,
	 * effects, banner, then the soft-key bar. Subclasses draw their content first, then call
	 * super.render().
	 */
	public void render() {
		if (softKeyFont == null) {
			softKeyFont = Assets.textFont;
		}
		App.painter.translate(-App.painter.getTranslateX(), -App.painter.getTranslateY());
		App.painter.setClip(0, 0, App.screenWidth, App.screenHeight);
		if (panel != null) {
			panel.render();
		}
		if (scrollBar != null) {
			scrollBar.render();
		}
		for (int i = 0; i < dialogs.size(); i++) {
			((Dialog) dialogs.elementAt(i)).render();
		}
		if (menu != null) {
			menu.render();
		}
		for (int i = 0; i < effects.size(); i++) {
			((Animator) effects.elementAt(i)).update();
		}
		if (banner != null) {
			banner.render();
		}
		if (title != null) {
			Theme.drawTitleBar(title);
		}
		Theme.drawMenuBar(this);
	}
}

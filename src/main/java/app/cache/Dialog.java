/*
 * Base for modal popups with a 3-pixel border that push themselves onto the current screen's stack
 * and pop off again. Static helpers build MessageBox instances and show them at once. showCustom
 * and the info and confirm helpers use style 0, the warning helpers style 1 and the error helpers
 * style 2; the other two helpers build ChoiceDialog prompts and forms. The boolean passed to show
 * decides whether the current non-persistent popup is popped first, and dismissCurrent later
 * closes only a style-2 box.
 */
package app.cache;

import app.net.GameHelper;
import app.event.Event;
import ui.render.Theme;
import app.ui.App;

public class Dialog extends Panel {
	public Slider owner;
	public boolean selectable = false;
	/**
	 * A persistent current popup is not popped by another dialog's show(true); createChoice sets
	 * this for forms.
	 */
	public boolean persistent = false;

	public Dialog() {
		this(0, 0, 0, 0);
	}

	public Dialog(int x, int y, int width, int height) {
		super(x, y, width, height);
		this.modal = true;
		this.borderWidth = 3;
	}

	public void show(boolean replace) {
		// With replace set, a persistent current popup stays on the stack and the new dialog is
		// pushed above it.
		if (replace)
			if (Popup.current != null && !Popup.current.persistent)
				App.currentScreen.pop(Popup.current);
		App.currentScreen.push(this);
	}

	public final void dismiss() {
		App.currentScreen.pop(this);
	}

	protected void paintBorder() {
		super.paintBorder();
		Theme.drawPanelFrame(0, 0, this.width, this.height);
	}

	public void paintBackground() {
		Theme.fillDialog(this);
	}

	public boolean onPointerPressed(int x, int y) {
		super.onPointerPressed(x, y);
		// Always reports the press as handled, after the panel has processed it.
		return true;
	}

	public static void showWithButtons(String title, Event left, Event middle,
			Event right) {
		showCustom(title, left, middle, right, false);
	}

	/**
	 * showNow becomes the replace flag of show: when true, a non-persistent current popup is
	 * popped before this box is pushed.
	 */
	public static void showCustom(String title, Event left, Event middle,
			Event right, boolean showNow) {
		(new MessageBox(title, left, middle, right, 0)).show(showNow);
	}

	public static void showInfo(String title) {
		showInfoOptional(title, false);
	}

	/**
	 * Info boxes use style 0 with only a Cancel command in the middle.
	 */
	public static void showInfoOptional(String title, boolean showNow) {
		showCustom(title, null, Event.CANCEL, null, showNow);
	}

	public static void showError(String title) {
		showErrorOptional(title, false);
	}

	/**
	 * The text comes from GameHelper.getText(22), shown as a style-2 box that replaces the current
	 * popup.
	 */
	public static void showDefaultMessage() {
		showErrorOptional(GameHelper.getText(22), true);
	}

	public static void showErrorOptional(String title, boolean showNow) {
		(new MessageBox(title, null, Event.BACK, null, 2)).show(showNow);
	}

	public static void showConfirm(String title, Event middle, Event right) {
		showCustom(title, null, middle, right, true);
	}

	public static void showWarningOptional(String title, boolean showNow) {
		(new MessageBox(title, null, Event.CANCEL, null, 1)).show(showNow);
	}

	public static void showWarning(String title) {
		showWarningOptional(title, true);
	}

	/**
	 * A null right command becomes Event.BACK. The dialog replaces the current popup unless that
	 * popup is persistent.
	 */
	public static ChoiceDialog createDialog(String title, Event middle,
			Event right, int inputMode) {
		if (right == null)
			right = Event.BACK;
		ChoiceDialog choice = new ChoiceDialog(title, middle, right, inputMode);
		choice.show(true);
		return choice;
	}

	public static ChoiceDialog createChoice(String title, String[] options,
			int[] modes, Event middle, Event right) {
		ChoiceDialog choice = new ChoiceDialog(title, options, modes, middle,
				right);
		// Marked persistent so that later helpers calling show(true) leave the form on the stack.
		choice.persistent = true;
		choice.show(true);
		return choice;
	}

	/**
	 * Only a current MessageBox of style 2 is closed; any other popup stays.
	 */
	public static void dismissCurrent() {
		if (Popup.current != null)
			if (Popup.current instanceof MessageBox)
				if (((MessageBox) Popup.current).style == 2)
					Popup.current.dismiss();
	}
}

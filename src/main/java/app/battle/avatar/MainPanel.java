/*
 * Builds a modal popup grid of smiley icons, five per row. Each icon is cut from one horizontal
 * sprite sheet and tagged with its text code. Both soft-key events route back to invoke. Code -1
 * only dismisses the popup. Code -2 dismisses it and appends the focused smiley's code to a
 * ScrollBar text field, falling back to the current screen's bar or a new one, and attaches that
 * bar to the current screen if it is not already attached.
 */
package app.battle.avatar;

import app.net.GameHelper;
import app.cache.Dialog;
import app.cache.ScrollBar;
import app.cache.SmileyText;
import app.cache.ToggleItem;
import app.callback.Callback;
import app.event.Event;
import app.ui.App;
import app.ui.chat.UiPainter;
import game.platform.Platform;
import ui.render.Theme;

public final class MainPanel extends Dialog implements Callback {
  private ScrollBar target;

  public MainPanel(ScrollBar scrollBar) {
    this.target = scrollBar;
    this.leftEvent = new Event(-1, GameHelper.getText(0), this);
    this.middleEvent = new Event(-2, GameHelper.getText(7), this);
    for (int i = 0; i < SmileyText.smileyCodes.length; i++) {
      ToggleItem smiley = new ToggleItem(0);
      smiley.padding = 1;
      this.borderWidth = 1;
      // Each cell is the icon plus 4 pixels, leaving room around it for the 1-pixel padding and
      // the focus border.
      smiley.setBounds(0, 0, SmileyText.smileySize + 4, SmileyText.smileySize + 4);
      // Icon i is the square starting at x = i * smileySize on the sheet, so with size 16 the
      // third smiley (i = 2) starts at x 32.
      smiley.setIcon(Platform.bitmapFactory.createSubImage(SmileyText.smileySheet, i * SmileyText.smileySize, 0, SmileyText.smileySize, SmileyText.smileySize));
      smiley.text = SmileyText.smileyCodes[i];
      smiley.middleEvent = this.middleEvent;
      smiley.focusColor = -13538619;
      this.addComponent(smiley);
    }
    this.spacingX = Theme.iconGap;
    this.closable = true;
    this.columns = 5;
    this.setLayout(2);
    this.focusIndex = 1;
    this.dismissMode = 1;
    // With screen height 320, popup height 100 and button height 20, the popup's top lands at 320
    // - 100 - 40 - 1 = 179.
    this.targetTop = App.screenHeight - this.height - (Theme.buttonHeight << 1) - 1;
    this.limitY = App.screenHeight - Theme.buttonHeight;
    this.scrollable = true;
    this.modal = true;
    this.getChild(0).select();
  }

  public final void paintBackground() {
    UiPainter.drawScrollBackground(2, 2, this.width, this.height, App.painter);
  }

  public final void invoke(Object param) {
    Event event = (Event) ((Object[]) param)[0];
    switch (event.code) {
      case -2:
        this.dismiss();
        // Closing with no focused smiley inserts nothing.
        if (this.focusItem == null) return;

        if (this.target == null) {
          if (App.currentScreen.scrollBar != null) {
            // Marking the screen's own bar attached here stops the check further down from setting
            // it on the screen a second time.
            App.currentScreen.scrollBar.attached = true;
          }
          this.target = App.currentScreen.scrollBar;
          // With no bar on the popup yet, a new one in the row above the soft keys takes the smiley.
          if (this.target == null) {
            this.target = new ScrollBar(0, App.screenHeight - (Theme.buttonHeight << 1), App.screenWidth, Theme.buttonHeight);
          }
        }

        // The code is appended, not substituted, so repeated picks accumulate in the field;
        // recalculate follows so the bar matches its new text.
        this.target.setText(this.target.getText() + ((ToggleItem) this.focusItem).text);
        this.target.recalculate();
        if (!this.target.attached) {
          this.target.attached = true;
          App.currentScreen.setScrollBar(this.target);
        }
        break;
      case -1:
        this.dismiss();
        break;
    }
  }
}

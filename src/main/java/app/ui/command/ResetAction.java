/*
 * Callback that restores the default dialog message, sets Globals.mode to 32, then sends query -4.
 */
package app.ui.command;

import app.cache.Dialog;
import app.callback.Callback;
import app.menu.Globals;
import app.net.GameHelper;

final class ResetAction implements Callback {
  public final void invoke(Object param) {
    Dialog.showDefaultMessage();
    Globals.mode = 32;
    GameHelper.sendQuery(-4);
  }
}

/*
 * Callback that restores the default dialog message, then opens screen 4 through UiText.
 */
package app.ui.command;

import app.cache.Dialog;
import app.callback.Callback;
import app.farm.UiText;

final class BackAction implements Callback {
  public final void invoke(Object param) {
    Dialog.showDefaultMessage();
    UiText.openScreen((byte) 4);
  }
}

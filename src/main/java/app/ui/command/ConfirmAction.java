/*
 * Callback that opens screen 5 through UiText first, then restores the default dialog message.
 */
package app.ui.command;

import app.cache.Dialog;
import app.callback.Callback;
import app.farm.UiText;

final class ConfirmAction implements Callback {
  public final void invoke(Object param) {
    UiText.openScreen((byte) 5);
    Dialog.showDefaultMessage();
  }
}

/*
 * Callback that sends acknowledgement -3 through GameHelper, then restores the default dialog
 * message.
 */
package app.ui.command;

import app.cache.Dialog;
import app.callback.Callback;
import app.net.GameHelper;

final class CancelAction implements Callback {
  public final void invoke(Object param) {
    GameHelper.sendAck(-3);
    Dialog.showDefaultMessage();
  }
}

/*
 * Callback that sends acknowledgement -2 through GameHelper, then restores the default dialog
 * message.
 */
package app.ui.command;

import app.cache.Dialog;
import app.callback.Callback;
import app.net.GameHelper;

final class CloseAction implements Callback {
  public final void invoke(Object param) {
    GameHelper.sendAck(-2);
    Dialog.showDefaultMessage();
  }
}

/*
 * Callback that builds a type-108 message carrying the bytes 4 and 1 and sends it over
 * GameHelper's shared connection. It then closes the message's streams and restores the default
 * dialog message.
 */
package app.ui.command;

import app.cache.Dialog;
import app.callback.Callback;
import app.net.GameHelper;
import app.net2.Message;

final class SaveExitAction implements Callback {
  public final void invoke(Object param) {
    Message message = new Message(108);
    try {
      message.getOutput().writeByte(4);
      message.getOutput().writeByte(1);
    } catch (Exception exception) {
    }
    GameHelper.connection.send(message);
    message.closeStreams();
    Dialog.showDefaultMessage();
  }
}

/*
 * Callback that builds a SettingsScreen with arguments 28, 1 and 2 and shows it.
 */
package app.ui.command;

import app.callback.Callback;
import app.ui.screen.SettingsScreen;

final class OpenSettingsAction implements Callback {
  public final void invoke(Object param) {
    new SettingsScreen((byte) 28, (byte) 1, (byte) 2).show(1, true);
  }
}

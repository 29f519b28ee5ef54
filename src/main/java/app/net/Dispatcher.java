package app.net;

import app.cache.SmsComposeForm;
import app.callback.Callback;
import game.platform.Platform;

import javax.microedition.lcdui.Display;

/**
 * Opens the SMS compose form over the game; the form's cancel comes back here and returns to the
 * game screen.
 */
public final class Dispatcher implements Callback {

    /** NetworkManager: 108 [1][40] UTF title, UTF text. */
    public static void openSmsForm(String title, String text) {
        Display d = Display.getDisplay(Platform.midlet);
        d.setCurrent(new SmsComposeForm(title, text, new Dispatcher(), d));
    }

    /** The form's cancel: [Event(-1), form]. */
    public void invoke(Object argument) {
        Platform.display.refresh();
    }
}

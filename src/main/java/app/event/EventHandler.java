package app.event;

import app.cache.Popup;

import app.callback.Callback;

/**
 * Default Callback used by shared singletons (CANCEL/BACK).
 * Dismisses the active {@link Popup} on codes -1 and -2.
 */
final class EventHandler implements Callback {

    /**
     * The argument must be an Object[] whose first element is an Event; anything else throws
     * ClassCastException.
     */
    public final void invoke(Object argument) {
        Event event = (Event) ((Object[]) argument)[0];
        switch (event.code) {
            case -2:
            case -1:
                // Requires Popup.current to be non-null; codes -1 and -2 fall through to return.
                Popup.current.dismiss();
            default:
                return;
        }
    }
}

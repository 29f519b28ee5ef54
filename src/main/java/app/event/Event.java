package app.event;

import app.net.GameHelper;
import game.platform.Bitmap;

import app.callback.Callback;

/**
 * Lightweight event value: an integer code, optional name, image and
 * payload, and a Callback. Two shared events (CANCEL / BACK) use a default
 * handler that dismisses the current popup.
 */
public final class Event {

    public int code;
    public String name;
    public Bitmap image;
    public Callback callback;
    public Object payload;

    /**
     * Must stay declared above CANCEL and BACK: static fields initialize in textual order, so
     * moving it below would give them a null callback.
     */
    private static Callback defaultCallback = new EventHandler();

    /** Dismisses the current popup when triggered. Labelled with GameHelper text 6. */
    public static final Event CANCEL =
            new Event(-1, GameHelper.getText(6), defaultCallback);

    /** Dismisses the current popup when triggered. Labelled with GameHelper text 0. */
    public static final Event BACK =
            new Event(-2, GameHelper.getText(0), defaultCallback);

    public Event(String name, Callback callback) {
        this(-1, name, callback);
    }

    /**
     * The -1 passed on is overwritten next, so code always ends up as given.
     */
    public Event(int code, String name, Callback callback) {
        this(-1, name, (Bitmap) null, callback);
        this.code = code;
    }

    /**
     * Passing a bare null as payload is ambiguous with the private Bitmap overload; cast it to
     * Object.
     */
    public Event(int code, String name, Object payload, Callback callback) {
        this(code, name, (Bitmap) null, callback);
        this.payload = payload;
    }

    private Event(int code, String name, Bitmap image, Callback callback) {
        this.code = code;
        this.name = name;
        this.image = image;
        this.callback = callback;
    }

    /** Invokes the registered callback (if any) with the supplied argument array. */
    public final void dispatch(Object[] args) {
        if (this.callback != null) {
            this.callback.invoke(args);
        }
    }
}

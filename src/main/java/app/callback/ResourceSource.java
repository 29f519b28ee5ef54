package app.callback;

import game.platform.Bitmap;

/**
 * Provider of UI resources (image, icon, title, text, label, hint).
 */
public interface ResourceSource {

    /**
     * Each accessor returns one UI resource for the caller to render.
     */
    Bitmap image();

    Bitmap icon();

    String title();

    String text();

    String label();

    String hint();
}

package app.shop.item;

import app.callback.ResourceSource;

import game.platform.Bitmap;

/**
 * ItemRecord — Entrada de lista con nombre, texto e imagen opcional.
 */
public final class ItemRecord implements ResourceSource {

    /** Nombre del ítem */
    public String name;

    /** Texto descriptor — opcional, puede ser null */
    private String tag;

    public int count;

    /** Imagen del contenido */
    public Bitmap icon;

    public int size;

    /**
     * image() exposes the icon field, while icon() below always returns null.
     */
    @Override
    public Bitmap image()  {
        return icon;
    }

    @Override
    public Bitmap icon() {
        return null;
    }

    @Override
    public String title() {
        return name;
    }

    @Override
    public String text() {
        // Returns tag, which may be null.
        return tag;
    }

    @Override
    public String label() {
        return null;
    }

    @Override
    public String hint() {
        return null;
    }
}

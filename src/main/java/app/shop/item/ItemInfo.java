package app.shop.item;

import app.callback.ResourceSource;
import ui.render.PackedImageLoader;

import game.platform.Bitmap;

/**
 * ItemInfo — Ítem de la tienda/inventario con nombre, cantidad y tamaño.
 *
 * Todas las instancias comparten el mismo ícono, cargado de common.dat.
 */
public final class ItemInfo implements ResourceSource {

    /** Identificador del ítem */
    public int id;

    /** Cantidad */
    public int count;

    public int size;

    /** Nombre de visualización del ítem */
    private String name;

    // Icono compartido por todos los ItemInfo — sprite 5 de common.dat
    private static Bitmap sharedIcon;

    /**
     * Crea un ítem; el ícono compartido se carga la primera vez.
     *
     * @param id     identificador del ítem
     * @param name   nombre visible
     * @param count  cantidad
     * @param size   tamaño
     */
    public ItemInfo(int id, String name, int count, int size) {
        this.id    = id;
        this.name  = name;
        this.count = count;
        this.size  = size;
        // The icon loads once for the class, not once per item. If the loader returns null, the
        // field stays null and the next constructor tries again.
        if (sharedIcon == null) {
            sharedIcon = PackedImageLoader.loadImageFrom("/common.dat", 5);
        }
    }

    /**
     * Every instance returns the same shared bitmap. It can be null if the load failed.
     */
    @Override
    public Bitmap image() {
        return sharedIcon;
    }

    /**
     * There is no overlay icon and no text, label or hint; only image and title carry data.
     */
    @Override
    public Bitmap icon() {
        return null;
    }

    @Override
    public String title() {
        return this.name;
    }

    @Override
    public String text() {
        return null;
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

package app.shop.item;

import app.farm.scene.Assets;
import app.ui.chat.PanelBase;

import game.platform.Bitmap;

/**
 * ShopSlot — Celda de la tienda cuyo ícono se elige según el modo.
 */
public class ShopSlot extends PanelBase {

    // ── Datos de contenido ───────────────────────────────────────────────────

    /** Identificador del ítem */
    public int itemId;

    /** Nombre o título mostrado */
    public String title;

    /** Texto secundario */
    public String subtitle;

    public int amount;

    public int cost;

    /**
     * Modo de imagen: 3 usa el ícono grande, los demás el ícono normal.
     */
    public int mode = 0;

    public int level = 0;

    public String iconPath;

    // ── Estado interno ───────────────────────────────────────────────────────

    public int offsetX2, offsetY2;

    public byte flags;

    // ── Constructor público con tamaño por defecto ───────────────────────────

    /**
     * Crea un slot vacío de 30x30.
     */
    public ShopSlot() {
        // The base panel starts with no bitmap, so the 30x30 size below holds until refreshIcon
        // adopts a loaded icon.
        super(null);
        this.offsetX = 30;
        this.offsetY = 30;
    }

    // ── Actualización de ícono al cambiar modo ───────────────────────────────

    /**
     * Recarga el ícono según el modo actual.
     * Solo lo adopta si es más ancho que Assets.emptyImage (un ícono real).
     */
    public final void refreshIcon() {
        Bitmap loaded;
        // Only mode 3 uses the large icon. Modes 1, 2 and any other value all load the normal
        // icon.
        switch (this.mode) {
            case 3:
                loaded = Assets.loadImage(this.itemId + "_large", false);
                break;
            case 1:
            case 2:
                loaded = Assets.loadImage(String.valueOf(this.itemId), false);
                break;
            default:
                loaded = Assets.loadImage(String.valueOf(this.itemId), false);
                break;
        }
        // A null or narrow icon leaves the previous icon and size untouched. When one is adopted,
        // contentWidth and contentHeight are re-read from it so they always match the bitmap.
        if (loaded != null && loaded.getWidth() > Assets.emptyImage.getWidth()) {
            this.icon       = loaded;
            this.contentWidth  = this.icon.getWidth();
            this.contentHeight = this.icon.getHeight();
        }
    }
}

package app.menu;

import app.callback.Callback;
import game.platform.Platform;

final class ImageLoader implements Callback {
    private String key;
    private ItemListForm dialog;

    ImageLoader(ItemListForm f, String k) {
        this.dialog = f;
        this.key = k;
    }

    /**
     * The dialog was sized with 10 pixels standing in for the icon. This swaps those 10 for the
     * icon height in the content, panel and bounds height, so a 32-pixel icon grows each by 22.
     */
    public final void invoke(Object data) {
        Object[] payload = (Object[]) data;
        String id = (String) payload[0];
        byte[] imageData = (byte[]) payload[1];

        // Only this loader's picture counts, and only once: the sizes below are swapped one time.
        if (!id.equals(key) || dialog.icon != null) {
            return;
        }
        dialog.icon = Platform.bitmapFactory.decode(imageData, 0, imageData.length);

        // update content height
        dialog.contentHeight -= 10;

        // update content height
        dialog.contentHeight += dialog.icon.getHeight();

        // update panel height
        dialog.panelHeight -= 10;

        // update panel height
        dialog.panelHeight += dialog.icon.getHeight();

        // update panel bounds
        dialog.setBounds(
            dialog.left, dialog.top,
            dialog.width, dialog.height - 10 + dialog.icon.getHeight());
    }
}

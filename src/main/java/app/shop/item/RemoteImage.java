/*
 * Represents a remotely hosted image with a name and a description, downloaded on first demand
 * through RemoteCache with itself as the Callback. image and getIcon return the decoded bitmap
 * once invoke has stored it, and Assets.emptyImage until then. At most one request is started,
 * unless imageUrl is null.
 */
package app.shop.item;

import app.callback.Callback;
import app.callback.ResourceSource;
import app.farm.scene.Assets;
import app.farm.scene.SceneUtil;
import app.remote.RemoteCache;
import app.remote.RemoteSession;

import game.platform.Bitmap;
import game.platform.Platform;

public final class RemoteImage implements Callback, ResourceSource {
    public boolean visible;
    private Bitmap img;
    public String name;
    public String imageUrl;
    public String description;
    public int imageId;
    private boolean scaled;
    private boolean requested;

    public final Bitmap image() {
        if (this.img != null) {
            return this.img;
        }
        if (!this.requested) {
            this.load(this.imageUrl);
        }
        return Assets.emptyImage;
    }

    public final String label() {
        return null;
    }

    public final String title() {
        return this.name;
    }

    public final String text() {
        return this.description;
    }

    public final String hint() {
        return null;
    }

    /**
     * With a null URL nothing is requested and requested stays false, so later calls try again.
     * Both paths return null.
     */
    private Bitmap load(String url) {
        if (url == null) {
            return null;
        }

        this.requested = true;

        RemoteSession.ensure();

        RemoteCache.open().fetch(url, this);
        RemoteCache.open().remember(this.imageId, url);
        return null;
    }

    public final void invoke(Object eventData) {
        Object[] pair = (Object[]) eventData;
        String url = (String) pair[0];
        byte[] bytes = (byte[]) pair[1];
        // Responses for any URL other than the current imageUrl are dropped.
        if (url.equals(this.imageUrl)) {
            this.img = Platform.bitmapFactory.decode(bytes, 0, bytes.length);
        }
    }

    /**
     * Once scaled, img holds the scaled bitmap, so later calls with doubled false, and image(),
     * also return it.
     */
    public final Bitmap getIcon(boolean doubled) {
        if (this.img != null) {
            // La imagen se escala una sola vez
            if (doubled && !this.scaled) {
                this.scaled = true;

                this.img = SceneUtil.scale(this.img);
            }
            return this.img;
        }
        if (!this.requested) {
            this.load(this.imageUrl);
        }
        return Assets.emptyImage;
    }

    public final Bitmap icon() {
        return null;
    }
}

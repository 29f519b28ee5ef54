/*
 * Drawable, sized view that GameCanvas paints through and that can be shown, hidden or toggled.
 */
package game.platform;

public interface Screen extends Sized {

    int getSize(int value);

    void paint(Painter painter);

    void show();

    void hide();

    void setVisible(boolean visible);
}

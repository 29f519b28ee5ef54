/*
 * Anything that reports an integer width and height.
 */
package game.platform;

public interface Sized {

    int getWidth();

    int getHeight();
}

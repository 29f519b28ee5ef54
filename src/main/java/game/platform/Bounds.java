/*
 * Exposes the minimum x and y coordinates of some region.
 */
package game.platform;

public interface Bounds {

    int getMinX();

    int getMinY();
}

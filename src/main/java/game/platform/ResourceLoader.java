/*
 * Opens a named resource as an input stream; Platform uses a UiText instance for it.
 */
package game.platform;

import java.io.InputStream;

public interface ResourceLoader {

    InputStream openStream(String name);
}

package app.farm;

import game.platform.ResourceLoader;

import java.io.InputStream;

/**
 * The platform's resource loader: opens the game's resources from the class path.
 */
public final class UiText implements ResourceLoader {

	public final InputStream openStream(String name) {
		return getClass().getResourceAsStream(name);
	}
}

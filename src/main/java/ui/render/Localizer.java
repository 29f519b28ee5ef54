package ui.render;

import game.platform.Platform;
import game.platform.PropertyLookup;

/**
 * Application properties (ProviderId, MIDlet-Version, the server's address) as the MIDlet's
 * descriptor gives them.
 */
public final class Localizer implements PropertyLookup {

	public final String lookup(String key) {
		return Platform.midlet.getAppProperty(key);
	}
}

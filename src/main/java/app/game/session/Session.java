package app.game.session;

/**
 * Session values read at start.
 */
public final class Session {

	/** Distributor code from the ProviderId property. */
	public static int providerId;
}

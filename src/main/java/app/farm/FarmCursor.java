package app.farm;

/**
 * Eased scroll position: step() moves current half-way toward target, and onto it once the
 * remaining distance is a single pixel.
 */
public final class FarmCursor {
	public int current;
	public int target;

	public final void step() {
		int d = (target - current) / 2;
		if (d == 0) {
			current = target;
		} else {
			current += d;
		}
	}
}

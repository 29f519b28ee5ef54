package app.farm.scene;

/**
 * Hands out the pen of each new farm animal (0, 1 or 2, the pens of Animal.penPoints) in turn, so
 * the animals spread over the three pens.
 */
public final class PenPicker {

	private int next;

	public int pick() {
		final int pen = next;
		next = (next + 1) % 3;
		return pen;
	}
}

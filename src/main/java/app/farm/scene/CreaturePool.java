package app.farm.scene;

import app.animal.Animal;

import java.util.Vector;

/**
 * The nest of the farm: kind 1 eggs lie on a ring around its origin until they hatch. Animal
 * places a hatched chick near the origin and counts the eggs with the kind 1 animals.
 */
public final class CreaturePool {

	public int originX;
	public int originY;
	/** The eggs (stage 0 Animals) lying in the nest. */
	public Vector ringPoints = new Vector();

	public CreaturePool(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
	}

	/** Lays an egg on the next place of the ring, six places 16 px apart around the origin. */
	public void add(Animal egg) {
		final int place = ringPoints.size() % 6;
		egg.originX = originX - 24 + (place % 3) * 16;
		egg.originY = originY - 20 + (place / 3) * 14;
		ringPoints.addElement(egg);
	}

	/** Takes the hatched egg of the given home id out of the nest. */
	public void faceTowards(int homeId) {
		for (int i = ringPoints.size(); --i >= 0; ) {
			if (((Animal) ringPoints.elementAt(i)).data.homeId == homeId) {
				ringPoints.removeElementAt(i);
			}
		}
	}
}

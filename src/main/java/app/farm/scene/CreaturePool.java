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
	public Vector eggs = new Vector();

	public CreaturePool(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
	}

	/** Lays an egg on the next place of the ring, six places 16 px apart around the origin. */
	public void add(Animal egg) {
		final int place = eggs.size() % 6;
		egg.originX = originX - 24 + (place % 3) * 16;
		egg.originY = originY - 20 + (place / 3) * 14;
		eggs.addElement(egg);
	}

	/** Takes the hatched egg of the given home id out of the nest. */
	public void removeEgg(int homeId) {
		for (int i = eggs.size(); --i >= 0; ) {
			if (((Animal) eggs.elementAt(i)).data.homeId == homeId) {
				eggs.removeElementAt(i);
			}
		}
	}
}

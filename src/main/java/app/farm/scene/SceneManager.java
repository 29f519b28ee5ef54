package app.farm.scene;

import app.animal.Animal;
import app.battle.avatar.Avatar;
import app.battle.avatar.Tile;
import app.cache.Popup;
import app.farm.FarmScreen;
import app.ui.App;
import app.ui.command.CommandMenu;
import java.util.Vector;

/**
 * Static registry of the current scene: its tiles (avatars, placed items, animals), camera and
 * hover state.
 */
public final class SceneManager {

	/** Every tile of the scene, kept in depth order by refresh. */
	public static Vector entities = new Vector();
	/** The farm animals of the scene. */
	public static Vector animals = new Vector();
	/** Translation from scene to screen coordinates. */
	public static int cameraX;
	public static int cameraY;
	public static int mapWidth = 640;
	public static int sceneType;
	/** Set while a tile is hovered; paused NPCs and animals stay paused until it clears. */
	public static Tile hoverTarget;
	public static boolean hoverEnabled = true;
	/** The tile under the throw aim. */
	public static Tile pendingTarget;

	/** Readies the scene's asset holder; the loading task calls it first. */
	public static void init() {
		Assets.init();
	}

	/**
	 * Moves the camera onto the tile the view follows (the command menu's cursor, else the local
	 * avatar), held inside the map; a map narrower than the screen
	 * is centred with bars at the sides.
	 */
	public static void updateLetterbox() {
		Tile follow = CommandMenu.cursor != null ? CommandMenu.cursor : Avatar.localAvatar;
		if (mapWidth <= App.screenWidth) {
			cameraX = (App.screenWidth - mapWidth) >> 1;
		} else if (follow != null) {
			cameraX = SceneUtil.clamp(App.centerX - follow.originX, App.screenWidth - mapWidth, 0);
		}
		cameraY = 0;
	}

	/** Blocking tiles other than avatars hold their diamond. */
	public static boolean isBlocked(int x, int y) {
		for (int i = 0; i < entities.size(); i++) {
			Tile tile = (Tile) entities.elementAt(i);
			if (tile.blocking != 0 && tile.kind != 1 && tile.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	/** The nearest free spot, searched on growing squares in 4-px steps. */
	public static int[] findFreeSpot(int x, int y) {
		for (int r = 4; r < 400; r += 4) {
			for (int dx = -r; dx <= r; dx += 4) {
				for (int dy = -r; dy <= r; dy += 4) {
					if ((dx == -r || dx == r || dy == -r || dy == r)
							&& !isBlocked(x + dx, y + dy)) {
						return new int[] { x + dx, y + dy };
					}
				}
			}
		}
		return new int[] { x, y };
	}

	public static Avatar findPlayerById(int playerId) {
		for (int i = 0; i < entities.size(); i++) {
			Object o = entities.elementAt(i);
			if (o instanceof Avatar && ((Avatar) o).playerId == playerId) {
				return (Avatar) o;
			}
		}
		return null;
	}

	/** The first player avatar that is not the local one. */
	public static Avatar findOtherPlayer() {
		for (int i = 0; i < entities.size(); i++) {
			Object o = entities.elementAt(i);
			if (o instanceof Avatar && ((Avatar) o).type == 0 && !((Avatar) o).local) {
				return (Avatar) o;
			}
		}
		return null;
	}

	public static void addEntity(Tile tile) {
		entities.addElement(tile);
		refresh();
	}

	public static void removeEntity(Tile tile) {
		entities.removeElement(tile);
		animals.removeElement(tile);
		if (hoverTarget == tile) {
			hoverTarget = null;
		}
		if (pendingTarget == tile) {
			pendingTarget = null;
		}
	}

	/** Drops every tile, for a new scene. */
	public static void clear() {
		entities.removeAllElements();
		animals.removeAllElements();
		creaturePool.eggs.removeAllElements();
		hoverTarget = null;
		pendingTarget = null;
	}

	/** Re-sorts the tiles by depth (centerY), back to front. */
	public static void refresh() {
		synchronized (entities) {
			int size = entities.size();
			for (int i = 1; i < size; i++) {
				Tile tile = (Tile) entities.elementAt(i);
				int j = i - 1;
				while (j >= 0 && ((Tile) entities.elementAt(j)).centerY > tile.centerY) {
					entities.setElementAt(entities.elementAt(j), j + 1);
					j--;
				}
				entities.setElementAt(tile, j + 1);
			}
		}
	}

	/** Shows the game screen with its HUD again. */
	public static void startHud() {
		Popup.switchTo(FarmScreen.getInstance());
	}

	/** Gives a screen the scene's font. */
	public static void configureRenderer(Popup popup) {
		popup.softKeyFont = Assets.textFont;
	}

	/** The nest of the farm's eggs (Animal; filled by the farm messages, group 13). */
	public static CreaturePool creaturePool = new CreaturePool(60, 255);

	/** Puts a farm animal into the animal list and the drawn tiles (Animal's hatch, group 13). */
	public static void addCreature(Animal animal) {
		animals.addElement(animal);
		if (!entities.contains(animal)) {
			addEntity(animal);
		}
	}

	/** The farm animal or egg with the given serial (ListScreen's animal list, group 13). */
	public static Animal findCreature(String serial) {
		for (int i = 0; i < entities.size(); i++) {
			Object o = entities.elementAt(i);
			if (o instanceof Animal && serial.equals(((Animal) o).data.serial)) {
				return (Animal) o;
			}
		}
		return null;
	}
}

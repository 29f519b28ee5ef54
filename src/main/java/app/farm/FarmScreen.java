package app.farm;

import app.animal.Animal;
import app.battle.BattleState;
import app.battle.MiniGame;
import app.battle.avatar.Avatar;
import app.battle.avatar.GameFlags;
import app.battle.avatar.Tile;
import app.cache.Dialog;
import app.cache.Popup;
import app.event.Event;
import app.farm.scene.SceneManager;
import app.farm.scene.SceneUtil;
import app.menu.Globals;
import app.menu.MenuScreen;
import app.net.GameHelper;
import app.shop.item.StoreItem;
import app.ui.App;
import app.ui.chat.ChatScreen;
import app.ui.chat.UiPainter;
import java.util.Vector;

/**
 * The game screen: the scene's tiles updated and drawn in depth order, the local avatar walking
 * with the arrow keys, and the HUD. Left soft key: the menu (poses, throw).
 */
public final class FarmScreen extends Popup {
	private static FarmScreen instance;
	private Event menuEvent;
	private Event cancelEvent;

	/** Loads the avatars' shared images (it switches the image pack, so after the default pack's loads). */
	public FarmScreen() {
		screenName = "FARM_SCREEN";
		Avatar.loadImages();
		MiniGame.loadSprites();
	}

	public static FarmScreen getInstance() {
		if (instance == null) {
			instance = new FarmScreen();
		}
		return instance;
	}

	/** The soft keys; the throw command goes on the fire key while the aim is on a target. */
	public void createCommands() {
		menuEvent = new Event(1, GameHelper.getText(275), this);
		cancelEvent = new Event(2, GameHelper.getText(103), this);
		GameFlags.throwKey = new Event(3, "Ném", this);
		GameFlags.throwScreen = this;
		leftEvent = menuEvent;
	}

	public void invoke(Object arg) {
		int code = ((Event) ((Object[]) arg)[0]).code;
		Avatar me = Avatar.localAvatar;
		switch (code) {
		case 1:
			Vector events = new Vector();
			events.addElement(new Event(4, "Biểu cảm", this));
			events.addElement(new Event(5, "Ném", this));
			events.addElement(new Event(6, "Chat", this));
			events.addElement(new Event(7, "Cửa hàng", this));
			events.addElement(new Event(9, GameHelper.getText(220), this));
			if (me != null && (me.miniGame != null || holdsRod(me))) { // fishing
				events.addElement(new Event(8, "Câu cá", this));
			}
			openMenu(events, 0);
			break;
		case 6: // the chat panel over the scene
			show(new ChatScreen());
			break;
		case 7: // ask the server for the shop
			UiText.openScreen((byte) 6);
			Dialog.showDefaultMessage();
			break;
		case 9: // the outfit of the hovered avatar, else the own
			Avatar a = SceneManager.hoverTarget instanceof Avatar ? (Avatar) SceneManager.hoverTarget : me;
			MenuScreen.screen.showAvatar(a.playerId, a.style, a.displayName);
			break;
		case 2:
			GameFlags.setAiming(false);
			rightEvent = null;
			break;
		case 3:
			me.aimer.select();
			break;
		case 4:
			Vector poses = new Vector();
			for (int pose = 1; pose <= 14; pose++) {
				poses.addElement(new Event(100 + pose, String.valueOf(pose), this));
			}
			openMenu(poses, 0);
			break;
		case 5:
			GameFlags.setAiming(true);
			rightEvent = cancelEvent;
			break;
		case 8: // ask to fish: 10/7
			if (me.miniGame == null) {
				me.miniGame = new MiniGame(me.originX, me.originY, me);
			}
			me.miniGame.sendAction();
			break;
		default:
			me.setPose(code - 100, true);
		}
	}

	public boolean handleKey(int type, int code) {
		int key = code == -1 ? GameFlags.KEY_UP : code == -2 ? GameFlags.KEY_DOWN
				: code == -3 ? GameFlags.KEY_LEFT : code == -4 ? GameFlags.KEY_RIGHT : -1;
		if (key >= 0 && type == 1) {
			GameFlags.keysDown[key] = false;
		}
		if (super.handleKey(type, code)) {
			return true;
		}
		if (key >= 0 && type == 0) {
			GameFlags.keysDown[key] = true;
		}
		return key >= 0;
	}

	public void update() {
		super.update();
		Avatar me = Avatar.localAvatar;
		if (me != null) {
			if (me.aimer != null && GameFlags.aiming) {
				me.aimer.update();
			} else {
				int dx = (GameFlags.keysDown[GameFlags.KEY_RIGHT] ? 4 : 0) - (GameFlags.keysDown[GameFlags.KEY_LEFT] ? 4 : 0);
				int dy = (GameFlags.keysDown[GameFlags.KEY_DOWN] ? 4 : 0) - (GameFlags.keysDown[GameFlags.KEY_UP] ? 4 : 0);
				if ((dx != 0 || dy != 0) && !GameFlags.fishing) { // held still through its fishing round
					if (me.miniGame != null) { // walks away from an idle rod: back in hand, the next ask casts here
						if (me.miniGame.carriedItem != null) {
							me.addItem(me.miniGame.carriedItem);
						}
						me.miniGame = null;
					}
					me.tryMove(dx, dy, dx > 0 ? 1 : dx < 0 ? -1 : 0);
				} else {
					me.moving = false;
				}
			}
		}
		updateTiles();
		if (BattleState.inDuelRoom) { // the duel room: its command on the right soft key
			rightEvent = BattleState.currentCommand;
			BattleState.advanceFloatingTexts();
		}
		updateHover(me);
		SceneManager.refresh();
		SceneManager.updateLetterbox();
	}

	/**
	 * The nearest NPC, placed item or animal within 30 px across and 15 px deep of the local
	 * avatar is hovered; an NPC or animal stops there until the hover clears.
	 */
	private void updateHover(Avatar me) {
		Tile hover = null;
		if (me != null && SceneManager.hoverEnabled) {
			int best = Integer.MAX_VALUE;
			Vector tiles = SceneManager.entities;
			for (int i = 0; i < tiles.size(); i++) {
				Tile t = (Tile) tiles.elementAt(i);
				int dx = SceneUtil.abs(t.originX - me.originX);
				int dy = SceneUtil.abs(t.originY - me.originY);
				if (t != me && t.kind != 3 && !(t instanceof Avatar && ((Avatar) t).type == 0)
						&& dx < 30 && dy < 15 && dx + dy < best) {
					best = dx + dy;
					hover = t;
				}
			}
		}
		if (hover != SceneManager.hoverTarget) {
			SceneManager.hoverTarget = hover;
			if (hover instanceof Avatar) {
				((Avatar) hover).setPaused(true);
			} else if (hover instanceof Animal) {
				((Animal) hover).setPaused(true);
			}
		}
	}

	public void render() {
		drawTiles();
		if (BattleState.inDuelRoom) {
			BattleState.drawEffects();
		}
		UiPainter.drawStatus(Globals.primaryItem, Globals.primaryItem.maxCount > 0);
		super.render();
	}

	/** True when the avatar carries a fishing rod (item type 5). */
	private static boolean holdsRod(Avatar a) {
		for (int i = 0; i < a.items.size(); i++) {
			if (((StoreItem) a.items.elementAt(i)).itemType == 5) {
				return true;
			}
		}
		return false;
	}

	/** Moves the scene's tiles and the fishing of their avatars; the command menu's screens too. */
	public static void updateTiles() {
		Vector tiles = SceneManager.entities;
		for (int i = tiles.size() - 1; i >= 0; i--) {
			((Tile) tiles.elementAt(i)).update();
			if (tiles.elementAt(i) instanceof Avatar && ((Avatar) tiles.elementAt(i)).miniGame != null) {
				((Avatar) tiles.elementAt(i)).miniGame.update();
			}
		}
	}

	/** The grass, then the scene's tiles in depth order, the hovered one outlined; the command menu's screens too. */
	public static void drawTiles() {
		App.painter.setColor(0x6DAA45);
		App.painter.fillRect(0, 0, App.screenWidth, App.screenHeight);
		App.painter.translate(SceneManager.cameraX, SceneManager.cameraY);
		Vector tiles = SceneManager.entities;
		for (int i = 0; i < tiles.size(); i++) {
			Tile t = (Tile) tiles.elementAt(i);
			if (t == SceneManager.hoverTarget) {
				t.drawOutline(true);
			}
			t.draw();
			if (t instanceof Avatar && ((Avatar) t).miniGame != null) {
				((Avatar) t).miniGame.render();
			}
		}
		App.painter.translate(-SceneManager.cameraX, -SceneManager.cameraY);
	}
}

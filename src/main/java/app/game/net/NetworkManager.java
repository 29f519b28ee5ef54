package app.game.net;

/*
 * Incoming messages (server -> client), the whole protocol in one table.
 * Frames as ReadLoop reads them: int length (counting the flag byte), flag byte (1 = TEA, else plain),
 * then [type byte][group byte][sub byte][fields]. Fields are read in order with DataInputStream:
 * int = readInt, byte = readByte, bool = readByte != 0, UTF = readUTF, X[] = int count then the items.
 *
 * type group/sub fields                                              goes to
 * ---- --------- --------------------------------------------------- -------------------------------------
 * 122  1/1       int id, bool persistent, UTF text                   MessageHandler.handlePacket: yes/no box,
 *                                                                    answered by 122 [1][2] int id, bool
 * 122  1/5       int menuType, bool fullScreen, byte replace, UTF title,
 *                {int serverId, UTF title, UTF subtitle, UTF icon, UTF altIcon, byte iconType, UTF downloadUrl}[]
 *                                                                    MessageHandler: list (ListScreen), a row picked
 *                                                                    -> 122 [2][6] int menuType, int serverId
 * 122  1/9       int id, bool replace, byte fullHeight, UTF title, UTF image, UTF[] options
 *                                                                    MessageHandler: prompt with a text field (image =
 *                                                                    picture name, " " none) -> 122 [1][9] int id, UTF text
 * 122  1/15      as 1/5                                              MessageHandler: vote list; "Vote" -> 122 [2][6]
 * 122  2/3       int pageId, bool replace, int nextPage, UTF title, UTF image, UTF[] options
 *                                                                    MessageHandler: paged message (image = picture name);
 *                                                                    "<<<"/">>>" -> 122 [2][3] int nextPage
 * 122  2/4       int id, bool replace, UTF title, byte n, n x {UTF label, byte mode}
 *                                                                    MessageHandler: form of text fields; "Xong"
 *                                                                    -> 122 [2][4] int id, int n, n x UTF text
 * 108  1/40      UTF title, UTF text                                 Dispatcher.openSmsForm: SMS compose form
 * 108  4/3       int playerId, the items as in 9/2                   MenuScreen.screen.itemsReceiver (ItemsReceiver): the
 *                                                                    avatar preview's items (client: [4][3] int id)
 * 108  9/1       int id, UTF name, int coins, int level, int progress, int count, int maxCount, byte style,
 *                int roomId, int sceneType, int mapWidth
 *                                                                    a new scene: Globals.primaryItem (RemoteItem),
 *                                                                    Globals.roomId = roomId, SceneManager cleared
 * 108  9/2       int playerId, byte type (0 player, 1..4 NPC), UTF name, byte style, int level, int x, int y,
 *                byte mapIndex, byte nodeIndex, {int itemType, UTF iconKey, int minLevel, int x, int y,
 *                int itemId, byte tier, bool selected}[]             an avatar enters: new Avatar, setItems, into
 *                                                                    the scene; the own id -> Avatar.setLocalAvatar
 * 108  9/3       int playerId                                        the avatar leaves the scene
 * 108  9/5       int playerId, byte direction, int n, n x {short x, short y}
 *                                                                    a remote path: Avatar path/pathIndex/direction
 *                                                                    (the client sends 108 [9][5] int roomId,
 *                                                                    int playerId, byte facing, int n, n x {short, short})
 * 108  9/16      int playerId, byte pose                             Avatar.setPose(pose, false) (client: [9][16] byte pose)
 * 108  9/20      int playerId, byte icon, UTF text                   Avatar.openAction
 * 108  9/21      int playerId, UTF text                              Avatar.setText: the chat bubble
 * 108  9/33      int throwerId, int targetId, byte style, UTF text   a throw: the local thrower's echo (its aimer)
 *                                                                    or others (a new ThrowAimer) -> focusOn
 *                                                                    (client: [9][33] int targetId, int x, int y)
 * 108  9/40      int itemId, UTF iconKey, int x, int y, int width, int height
 *                                                                    an object placed in the scene (a blocking
 *                                                                    StoreItem, a throw target)
 * 108  10/1      int playerId                                        fishing starts (the answer to the client's
 *                                                                    108 [10][7]): the avatar's MiniGame (made if
 *                                                                    missing, a remote one paused), start()
 * 108  10/2      int playerId, byte kind (0 nothing, 1 reward, else a catch), UTF text, int id, UTF title,
 *                int level, UTF subtitle, UTF detail                 MiniGame.setResult: the reel-in and its message
 * 108  11/0      (nothing)                                           open the bet reel game: new BetGameScreen
 *                                                                    (none while one is up)
 * 108  11/1      (nothing)                                           the spin is taken (the answer to the client's
 *                                                                    108 [11][1] int bet): BetGameScreen.startRound
 * 108  11/2      int outcome (0 loss, -1 failed, else win), int prize, int[3] row0, int[3] row1 (symbols 1..6)
 *                                                                    BetGameScreen.setResult: the reels stop there
 * 108  19/0      int turnLimit (s), int hostId                       enter the duel room: BattleState.loadResources,
 *                                                                    inDuelRoom, turnLimit, setHost,
 *                                                                    updateCommands (client: [19][2] int roomId,
 *                                                                    int bet; [19][7] int roomId; [19][9] int roomId,
 *                                                                    int playerId; [19][1] int roomId, byte ready)
 * 108  19/1      int playerId, bool ready                            Avatar.ready, updateCommands
 * 108  19/2      (nothing)                                           the bet is taken: the wait box closes
 * 108  19/3      int hostId                                          a new host: setHost, updateCommands
 * 108  19/4      int actorId, int markedId                           a turn: markedId (the HP bar), beginTurn
 * 108  19/5      int attackerId, int energy, int stamina, int defenderId, int energy, int stamina,
 *                int damage, int type (10, 11, else), int hits       a hit: updateAttacker, updateDefender, startAnimation
 * 108  19/6      int playerId                                        BattleState.startSpecial
 * 108  19/7      int firstActorId                                    the match starts: firstActorId, beginSelection
 * 108  19/9      (nothing)                                           out of the room (left or kicked): unloadResources
 * 108  1/97      (nothing)                                           ProfileForm: pick a look, type a name,
 *                                                                    answered by 108 [1][97] UTF name, byte look
 * 108  5/1       UTF from ("name" or "sender>recipient"), UTF text   ChatScreen.addMessage: a chat line
 *                                                                    (the client sends 108 [5][1] UTF route, UTF text)
 * 108  5/2       UTF text                                            MessagePopup.show: a notice (toast)
 * 108  6/1       byte tab, {int itemId, UTF name, int price, int price2, UTF pictureUrl, bool locked,
 *                 int power, int itemType, byte gender (1, 0, -1 both), UTF slotNote, UTF statText}[]
 *                                                                    ShopScreen.open: the shop's items; buy and
 *                                                                    sell answer 108 [6][2] / [6][3] int itemId
 *                                                                    (the client asks for the shop with 108 [1][6])
 * 108  13/1      {int typeCode, byte stage, byte gender, UTF serial, int health, int mood, int price,
 *                 int weight, UTF nickname, int timeLeft (ms), int ownerId, int homeId}[]
 *                                                                    the farm's animals: Animal.createAnimal,
 *                                                                    into the scene (a kind-1 egg into the nest)
 * 108  13/2      UTF serial, byte stage                              growth: Animal.transform, swapped in the scene
 * 108  13/3      byte location (0 kind 1 at the avatar, else trough) feed: Animal.scatterAnimals
 * 108  13/4      int kind                                            call: Animal.notifyAnimals
 * 108  13/5      UTF serial, UTF text                                speech: Animal.say
 * 108  13/6      UTF serial, byte action (1 selector, 2 cursor)      marker: Animal.setAction
 * 108  13/7      UTF serial, int id, UTF text                        Animal.onMenuAction
 * 108  13/8      UTF title, {UTF serial, UTF title, UTF subtitle}[]  the list of animals (ListScreen type 6, rows
 *                                                                    named by serial): a pick -> Animal.drawInfo
 */

import app.animal.Animal;
import app.battle.BattleState;
import app.battle.MiniGame;
import app.battle.ThrowAimer;
import app.battle.avatar.Avatar;
import app.battle.avatar.GameFlags;
import app.farm.RemoteItem;
import app.menu.Globals;
import app.cache.Dialog;
import app.cache.Popup;
import app.game.bet.BetGameScreen;
import app.farm.FarmScreen;
import app.farm.scene.SceneManager;
import app.handler.MessageHandler;
import app.menu.MenuScreen;
import app.handler.ItemInfo;
import app.net.Dispatcher;
import app.net.GameHelper;
import app.shop.item.StoreItem;
import app.shop.screen.ShopScreen;
import app.ui.chat.ChatScreen;
import app.ui.chat.MessagePopup;
import app.ui.chat.ProfileForm;
import app.net2.Message;
import app.net2.MessageListener;
import app.net2.NetworkConnection;
import app.net2.ReadLoop;
import app.net2.WriteLoop;
import app.ui.App;
import game.platform.Platform;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Owns the game server connection and hands what the server sends to the App thread.
 */
public final class NetworkManager implements MessageListener {

	public static NetworkManager manager;

	public NetworkConnection connection;
	private Vector inbox = new Vector();
	private boolean connectStarted;
	private boolean connectFailed;

	public NetworkManager() {
		this.connection = new NetworkConnection();
		this.connection.listener = this;
		this.connection.setReader(new ReadLoop(this.connection));
		this.connection.setWriter(new WriteLoop(this.connection));
		GameHelper.connection = this.connection;
	}

	/**
	 * Connects to the server the JAD names (Server-Host, Server-Port).
	 */
	public void connect() {
		this.connectStarted = true;
		this.connection.connect(Platform.propertyLookup.lookup("Server-Host"),
				Integer.parseInt(Platform.propertyLookup.lookup("Server-Port")));
	}

	/** Network thread: queued for the App thread. */
	public void onMessage(Message message) {
		this.inbox.addElement(message);
	}

	/** Could not connect. */
	public void onConnectFailed() {
		this.connectFailed = true;
	}

	/** The connection dropped while reading. */
	public void onConnectionLost() {
		this.connectFailed = true;
	}

	public void onReady() {
	}

	/**
	 * App thread, once a frame: connects once the game screen is up, then runs the queued messages.
	 */
	public void processIncoming() {
		if (!this.connectStarted && App.currentScreen instanceof FarmScreen) {
			this.connect();
		}
		while (!this.inbox.isEmpty()) {
			Message m = (Message) this.inbox.elementAt(0);
			this.inbox.removeElementAt(0);
			this.route(m);
		}
		if (this.connectFailed) {
			this.connectFailed = false;
			Dialog.showError(GameHelper.getText(82));
		}
	}

	private void route(Message m) {
		if (m.type == 122) {
			MessageHandler.handlePacket(m);
			return;
		}
		if (m.type != 108) {
			return;
		}
		try {
			DataInputStream in = m.getInput();
			int group = in.readByte();
			int sub = in.readByte();
			switch (group) {
			case 1: // profile; SMS form
				switch (sub) {
				case 40:
					Dispatcher.openSmsForm(in.readUTF(), in.readUTF());
					break;
				case 97:
					new ProfileForm().show(true);
					break;
				}
				break;
			case 4: // avatar preview: the answer to the client's 108 [4][3] int id
				if (sub == 3) {
					MenuScreen.screen.itemsReceiver.invoke(new Object[] { new Integer(in.readInt()), readItems(in) });
				}
				break;
			case 5: // chat line / notice
				switch (sub) {
				case 1:
					ChatScreen.addMessage(in.readUTF(), in.readUTF());
					break;
				case 2:
					MessagePopup.show(in.readUTF());
					break;
				}
				break;
			case 6: // shop
				switch (sub) {
				case 1:
					byte tab = in.readByte();
					Vector items = new Vector();
					for (int n = in.readInt(); n > 0; n--) {
						StoreItem item = new StoreItem();
						item.itemId = in.readInt();
						item.baseName = in.readUTF();
						item.price = in.readInt();
						item.price2 = in.readInt();
						item.pictureUrl = in.readUTF();
						item.locked = in.readByte() != 0;
						item.power = in.readInt();
						item.itemType = in.readInt();
						item.gender = in.readByte();
						item.slotNote = in.readUTF();
						item.statText = in.readUTF();
						item.updateText();
						items.addElement(item);
					}
					ShopScreen.open(tab, items);
					break;
				}
				break;
			case 9: // scene & throw
				switch (sub) {
				case 1: {
					RemoteItem me = new RemoteItem();
					me.id = in.readInt();
					me.name = in.readUTF();
					me.coins = in.readInt();
					me.level = in.readInt();
					me.progress = in.readInt();
					me.count = in.readInt();
					me.maxCount = in.readInt();
					me.style = in.readByte();
					Globals.primaryItem = me;
					Globals.roomId = in.readInt();
					SceneManager.clear();
					SceneManager.sceneType = in.readInt();
					SceneManager.mapWidth = in.readInt();
					break;
				}
				case 2: {
					Avatar a = new Avatar(in.readInt(), in.readByte());
					a.displayName = in.readUTF();
					a.style = in.readByte();
					a.level = in.readInt();
					a.originX = in.readInt();
					a.originY = in.readInt();
					a.mapIndex = in.readByte();
					a.nodeIndex = in.readByte();
					a.setItems(readItems(in));
					a.computeLayout();
					if (a.local) {
						Avatar.setLocalAvatar(a);
					}
					SceneManager.addEntity(a);
					break;
				}
				case 3:
					SceneManager.removeEntity(SceneManager.findPlayerById(in.readInt()));
					break;
				case 5: {
					Avatar a = SceneManager.findPlayerById(in.readInt());
					a.direction = in.readByte();
					short[][] path = new short[in.readInt()][2];
					for (int i = 0; i < path.length; i++) {
						path[i][0] = in.readShort();
						path[i][1] = in.readShort();
					}
					a.path = path;
					a.pathIndex = -1;
					break;
				}
				case 16: {
					Avatar a = SceneManager.findPlayerById(in.readInt());
					a.setPose(in.readByte(), false);
					break;
				}
				case 20: {
					Avatar a = SceneManager.findPlayerById(in.readInt());
					a.openAction(in.readByte(), in.readUTF());
					break;
				}
				case 21: {
					Avatar a = SceneManager.findPlayerById(in.readInt());
					a.setText(in.readUTF());
					break;
				}
				case 33: {
					Avatar thrower = SceneManager.findPlayerById(in.readInt());
					int target = in.readInt();
					byte style = in.readByte();
					String text = in.readUTF();
					if (thrower.local) {
						Dialog.dismissCurrent();
						thrower.aimer.focusOn(target, style, text);
					} else {
						thrower.aimer = new ThrowAimer(thrower);
						thrower.aimer.focusOn(target, style, text);
					}
					break;
				}
				case 40: {
					StoreItem item = new StoreItem();
					item.itemId = in.readInt();
					item.iconKey = in.readUTF();
					item.originX = in.readInt();
					item.originY = in.readInt();
					item.width = in.readInt();
					item.height = in.readInt();
					item.offsetX = -(item.width >> 1);
					item.offsetY = -(item.height >> 1);
					item.computeLayout();
					SceneManager.addEntity(item);
					break;
				}
				}
				break;
			case 10: // fishing
				switch (sub) {
				case 1: {
					Avatar a = SceneManager.findPlayerById(in.readInt());
					if (a.miniGame == null) {
						a.miniGame = new MiniGame(a.originX, a.originY, a);
					}
					if (a.local) {
						Dialog.dismissCurrent();
						GameFlags.fishing = true;
					} else {
						a.setPaused(true);
					}
					a.miniGame.start();
					break;
				}
				case 2: {
					Avatar a = SceneManager.findPlayerById(in.readInt());
					a.miniGame.setResult(in.readByte(), in.readUTF(), in.readInt(), in.readUTF(), in.readInt(),
							in.readUTF(), in.readUTF());
					break;
				}
				}
				break;
			case 11: // bet game
				switch (sub) {
				case 0:
					if (!(App.currentScreen instanceof BetGameScreen)) {
						Popup.switchTo(new BetGameScreen());
					}
					break;
				case 1:
					((BetGameScreen) App.currentScreen).startRound();
					break;
				case 2: {
					int outcome = in.readInt();
					int prize = in.readInt();
					int[][] rows = new int[2][];
					for (int r = 0; r < 2; r++) {
						rows[r] = new int[in.readInt()];
						for (int i = 0; i < rows[r].length; i++) {
							rows[r][i] = in.readInt();
						}
					}
					((BetGameScreen) App.currentScreen).setResult(outcome, prize, rows[0], rows[1]);
					break;
				}
				}
				break;
			case 13: // farm animals
				switch (sub) {
				case 1:
					for (int n = in.readInt(); n > 0; n--) {
						Animal.AnimalData d = new Animal.AnimalData();
						d.typeCode = in.readInt();
						d.stage = in.readByte();
						d.gender = in.readByte();
						d.serial = in.readUTF();
						d.health = in.readInt();
						d.mood = in.readInt();
						d.price = in.readInt();
						d.weight = in.readInt();
						d.nickname = in.readUTF();
						d.timeLeft = in.readInt();
						d.ownerId = in.readInt();
						d.homeId = in.readInt();
						Animal a = Animal.createAnimal(d);
						if (a.getKind() == 1 && d.stage == 0) {
							SceneManager.creaturePool.add(a);
							SceneManager.addEntity(a);
						} else {
							SceneManager.addCreature(a);
						}
					}
					break;
				case 2: {
					Animal old = SceneManager.findCreature(in.readUTF());
					byte oldStage = old.data.stage;
					Animal grown = Animal.transform(old, in.readByte());
					if (grown != null) {
						SceneManager.removeEntity(old);
						SceneManager.addCreature(grown);
						Animal.releaseAssets(old.getKind(), oldStage, old.data.gender);
					}
					break;
				}
				case 3:
					Animal.scatterAnimals(in.readByte());
					break;
				case 4:
					Animal.notifyAnimals(in.readInt());
					break;
				case 5:
					SceneManager.findCreature(in.readUTF()).say(in.readUTF());
					break;
				case 6:
					SceneManager.findCreature(in.readUTF()).setAction(in.readByte());
					break;
				case 7:
					SceneManager.findCreature(in.readUTF()).onMenuAction(in.readInt(), in.readUTF());
					break;
				case 8: {
					String title = in.readUTF();
					Vector rows = new Vector();
					for (int n = in.readInt(); n > 0; n--) {
						ItemInfo row = new ItemInfo();
						row.name = in.readUTF();
						row.title = in.readUTF();
						row.subtitle = in.readUTF();
						row.iconType = 1;
						rows.addElement(row);
					}
					MenuScreen.screen.showItems((byte) 6, 0, title, rows, false, false, null, null, null);
					break;
				}
				}
				break;
			case 19: // duel room
				switch (sub) {
				case 0:
					BattleState.loadResources();
					BattleState.inDuelRoom = true;
					BattleState.turnLimit = in.readInt();
					BattleState.setHost(in.readInt());
					BattleState.updateCommands();
					break;
				case 1: {
					Avatar a = SceneManager.findPlayerById(in.readInt());
					a.ready = in.readByte() != 0;
					if (a.local) {
						Dialog.dismissCurrent();
					}
					BattleState.updateCommands();
					break;
				}
				case 2:
					Dialog.dismissCurrent();
					break;
				case 3:
					BattleState.setHost(in.readInt());
					BattleState.updateCommands();
					break;
				case 4: {
					int actor = in.readInt();
					BattleState.markedId = in.readInt();
					BattleState.beginTurn(actor);
					break;
				}
				case 5:
					BattleState.updateAttacker(in.readInt(), in.readInt(), in.readInt());
					BattleState.updateDefender(in.readInt(), in.readInt(), in.readInt(), in.readInt());
					BattleState.startAnimation(in.readInt(), in.readInt());
					break;
				case 6:
					BattleState.startSpecial(in.readInt());
					break;
				case 7:
					Dialog.dismissCurrent();
					BattleState.firstActorId = in.readInt();
					BattleState.beginSelection();
					break;
				case 9: {
					Dialog.dismissCurrent();
					BattleState.unloadResources();
					FarmScreen farm = FarmScreen.getInstance();
					farm.createCommands();
					farm.rightEvent = null;
					break;
				}
				}
				break;
			}
		} catch (Exception e) {
		}
	}

	/** An avatar's items, as 9/2 and 4/3 send them. */
	private static Vector readItems(DataInputStream in) throws Exception {
		Vector items = new Vector();
		for (int n = in.readInt(); n > 0; n--) {
			StoreItem item = new StoreItem(in.readInt(), 0, 0, 0, null, null);
			item.iconKey = in.readUTF();
			item.minLevel = in.readInt();
			item.originX = in.readInt();
			item.originY = in.readInt();
			item.itemId = in.readInt();
			item.tier = in.readByte();
			item.selected = in.readByte() != 0;
			items.addElement(item);
		}
		return items;
	}
}

/*
 * Drives the running game against the shared GameServerStub and a local picture server to check
 * the shop screen. receive pushes a shop message with three items, then waits frames until the
 * shop screen shows a new list. picture reads the open details dialog's private icon by reflection
 * and waits for the download to arrive. The tests rely on the picture directory holding one 24x30
 * PNG, written before the class runs, and on no file being served for the third item's URL.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.Live.key;
import static support.Live.next;
import static support.Live.stub;

import app.cache.Panel;
import app.cache.Popup;
import app.net.GameHelper;
import app.shop.item.StoreItem;
import app.shop.screen.ShopScreen;
import app.ui.App;
import game.platform.Bitmap;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.PictureServer;
import support.Emu;
import support.Live;

/** Issue 8: the shop lists the stand-in's items, shows an item's downloaded picture, and sends a buy. */
public class ShopTest {
	/**
	 * It serves files from target/pictures over HTTP, is shared by all tests and is closed after
	 * them; one test closes it early to show that the stored copy is used.
	 */
	static PictureServer pictures;
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		File dir = new File("target/pictures");
		dir.mkdirs();
		// A blank 24x30 image; the tests check only its height of 30 after download.
		ImageIO.write(new BufferedImage(24, 30, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "hat.png"));
		// Port 0 lets the system pick a free port, which getPort reads back to build base.
		pictures = new PictureServer(dir, 0).start();
		base = "http://127.0.0.1:" + pictures.getPort() + "/";
		Live.connect();
	}

	@AfterClass
	public static void stop() {
		pictures.close();
	}

	/** The stand-in sends three items, the second locked; the third's picture is missing. */
	static ShopScreen receive(String picture) throws Exception {
		Object before = ShopScreen.itemLists;
		// One item in the stub's line form, with the placeholders filled in order: the number sent
		// back on a buy, a text, a number, the picture URL and a byte that is 1 only for the item
		// shown locked.
		String item = " i%d s\"%s\" i%d i0 s\"%s\" b%d i5 i4 b1 s\"\" s\"\"";
		// Group 6, sub 1, then a zero byte and an item count of 3 come before the three items.
		stub.send("108 b6 b1 b0 i3" + String.format(item, 11, "Mũ", 100, base + picture, 0)
				+ String.format(item, 12, "Áo", 200, base + picture, 1)
				+ String.format(item, 13, "Giày", 300, base + "none.png", 0));
		// The loop waits up to 100 frames for the shop screen with a list array other than the one
		// before, so a list left by an earlier test does not count.
		for (int i = 0; i < 100 && !(App.currentScreen instanceof ShopScreen && ShopScreen.itemLists != before); i++) {
			Emu.frames(1);
		}
		Emu.frames(2);
		return (ShopScreen) App.currentScreen;
	}

	/** The picture of the open details dialog (ItemListForm's icon), once it has come. */
	static Bitmap picture() throws Exception {
		// The field is private, so reflection reads it; it stays null until the download arrives,
		// and after 60 frames a null is returned as it is.
		Field f = Popup.current.getClass().getDeclaredField("icon");
		f.setAccessible(true);
		for (int i = 0; i < 60 && f.get(Popup.current) == null; i++) {
			Emu.frames(1);
		}
		return (Bitmap) f.get(Popup.current);
	}

	@Test
	public void shopIsAskedForWithTheGameScreensCommand() throws Exception {
		Emu.start(); // back on the game screen
		key(-6); // Menu
		key(-2);
		key(-2);
		key(-2);
		key(-5); // the shop
		assertNotNull(next(1, 6, 3000));
		Popup.current.dismiss();
	}

	@Test
	public void threeItemsAreListedTheSecondLocked() throws Exception {
		ShopScreen shop = receive("hat.png");
		Panel list = shop.panel;
		assertEquals(3, list.getChildCount());
		// The unlocked first item has no icon in the list, while the locked second one shows the
		// shared lockIcon.
		assertNull(((StoreItem) ShopScreen.itemLists[0].elementAt(0)).icon());
		assertSame(ShopScreen.lockIcon, ((StoreItem) ShopScreen.itemLists[0].elementAt(1)).icon());
		key(-2);
		// One key(-2) moves focus from the first row to the second.
		assertSame(list.getChild(1), list.focusItem);
	}

	@Test
	public void openedItemShowsItsPictureThenFromTheCache() throws Exception {
		receive("hat.png");
		key(-5);
		assertEquals(30, picture().getHeight());
		Popup.current.dismiss();
		// The download is stored under "image_" plus its URL, which is what lets the second open
		// below succeed after the picture server is closed.
		assertNotNull(GameHelper.readBytes("image_" + base + "hat.png"));
		pictures.close();
		receive("hat.png");
		key(-5);
		assertEquals(30, picture().getHeight());
		Popup.current.dismiss();
	}

	@Test
	public void buyIsSentWithTheItemsId() throws Exception {
		receive("hat.png");
		key(-5);
		key(-6);
		DataInputStream in = next(6, 2, 3000);
		// The first item is focused, so its number, 11, follows group 6, sub 2 in the buy frame.
		assertEquals(11, in.readInt());
		Popup.current.dismiss();
	}

	@Test
	public void missingPictureLeavesThePlaceholder() throws Exception {
		receive("hat.png");
		key(-2);
		key(-2);
		key(-5);
		// Two key(-2) presses focus the third item, whose URL has no file, so the icon is still
		// null after the 60-frame wait.
		assertNull(picture());
		assertEquals(base + "none.png", GameHelper.readString("title")); // issue 25: its name is kept
		Popup.current.dismiss();
	}
}

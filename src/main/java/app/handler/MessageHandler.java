/*
 * Turns server packets into dialogs and menu screens, and also serves as the platform bitmap
 * factory backed by MIDP Image. handlePacket reads two selector bytes, then that screen's fields
 * in a fixed order, and hands the result to Dialog or MenuScreen.screen. Yes/no prompts attach
 * ChoiceYesCallback and ChoiceNoCallback carrying the prompt id. Each factory method wraps a newly
 * created Image in BitmapImpl.
 */
package app.handler;

import app.net.GameHelper;
import app.cache.Dialog;
import app.cache.MessageBox;
import app.event.Event;
import app.menu.MenuScreen;
import app.net2.Message;

import game.platform.Bitmap;
import game.platform.BitmapFactory;
import game.platform.BitmapImpl;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MessageHandler implements BitmapFactory
{
    /**
     * Reads the packet strictly in order, so each case must consume fields exactly as the sender
     * laid them out. Unknown selector pairs are ignored. Any exception, such as a truncated packet
     * or a negative count, ends handling at that point, so nothing after the failed read is shown.
     */
    public static void handlePacket(Message msg)
    {
        try
        {
            // First byte selects the screen group, second byte the screen within it
            int cmd = msg.getInput().readByte();
            int sub = msg.getInput().readByte();

            switch (cmd)
            {
                case 1:
                    switch (sub)
                    {
                        case 1:
                            // The current dialog is dismissed before reading, so it closes even if
                            // the rest of the packet fails.
                            Dialog.dismissCurrent();
                            int id = msg.getInput().readInt();
                            boolean persistent = msg.getInput().readByte() != 0;
                            String message = msg.getInput().readUTF();
                            // Both answers carry the prompt id so that the reply names the right
                            // request.
                            Event yesEvent = new Event(GameHelper.getText(245), new ChoiceYesCallback(id));
                            Event noEvent = new Event(GameHelper.getText(177), new ChoiceNoCallback(id));
                            Dialog dialog = new MessageBox(message, null, yesEvent, noEvent, 0);

                            // A non-zero persistence byte makes the box persistent and selectable.
                            if (persistent)
                            {
                                dialog.persistent = true;
                                dialog.selectable = true;
                            }

                            dialog.show(false);
                            break;
                        case 5:
                            // Layout: list id, full-screen flag, replace byte, title, item count,
                            // then seven fields per item.
                            int menuType = msg.getInput().readInt();
                            boolean fullScreen = msg.getInput().readByte() != 0;
                            int replace = msg.getInput().readByte();
                            String title = msg.getInput().readUTF();
                            int itemCount = msg.getInput().readInt();
                            Vector items = new Vector();

                            // Items are read field by field in ItemInfo order. A count of 0, or a
                            // negative count, skips the loop and still shows an empty list.
                            for (int i = 0; i < itemCount; i++)
                            {
                                ItemInfo item = new ItemInfo();
                                item.serverId = msg.getInput().readInt();
                                item.title = msg.getInput().readUTF();
                                item.subtitle = msg.getInput().readUTF();
                                item.iconPath = msg.getInput().readUTF();
                                item.altIconPath = msg.getInput().readUTF();
                                item.iconType = msg.getInput().readByte();
                                item.downloadUrl = msg.getInput().readUTF();
                                items.addElement(item);
                            }

                            MenuScreen.screen.showItems((byte)1, menuType, title, items, fullScreen != false, replace != 0, null, null, null);
                            break;
                        case 9:
                            // Here the replace flag comes before the full-height byte, the reverse
                            // of the list layout above, and an image path follows the title.
                            int optionId = msg.getInput().readInt();
                            boolean optReplace = msg.getInput().readByte() != 0;
                            int optFullHeight = msg.getInput().readByte();
                            String optTitle = msg.getInput().readUTF();
                            String optImage = msg.getInput().readUTF();
                            int optCount = msg.getInput().readInt();
                            // A negative option count throws NegativeArraySizeException, which the
                            // outer catch absorbs, so no options appear.
                            String[] options = new String[optCount];

                            for (int i = 0; i < optCount; i++)
                            {
                                options[i] = msg.getInput().readUTF();
                            }

                            MenuScreen.screen.showOptions(optionId, optImage, optTitle, options, optReplace != false,
                            optFullHeight != 0);
                            break;
                        case 15:
                            // Same layout as the list above; the only difference is the Vote event
                            // (code 43) handed to MenuScreen.screen.
                            int voteId = msg.getInput().readInt();
                            boolean voteFullScreen = msg.getInput().readByte() != 0;
                            int voteReplace = msg.getInput().readByte();
                            String voteTitle = msg.getInput().readUTF();
                            int voteCount = msg.getInput().readInt();
                            Vector voteItems = new Vector();

                            for (int i = 0; i < voteCount; i++)
                            {
                                ItemInfo item = new ItemInfo();
                                item.serverId = msg.getInput().readInt();
                                item.title = msg.getInput().readUTF();
                                item.subtitle = msg.getInput().readUTF();
                                item.iconPath = msg.getInput().readUTF();
                                item.altIconPath = msg.getInput().readUTF();
                                item.iconType = msg.getInput().readByte();
                                item.downloadUrl = msg.getInput().readUTF();
                                voteItems.addElement(item);
                            }

                            Event voteEvent = new Event(43, "Vote", MenuScreen.screen);
                            MenuScreen.screen.showItems((byte)1, voteId, voteTitle, voteItems, voteFullScreen != false, voteReplace != 0, voteEvent, null,
                            null);
                            break;
                    }

                    break;
                case 2:
                    switch (sub)
                    {
                        case 3:
                            // Paged text: a nextPage of 0 or less means no navigation key.
                            int pageId = msg.getInput().readInt();
                            boolean pageReplace = msg.getInput().readByte() != 0;
                            int nextPage = msg.getInput().readInt();
                            String pageTitle = msg.getInput().readUTF();
                            String pageImage = msg.getInput().readUTF();
                            int pageOptCount = msg.getInput().readInt();
                            String[] pageOptions = new String[pageOptCount];

                            for (int i = 0; i < pageOptCount; i++)
                            {
                                pageOptions[i] = msg.getInput().readUTF();
                            }

                            Event nextEvent = null;

                            if (nextPage > 0)
                            {
                                // The arrow points back when the target page is lower: page 3 with
                                // nextPage 2 shows "<<<", and with nextPage 4 it shows ">>>".
                                String label = nextPage < pageId ? "<<<" : ">>>";
                                nextEvent = new Event(29, label, MenuScreen.screen);
                                // The payload carries the target page number along with the code
                                // 29 event to MenuScreen.screen.
                                nextEvent.payload = nextPage;
                            }

                            MenuScreen.screen.showMessage(pageImage, pageTitle, pageOptions, null, nextEvent, null, pageReplace != false);
                            break;
                        case 4:
                            int formId = msg.getInput().readInt();
                            boolean formReplace = msg.getInput().readByte() != 0;
                            String formTitle = msg.getInput().readUTF();
                            // fieldCount is a signed byte, so a form holds at most 127 fields;
                            // each field's label and mode are read in turn.
                            byte fieldCount = msg.getInput().readByte();
                            String[] fieldLabels = new String[fieldCount];
                            byte[] fieldModes = new byte[fieldCount];

                            for (int i = 0; i < fieldCount; i++)
                            {
                                fieldLabels[i] = msg.getInput().readUTF();
                                fieldModes[i] = msg.getInput().readByte();
                            }

                            // Back uses the shared Event.BACK, and the done key is code 25, routed
                            // to MenuScreen.screen.
                            MenuScreen.screen.showDialog(formId, formTitle, fieldLabels, fieldModes, formReplace != false, Event.BACK,
                            new Event(25, "Xong", MenuScreen.screen), null);
                            break;
                    }

                    break;
            }
        }
        catch (Exception e) {}
    }

    /**
     * Creates a mutable MIDP image of the given size, initially white.
     */
    public final Bitmap createBlank(int width, int height)
    {
        return new BitmapImpl(Image.createImage(width, height));
    }

    /**
     * Decodes an encoded image from length bytes of data starting at offset; data that cannot be
     * decoded makes Image.createImage throw IllegalArgumentException.
     */
    public final Bitmap decode(byte[] data, int offset, int length)
    {
        return new BitmapImpl(Image.createImage(data, offset, length));
    }

    public final Bitmap createSubImage(Bitmap source, int x, int y, int width, int height)
    {
        // source must be a BitmapImpl or the cast fails; the region is copied with no transform.
        return new BitmapImpl(Image.createImage(((BitmapImpl)source).image, x, y, width, height, Sprite.TRANS_NONE));
    }

    /**
     * pixels holds width*height ARGB ints, and alpha is kept because processAlpha is true.
     */
    public final Bitmap createFromPixels(int[] pixels, int width, int height)
    {
        return new BitmapImpl(Image.createRGBImage(pixels, width, height, true));
    }
}

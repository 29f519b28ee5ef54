/*
 * Shows the shared chat history in a scrollable panel with a text field, and sends typed text or
 * replies through UiText.sendMessage. addMessage appends to the static messages list under lock,
 * keeps at most 50 entries and sets messagesChanged. The next update() then selects the newest
 * entry and scrolls to it. Codes -1 and -2 move the selection, paintBackground draws the entries
 * from the scroller's current offset, and invoke acts on soft-key events by their code. After each
 * send, a 5 second cooldown blocks further sends and keeps clearing the field.
 */
package app.ui.chat;

import app.net.GameHelper;
import app.cache.EmoticonPicker;
import app.cache.Panel;
import app.cache.Popup;
import app.cache.ScrollBar;
import app.callback.Callback;
import app.event.Event;
import app.farm.FarmCursor;
import app.farm.UiText;
import app.menu.MenuScreen;
import app.menu.Globals;
import app.ui.App;
import game.platform.Bitmap;
import game.platform.Platform;
import ui.render.PackedImageLoader;
import ui.render.Theme;
import ui.render.Assets;

import java.util.Vector;

public final class ChatScreen extends Panel implements Callback {

    /**
     * Holds ChatEntry objects. addMessage keeps each entry's index equal to its position, which
     * the selection and painting rely on.
     */
    public static Vector messages = new Vector();
    /**
     * Set by addMessage and cleared by update, which also moves the selection to the last entry.
     */
    private static boolean messagesChanged;
    private int selectedIndex;
    private FarmCursor scroller;
    private ScrollBar inputField;
    /**
     * One font height above the top, so an entry that is partly scrolled off is still painted.
     */
    private int hiddenOffset;
    private static Bitmap selectionMark;
    private Event listButton, replyButton, inputButton;
    private ChatEntry selectedMessage;
    private Bitmap pattern;

    private static final Object lock = new Object();

    /**
     * True for 5000 ms after sendTime. While set, every send case returns early and update keeps
     * emptying the field.
     */
    private boolean sending;
    private long sendTime;

    public ChatScreen() {
        hiddenOffset = -Assets.textFont.getHeight();
        selectedIndex = 0;
        scroller = new FarmCursor();
        // Screens taller than 180 px use the fixed tall height. Smaller screens take the whole
        // height minus one line, and the panel sits just above the button bar.
        int h = App.screenHeight > 180 ? App.tallPanelHeight : App.screenHeight - Theme.lineHeight;
        setBounds(1, App.screenHeight - h - Theme.buttonHeight, App.screenWidth - 2, h);
        // Inset by four icon gaps on each side and placed at the bottom of the panel.
        inputField = new ScrollBar(
                Theme.iconGap << 2, height - Theme.buttonHeight - Theme.iconGap - 1,
                width - (Theme.iconGap << 3), Theme.buttonHeight);
        addComponent(inputField);
        // The field belongs to this panel; its left soft key opens the smiley picker (case 5).
        inputField.attached = true;
        inputField.leftEvent = new Event(5, ":)", this);
        // The field starts focused, so the soft keys show the panel's events.
        inputField.activate();
        selectionMark = PackedImageLoader.loadImageFrom("/common.dat", 19);
        // Makes a 30x30 tile of one colour. The offset is 2.5 widths into texRGB (width 40 gives
        // 80 + 20 = 100), and every pixel of tmp gets that single value.
        if (pattern == null) {
            int[] tmp = new int[30 * 30];
            int[] texRGB = new int[3 * UiPainter.tileImage.getWidth()];
            int yoffset = UiPainter.tileImage.getWidth();
            int offset = (yoffset << 1) + (yoffset >> 1);
            UiPainter.tileImage.getPixels(texRGB, UiPainter.tileImage.getWidth(), UiPainter.tileImage.getWidth(), 3);
            for (int i = 0; i < tmp.length; ++i) {
                tmp[i] = texRGB[offset];
            }
            pattern = Platform.bitmapFactory.createFromPixels(tmp, 30, 30);
        }
        // These codes select the branches in invoke: 1 opens the reply dialog, 2 sends the reply,
        // 3 sends the typed text and 0 goes back.
        listButton = new Event(1, GameHelper.getText(10), this);
        replyButton = new Event(2, GameHelper.getText(67), this);
        inputButton = new Event(3, GameHelper.getText(76), this);
        rightEvent = new Event(0, GameHelper.getText(11), this);
        middleEvent = inputButton;
    }

    /**
     * @param from    Name of player sent the message
     * @param message Contents of the message
     */
    public static void addMessage(final String from, final String message) {
        synchronized (lock) {
            final int len;
            // When 50 entries are present, entries 1..49 shift down to 0..48 with their index
            // renumbered, and the new entry overwrites slot 49. The size therefore never passes
            // 50.
            if ((len = messages.size()) >= 50) {
                for (int i = 0; i < len - 1; ++i) {
                    final ChatEntry entry = (ChatEntry) messages.elementAt(i + 1);
                    entry.index = i;
                    messages.setElementAt(entry, i);
                }
                messages.setElementAt(new ChatEntry(len - 1, from, message), len - 1);
            } else {
                messages.addElement(new ChatEntry(len, from, message));
            }
            messagesChanged = true;
        }
    }

    /**
     * A press (type 0) of codes -1 and -2 moves the selection with wraparound. -3 and -4 are
     * consumed.
     */
    public final boolean handleKey(int type, int code) {
        if (type == 0) {
            switch (code) {
                case -4:
                case -3: {
                    return true;
                }
                case -2: {
                    // With an empty list this wraps to 0, and the -1 case gives -1.
                    // scrollToSelected then does nothing because of its range check.
                    selectedIndex++;
                    if (selectedIndex >= messages.size()) {
                        selectedIndex = 0;
                    }
                    scrollToSelected();
                    // After navigation the centre key opens the reply dialog for the selected
                    // entry (invoke case 1).
                    middleEvent = listButton;
                    return true;
                }
                case -1: {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = messages.size() - 1;
                    }
                    scrollToSelected();
                    middleEvent = listButton;
                    return true;
                }
            }
        }
        if (!inputField.focused) {
            inputField.activate();
        }
        // Any key other than the navigation keys moves the focus back to the input
        if (middleEvent.code == listButton.code &&
                (code != -5 &&
                        code != -3 &&
                        code != -4 &&
                        code != -1 &&
                        code != -2)) {
            // Typing goes back to the input, so the centre key sends the text again (case 3).
            middleEvent = inputButton;
        }
        return super.handleKey(type, code);
    }

    /**
     * y is the bottom of the selected entry in list coordinates, and y + target is that bottom on
     * screen. If the bottom is at or above 16 px, target puts its top at iconGap. If it falls
     * below the input area, target aligns it with height - lineHeight - 10. Example: heights 20,
     * 20, 20, index 2, target -50 gives 60 - 50 = 10 ≤ 16, so target = -60 + 20 + iconGap.
     */
    private void scrollToSelected() {
        if (selectedIndex >= 0 && selectedIndex < messages.size()) {
            int y = 0, h;
            h = ((ChatEntry) messages.elementAt(selectedIndex)).height;
            for (int i = 0; i <= selectedIndex; ++i) {
                // Sum the heights of all entries up to the selected one
                y += ((ChatEntry) messages.elementAt(i)).height;
            }
            if (y + scroller.target <= 16) {
                scroller.target = -y + h + Theme.iconGap;
            } else if (y + scroller.target > height - Theme.buttonHeight - 10) {
                scroller.target = -y + (height - Theme.lineHeight - 10);
            }
        }
    }

    public final void paintBackground() {
        int clipX = App.painter.getClipX();
        int clipY = App.painter.getClipY();
        int clipWidth = App.painter.getClipWidth();
        int clipHeight = App.painter.getClipHeight();
        App.painter.clipRect(1, 1, width - 2, height - 2);
        // Counting width / 30 + 1 tiles covers the partial tile at the edge, for example 4 tiles
        // for a width of 100. The clip cuts off the overhang.
        for (int i = width / 30 + 1; --i >= 0; ) {
            for (int j = height / 30 + 1; --j >= 0; ) {
                App.painter.drawImage(pattern, i * 30, j * 30, 0);
            }
        }
        App.painter.setClip(clipX, clipY, clipWidth, clipHeight);
        // Draw border
        App.painter.setColor(0xaca899);
        UiPainter.drawOutline(0, 0, width, height, App.painter);
        App.painter.setColor(0xffffff);
        UiPainter.drawOutline(1, 1, width - 2, height - 2, App.painter);

        // Further clips drawing to the text area inside the border.
        App.painter.clipRect(Theme.iconGap << 1, Theme.iconGap, App.screenWidth - (Theme.iconGap << 2), height - (Theme.iconGap << 1));
        int y = scroller.current;
        ChatEntry entry;
        boolean selectedEntry;
        final int msgCnt = messages.size();
        for (int i = 0; i < msgCnt; ++i) {
            entry = (ChatEntry) messages.elementAt(i);
            // Skips entries wholly above the view or starting below it, but still advances y past
            // them.
            if (y >= hiddenOffset && y < height) {
                // Compares with entry.index, which equals the list position.
                selectedEntry = selectedIndex == entry.index;
                App.painter.translate(Theme.iconGap, y);
                // Draw name
                Assets.textFont.drawText(App.painter, entry.name, 20, Theme.iconGap, 20);
                // Draw message
                int nameWidth = Assets.textFont.measureText(entry.name) + Theme.iconGap;
                // The first line starts right after the name, because ChatEntry removed the name
                // from lines[0]. Later lines start at the left margin.
                Assets.textFont.drawText(App.painter, entry.lines[0], nameWidth + 20, Theme.iconGap, 20);
                int ty = Assets.textFont.getHeight() + 1;
                for (int line = 1; line < entry.lines.length; ++line) {
                    Assets.textFont.drawText(App.painter, entry.lines[line], 20, ty, 20);
                    ty += Assets.textFont.getHeight() + 1;
                }
                if (selectedEntry) {
                    // Mark the selected entry
                    App.painter.drawImage(selectionMark, Theme.iconGap << 1, 5, 0);
                }
                App.painter.translate(-Theme.iconGap, -y);
            }
            y += entry.height;
        }
        App.painter.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void paint() {
        super.paint();
        if (sending) {
            // Counts down whole seconds. For example, 1200 ms after sending gives 5 - 1 = 4.
            int sec = (int) (5 - ((System.currentTimeMillis() - sendTime) / 1000));
            Assets.boldFont.drawText(App.painter, "Xin chờ..." + String.valueOf(sec), App.centerX, inputField.top + Theme.iconGap, 17);
        }
    }

    public final void update() {
        super.update();
        scroller.step();
        if (messagesChanged) {
            messagesChanged = false;
            // Selects the newest entry and scrolls to it each time messages arrive, so any earlier
            // selection is lost.
            selectedIndex = messages.size() - 1;
            middleEvent = listButton;
            scrollToSelected();
        }
        if (sending) {
            // Discards anything typed while the cooldown lasts.
            inputField.setText("");
            if (System.currentTimeMillis() - sendTime >= 5000) {
                sending = false;
            }
        }
    }

    public final void invoke(final Object obj) {
        // The event arrives as the first element of an Object array.
        Object[] res = (Object[]) obj;
        Event ev = (Event) res[0];
        switch (ev.code) {
            case 0: { // back
                // Hides the panel and clears the shared history while holding lock, then wakes any
                // thread waiting on it.
                synchronized (lock) {
                    App.currentScreen.hide(this);
                    messages.removeAllElements();
                    lock.notifyAll();
                }
                break;
            }
            case 1: { // open reply dialog for the selected message
                if (sending) return;
                selectedMessage = null;
                // Searches from the end for the entry whose index matches the selection. If none
                // matches, selectedMessage stays null and no dialog opens.
                for (int id = messages.size(); --id >= 0; ) {
                    if (((ChatEntry) messages.elementAt(id)).index == selectedIndex) {
                        selectedMessage = (ChatEntry) messages.elementAt(id);
                        break;
                    }
                }
                // If the sender is not from myself
                if (selectedMessage != null && !stripName(selectedMessage.name).equals(Globals.primaryItem.name)) {
                    middleEvent = replyButton;
                    // The dialog's back event is code 4 and its confirm event is replyButton (code
                    // 2).
                    MenuScreen.screen.showDialog(-1, "Gửi: " + stripName(selectedMessage.name), (String[]) null, new byte[]{0}, true, new Event(4, Event.BACK.name, this), middleEvent, (Event) null);
                }
                break;
            }
            case 2: { // send reply
                if (sending) return;
                String message = null;
                if (selectedMessage != null) {
                    // The payload is the dialog's text field. An empty text closes nothing and
                    // starts no cooldown.
                    if (ev.payload != null) {
                        message = ((ScrollBar) ev.payload).getText();
                        if (message.length() > 0) {
                            App.currentScreen.pop(Popup.current);
                            String name = stripName(selectedMessage.name);
                            if (!name.equals(Globals.primaryItem.name)) {
                                // The recipient is encoded in the sender field as "own name>target
                                // name".
                                UiText.sendMessage(Globals.primaryItem.name + ">" + name, message);
                            }
                            sending = true;
                            sendTime = System.currentTimeMillis();
                        }
                    }
                }
                inputField.setText("");
                middleEvent = listButton;
                break;
            }
            // Case 4 has no break, so closing the reply dialog also sends any text waiting in the
            // main field through case 3.
            case 4: { // close dialog, then send any typed text
                App.currentScreen.pop(Popup.current);
                middleEvent = inputButton;
            }
            case 3: { // send typed text
                if (sending) return;
                if (inputField.getText().length() > 0) {
                    UiText.sendMessage(Globals.primaryItem.name, inputField.getText());
                    inputField.setText("");
                    sending = true;
                    sendTime = System.currentTimeMillis();
                }
                break;
            }
            case 5: { // pick a smiley into the typed text
                // The picker is given the field so it can place the chosen smiley there.
                new EmoticonPicker(inputField).show(false);
                break;
            }
        }
    }

    /**
     * Returns the part before the first ">". For example, "Ann>Bob" gives "Ann", while ">Bob" or a
     * name without ">" is returned unchanged.
     */
    private static String stripName(String name) {
        int idx;
        if ((idx = name.indexOf(">")) > 0) {
            name = name.substring(0, idx);
        }
        return name;
    }

    /**
     * Hides the panel but keeps the history, unlike case 0, and refocuses the field for the next
     * time it is shown.
     */
    public final void onLeave() {
        App.currentScreen.hide(this);
        inputField.activate();
    }
}

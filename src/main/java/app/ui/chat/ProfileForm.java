/*
 * Shows a centered 160×130 dialog with a caption, a divider and two icon buttons, and serves as
 * the Callback for its own events. Choosing a button stores its payload and opens an input dialog.
 * Confirming that dialog sends message 108 with the entered text and the choice, shows a message
 * box, and records the choice on Globals.primaryItem.style. Closing the message box returns to the
 * previous menu screen.
 */
package app.ui.chat;

import app.cache.ChoiceDialog;
import app.cache.Dialog;
import app.cache.MessageBox;
import app.cache.Popup;
import app.cache.ScrollingLabel;
import app.cache.ToggleItem;
import app.callback.Callback;
import app.event.Event;
import app.menu.Globals;
import app.menu.MenuScreen;
import app.net.GameHelper;
import app.net2.Message;
import app.ui.App;
import ui.render.PackedImageLoader;
import ui.render.Theme;

public final class ProfileForm
        extends Dialog
        implements Callback {

    /**
     * args is an Object[] whose first element is the Event, and its code picks the step: 1 for a
     * button choice, 2 for confirmed input, 4 for a closed message box. Code 3, the input dialog's
     * other event, does nothing here.
     */
    public final void invoke(Object args) {
        Event
                event;
        switch ((event = (Event) ((Object[]) args)[0]).code) {
            case 1: {
                // payload is 1 for the first button and 0 for the second, as set in the
                // constructor.
                selected = (Integer) event.payload;
                Dialog.createDialog(GameHelper.getText(243), okCommand, new Event(3, "", this), 3);
                return;
            }
            case 2: {
                String
                        text =
                        ((ChoiceDialog) Popup.current).getItemText(0).trim();
                Event
                        closeEvent =
                        new Event(4, GameHelper.getText(0), this);
                MessageBox
                        messageBox =
                        new MessageBox(GameHelper.getText(22), (Event) null, closeEvent, (Event) null, 2);
                messageBox.show(true);
                byte
                        styleValue =
                        (byte) (selected);
                byte
                        mode =
                        1;
                // Payload order is byte 1, byte 97, the text as UTF, then the choice as a byte.
                // The streams are closed after the send.
                Message msg =
                        new Message(108);
                try {
                    msg.getOutput().writeByte(mode);
                    msg.getOutput().writeByte(97);
                    msg.getOutput().writeUTF(text);
                    msg.getOutput().writeByte(styleValue);
                } catch (Exception ignored) {
                }
                GameHelper.connection.send(msg);
                msg.closeStreams();
                Globals.primaryItem.style = (byte) selected;
                break;
            }
            case 4:
                MenuScreen.goBack();
                return;
            default:
                break;
        }
    }

    private ToggleItem[] buttons;
    private int selected;
    /**
     * Shared by every input dialog opened from case 1; its code 2 brings control back to invoke.
     */
    private Event okCommand =
            new Event(2,
                    GameHelper.getText(59),
                    this);

    public ProfileForm() {
        // Centering first makes width and height 160 and 130. The next call moves the origin to
        // 0,0 while the children below take their sizes from width, and the final call centers the
        // dialog again; on a 240×320 screen it lands at 40,95.
        setBounds(App.screenWidth - 160 >> 1, App.screenHeight - 130 >> 1, 160, 130);
        leftEvent = null;
        rightEvent = null;
        setBounds(0, 0, width, height);
        buttons = new ToggleItem[2];
        buttons[0] = new ToggleItem(GameHelper.getText(212));
        buttons[0].middleEvent = new Event(1, GameHelper.getText(10), this);
        buttons[0].layoutMode = 32;
        buttons[0].textAnchor = 17;
        buttons[0].mode = 1;
        // Both buttons are 60×80 and sit below the caption strip, at x 10 and 80.
        buttons[0].setBounds(10, Theme.buttonHeight + (Theme.iconGap << 1), 60, 80);
        buttons[0].middleEvent.payload = 1;
        buttons[1] = new ToggleItem(GameHelper.getText(213));
        buttons[1].middleEvent = new Event(1, GameHelper.getText(10), this);
        buttons[1].layoutMode = 32;
        buttons[1].textAnchor = 17;
        buttons[1].mode = 1;
        buttons[1].setBounds(80, Theme.buttonHeight + (Theme.iconGap << 1), 60, 80);
        buttons[1].middleEvent.payload = 0;
        // The resource name must be set before loadImage, which reads both button icons from it.
        PackedImageLoader.setResourceName("/profile.dat");
        buttons[0].setIcon(PackedImageLoader.loadImage(68));
        buttons[1].setIcon(PackedImageLoader.loadImage(60));
        ScrollingLabel
                label = new ScrollingLabel(GameHelper.getText(228));
        label.textAnchor = 17;
        label.setBounds(0, Theme.iconGap, width, Theme.buttonHeight);
        addComponent(label);
        DividerScreen
                divider = new DividerScreen();
        divider.setBounds(0, Theme.buttonHeight, width, Theme.iconGap);
        addComponent(divider);
        addComponent(buttons[0]);
        addComponent(buttons[1]);
        setBounds(App.screenWidth - 160 >> 1, App.screenHeight - 130 >> 1, 160, 130);
    }
}

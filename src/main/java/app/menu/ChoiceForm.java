package app.menu;

import app.net.GameHelper;
import app.ui.chat.DividerScreen;
import app.ui.chat.UiPainter;
import ui.render.Assets;
import app.ui.App;
import app.net2.Message;
import app.cache.Slider;
import app.cache.Dialog;
import app.cache.ScrollBar;
import app.cache.ScrollingLabel;
import app.event.Event;
import ui.render.Theme;

/**
 * Checkbox dialog with a title, a divider, and wrapped labels plus one checkbox per choice. On
 * accept it sends the checkbox texts as message 122.
 */
final class ChoiceForm extends Dialog {
    int itemId;

    int itemCount;
    private MenuScreen owner;

    public ChoiceForm(MenuScreen owner, int bagItemId, String title, String[] choices,
                      byte[] flags, Event backEvent, Event acceptEvent, Event cancelEvent) {
        this.owner = owner;
        int i, formW;

        // save item id
        itemId = bagItemId;

        // check for custom back event
        if (backEvent != null) {
            this.leftEvent = backEvent;
        }
        // check for cancel event
        if (cancelEvent != null) {
            this.rightEvent = cancelEvent;
        }
        // check for accept event
        if (acceptEvent != null) {
            this.middleEvent = acceptEvent;
        }

        // The form is the screen width minus four margins; for example, 240 wide with margin 4
        // gives 224.
        formW = App.screenWidth - (Theme.iconGap << 2);

        spacingX = 2;
        spacingY = 2;

        // init scroll offset
        scrollY = 0;

        // create title
        ScrollingLabel hdr = new ScrollingLabel(title, Assets.textFont);
        hdr.textAnchor = 17;
        this.addComponent(hdr);

        // create separator
        Slider divider = new DividerScreen();
        this.addComponent(divider);

        // number of extra wrapped label lines
        int extraLines = 0;
        // height of dialog
        int dialogHeight = (Theme.buttonHeight << 1) + (Theme.iconGap << 2);

        // With choices, the height is two rows per choice plus two more. For example, 3 choices at
        // itemHeight 20 give 160.
        if (choices != null) {
            // indicate there are items
            itemCount = choices.length;

            // adjust height
            dialogHeight = ((choices.length << 1) + 2) * Theme.buttonHeight;

            // set bounds
            setBounds(App.centerX - (formW >> 1), App.centerY - (dialogHeight >> 1), formW, dialogHeight);

            // add checkboxes
            for (i = 0; i < choices.length; i++) {
                // Each wrapped line after the first counts toward extraLines and later adds one
                // itemHeight to the height.
                String[] wrappedLabel = Assets.textFont.wrapText(choices[i], formW - (Theme.iconGap << 1));

                // add first label line
                {
                    ScrollingLabel lbl = new ScrollingLabel(wrappedLabel[0], Assets.textFont);
                    lbl.textAnchor = 20;
                    addComponent(lbl);
                }
                for (int j = 1; j < wrappedLabel.length; j++) {
                    {
                        ScrollingLabel lbl = new ScrollingLabel(wrappedLabel[j], Assets.textFont);
                        lbl.textAnchor = 20;
                        addComponent(lbl);
                    }

                    // count the extra line
                    extraLines++;
                }

                // create checkbox
                ScrollBar reusable;
                (reusable = new ScrollBar()).setBounds(Theme.iconGap << 2, 0, width - (Theme.iconGap << 2), Theme.buttonHeight);
                // The checkbox width reads width from the setBounds above, so that call must stay
                // before this loop. flags needs one entry per choice, and any nonzero entry checks
                // the box.
                reusable.setMode(flags[i] != 0 ? 1 : 0);

                // add to pane
                addComponent(reusable);
            }
        } else {
            // create checkbox
            ScrollBar cb = new ScrollBar();
            cb.setBounds(Theme.iconGap << 2, 0, formW - (Theme.iconGap << 2), Theme.buttonHeight);
            // Without choices, flags still needs one entry. itemCount stays 0, so onChoiceAccept
            // sends nothing for this form.
            cb.setMode(flags[0]);

            // add to pane
            addComponent(cb);

            // check for custom accept event
            if (this.middleEvent != null) {
                // assign reference to checkbox
                this.middleEvent.payload = cb;
            }
        }

        // set width and height
        setBounds(App.centerX - (formW >> 1), App.centerY - (dialogHeight >> 1), formW, dialogHeight);

        // transition in
        setLayout(1);

        // size and center the separator
        divider.width = App.panelWidth;
        divider.targetLeft = divider.left = App.screenWidth >> 1;

        // grow by the extra wrapped lines
        height += extraLines * Theme.buttonHeight;

        scrollable = true;
        dirty = true;
    }

    public final void paintBackground() {
        UiPainter.drawScrollBackground(2, 2, this.width, this.height, App.painter);
    }

    /**
     * Reads the checkbox texts in child order and sends message 122 as bytes 2 and 4, the item id,
     * the count, then each text.
     */
    public final void onChoiceAccept() {
        if (itemCount == 0) {
            return;

        }
        String[] choices = new String[itemCount];
        Slider comp;
        int f = 0;

        // loop through children and fetch choices
        for (int z = 0, siz = getChildCount(); z < siz; z++) {
            // check component type
            if ((comp = getChild(z)) instanceof ScrollBar) {
                // fetch selection
                choices[f] = (((ScrollBar) comp).getText());

                // increment index
                f++;

            }

        }
        if (choices.length != 0) {
            Message message = new Message(122);
            // Write failures are ignored, and whatever was written is still sent.
            try {
                message.writeByte(0x02);
                message.writeByte(0x04);
                message.writeInt(itemId);
                message.writeInt(choices.length);
                for (int i = 0; i < choices.length; i++) {
                    message.writeString(choices[i]);
                }
            } catch (Exception e) {
            }

            GameHelper.connection.send(message);
            // The message is recycled right after sending and must not be touched afterwards.
            message.closeStreams();
        }
    }
}

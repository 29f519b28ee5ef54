/*
 * Builds one chat history entry by prefixing the message with the sender name, wrapping the result
 * to the panel width and storing the pixel height of the wrapped lines.
 */
package app.ui.chat;

import app.ui.App;
import ui.render.Theme;
import ui.render.Assets;

/**
 * Represent the message entity in the message history
 */
public final class ChatEntry {

    public String name;
    public String[] lines;
    public int height;
    public int index;

    public ChatEntry(final int index, final String name, final String message) {
        this.index = index;
        this.name = name;
        final String content;
        if (message != null) {
            content = name + ":_" + message;
        } else {
            content = name + ":_";
        }
        this.lines = Assets.textFont.wrapText(content, App.screenWidth - 40 - Theme.iconGap);
        // The name is cut from the first line because the painter draws it separately. For
        // example, "Ann:_hi" becomes ":_hi".
        if (this.lines[0].length() > name.length()) {
            this.lines[0] = this.lines[0].substring(name.length(), this.lines[0].length());
        }
        this.height = this.lines.length * Assets.textFont.getHeight() - 1;
    }

}

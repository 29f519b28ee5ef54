/*
 * MIDP TextBox used as a TextInput; constraints, text and listener methods come straight from
 * TextBox.
 */
package game.platform;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextInputImpl extends TextBox implements TextInput {

    public TextInputImpl(String title, String text) {
        // Starts with a 500-character limit that accepts any input; setMaximumSize can change it,
        // and MIDP may grant a smaller maximum.
        super(title, text, 500, TextField.ANY);
    }

    public final void addCommand(GameCommand command) {
        super.addCommand(command);
    }

    public final void setMaximumSize(int maxSize) {
        super.setMaxSize(maxSize);
    }
}

/*
 * Editable text entry with commands, input constraints, a size limit and a command listener;
 * TextInputImpl implements it on a MIDP TextBox.
 */
package game.platform;

import javax.microedition.lcdui.CommandListener;

public interface TextInput {

    void addCommand(GameCommand command);

    void setConstraints(int constraints);

    void setString(String text);

    void setMaximumSize(int maxSize);

    String getString();

    void setCommandListener(CommandListener listener);
}

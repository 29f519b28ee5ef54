/*
 * MIDP Command with a label and type, always created at priority 0.
 */
package game.platform;

import javax.microedition.lcdui.Command;

public final class GameCommand extends Command {

    public GameCommand(String label, int commandType) {
        super(label, commandType, 0);
    }
}

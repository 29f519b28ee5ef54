/*
 * Display abstraction: screen size source, refresh trigger, visibility check and text-input
 * attachment.
 */
package game.platform;

public interface Display2 {

    Sized getScreen();

    void refresh();

    boolean isShown();

    void setTextInput(TextInput input);
}

/*
 * Creates text boxes whose initial text equals their title.
 */
package game.platform;

public final class UiFactory implements TextInputFactory {

    public final TextInput create(String title) {
        return new TextInputImpl(title, title);
    }
}

/*
 * Creates a TextInput titled with the given string.
 */
package game.platform;

public interface TextInputFactory {

    TextInput create(String title);
}

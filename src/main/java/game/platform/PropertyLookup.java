/*
 * Maps a property key to its string value; GameMIDlet consults it before its own application
 * properties.
 */
package game.platform;

public interface PropertyLookup {

    String lookup(String key);
}

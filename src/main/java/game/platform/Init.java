package game.platform;

/**
 * Empty class; an instance is created during Platform's static initialization.
 */
public final class Init {
}

/*
 * Single-method hook that receives one untyped argument when an action fires.
 */
package app.callback;

/**
 * Generic callback.
 */
public interface Callback {

    void invoke(Object argument);
}

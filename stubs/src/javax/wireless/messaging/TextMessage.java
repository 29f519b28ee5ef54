package javax.wireless.messaging;

/**
 * Device stand-in for WMA (JSR 120), which no registry serves: only the members the game calls.
 */
public interface TextMessage extends Message {

    void setPayloadText(String text);
}

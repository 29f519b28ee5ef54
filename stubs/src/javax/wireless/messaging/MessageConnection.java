package javax.wireless.messaging;

import java.io.IOException;

/**
 * Device stand-in for WMA (JSR 120), which no registry serves: only the members the game calls.
 */
public interface MessageConnection extends javax.microedition.io.Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}

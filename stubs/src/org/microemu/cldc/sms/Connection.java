package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Device stand-in: MicroEmulator's "sms://" protocol (Connector finds it as
 * org.microemu.cldc.P.Connection). Sends nothing anywhere: each message sent is printed and kept
 * in {@link #sent} as {number, text} for a tester to read.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

    /** Every message sent, as String[] {number, text}, oldest first. */
    public static final Vector sent = new Vector();
    /** Connections opened and not yet closed. */
    public static int open;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        open++;
        return new Connection();
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        Text t = (Text) message;
        String number = t.address.startsWith("sms://") ? t.address.substring(6) : t.address;
        System.out.println("SMS stand-in: to " + number + ": " + t.text);
        sent.addElement(new String[] { number, t.text });
    }

    public void close() {
        open--;
    }

    static final class Text implements TextMessage {
        String address;
        String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}

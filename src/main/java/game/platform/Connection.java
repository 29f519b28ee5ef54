/*
 * Byte stream link that opens data input and output streams and can be closed.
 */
package game.platform;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface Connection {

    void close();

    DataInputStream openInputStream();

    DataOutputStream openOutputStream();
}

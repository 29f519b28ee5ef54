/*
 * Opens a MIDP socket to host:port and exposes it as a Connection with data streams. Failures
 * while opening streams become null, and failures while closing are ignored. Failures during
 * construction reach the caller.
 */
package game.platform;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketConnectionImpl implements Connection {

    private SocketConnection socket;

    public SocketConnectionImpl(String host, int port)
            throws Exception {
        this.socket = (SocketConnection) Connector.open(
                "socket://" + host + ":" + port, Connector.READ_WRITE, true);
        // If setting any option fails, the already opened socket is closed before rethrowing, so a
        // failed constructor leaves no socket open.
        try {
            this.socket.setSocketOption(SocketConnection.KEEPALIVE, 2);
            this.socket.setSocketOption(SocketConnection.DELAY, 2);
            // Requests 128000-byte receive and send buffers; the platform may adjust or ignore
            // these sizes.
            this.socket.setSocketOption(SocketConnection.RCVBUF, 128000);
            this.socket.setSocketOption(SocketConnection.SNDBUF, 128000);
        } catch (Exception e) {
            this.socket.close();
            throw e;
        }
    }

    public final void close() {
        try {
            this.socket.close();
        } catch (Exception ignored) {
            ;
        }
    }

    public final DataInputStream openInputStream() {
        try {
            return this.socket.openDataInputStream();
        } catch (Exception e) {
            // Returns null on failure, so callers must check before reading; the output stream
            // below behaves the same way.
            return null;
        }
    }

    public final DataOutputStream openOutputStream() {
        try {
            return this.socket.openDataOutputStream();
        } catch (Exception e) {
            return null;
        }
    }
}

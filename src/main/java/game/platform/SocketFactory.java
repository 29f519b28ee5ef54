/*
 * Creates socket Connections, returning null instead of throwing when connecting or configuring
 * fails.
 */
package game.platform;

public final class SocketFactory implements ConnectionFactory {

    public final Connection open(String host, int port) {
        try {
            return new SocketConnectionImpl(host, port);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Opens a Connection to a host and port; SocketFactory implements it.
 */
package game.platform;

public interface ConnectionFactory {

    Connection open(String host, int port);
}

/*
 * Checks the client's frame path in memory. A WriteLoop thread writes through a pipe, and the test
 * reads back the clear key and one length-prefixed frame. It then replays that frame into a fresh
 * NetworkConnection, whose ReadLoop decrypts it and hands the Message to a listener. A second test
 * gives disconnect an output whose close throws, and checks that the input, the socket and the
 * sent-byte count are still cleared.
 */
package app.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import game.platform.Connection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Vector;

import org.junit.Test;

/** WriteLoop's frames, read back by ReadLoop: key in clear, then TEA-encrypted frames. */
public class FrameRoundTripTest {

	@Test
	public void writtenFrameIsEncryptedAndReadsBack() throws Exception {
		PipedInputStream wire = new PipedInputStream(4096);
		NetworkConnection client = new NetworkConnection();
		client.out = new DataOutputStream(new PipedOutputStream(wire));
		client.setWriter(new WriteLoop(client));
		long key = 1734567890123L;
		// Both ends use this one key: setKey makes the writer send it in clear before any frame
		// (read back below), and the receiving side builds its TeaCipher from it.
		client.writer.setKey(key);
		client.cipher = new TeaCipher(key);
		client.connected = true;
		new Thread(client.writer).start();

		Message m = new Message(108);
		m.getOutput().writeByte(1);
		m.getOutput().writeByte(97);
		m.getOutput().writeUTF("Xin chào");
		m.getOutput().writeByte(2);
		client.send(m);

		// The wire is a pipe, so each read below blocks until the writer thread has produced those
		// bytes.
		DataInputStream in = new DataInputStream(wire);
		// The layout is the key as one long, then each frame as an int length followed by that
		// many bytes, whose first byte is the cipher flag.
		assertEquals(key, in.readLong());
		int n = in.readInt();
		byte[] frame = new byte[n];
		in.readFully(frame);
		client.disconnect();
		assertEquals(1, frame[0]); // TEA flag

		// The frame is wrapped again with its length and without the key, because the receiving
		// connection is given its cipher directly and does not read a key.
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(copy);
		d.writeInt(n);
		d.write(frame);
		NetworkConnection server = new NetworkConnection();
		server.input = new DataInputStream(new ByteArrayInputStream(copy.toByteArray()));
		server.cipher = new TeaCipher(key);
		server.connected = true;
		final Vector got = new Vector();
		server.listener = new MessageListener() {
			public void onMessage(Message message) {
				got.addElement(message);
			}
			public void onConnectFailed() {
			}
			public void onConnectionLost() {
			}
			public void onReady() {
			}
		};
		// run is called on this thread, and the assertions below rely on it returning once the
		// copied bytes are used up.
		new ReadLoop(server).run();

		assertEquals(1, got.size());
		Message r = (Message) got.elementAt(0);
		// The type and all four fields must come back in the order they were written, including
		// the non-ASCII string that goes through writeUTF and readUTF.
		assertEquals(108, r.type);
		assertEquals(1, r.getInput().readByte());
		assertEquals(97, r.getInput().readByte());
		assertEquals("Xin chào", r.getInput().readUTF());
		assertEquals(2, r.getInput().readByte());
	}

	@Test
	public void disconnectClosesAllWhenClosingTheOutputFails() {
		final Vector closed = new Vector();
		NetworkConnection c = new NetworkConnection();
		// Writes are swallowed, but close throws, so disconnect has to carry on past the failing
		// output to clear the input and close the socket.
		c.out = new DataOutputStream(new OutputStream() {
			public void write(int b) {
			}
			public void close() throws IOException {
				throw new IOException("Connection reset"); // the peer has reset the connection
			}
		});
		c.input = new DataInputStream(new ByteArrayInputStream(new byte[0]));
		c.socket = new Connection() {
			public void close() {
				closed.addElement("socket");
			}
			public DataInputStream openInputStream() {
				return null;
			}
			public DataOutputStream openOutputStream() {
				return null;
			}
		};
		// A non-zero count shows that disconnect resets it to 0.
		c.bytesSent = 9;
		c.disconnect();
		assertNull(c.input);
		assertEquals(1, closed.size());
		assertEquals(0, c.bytesSent);
	}
}

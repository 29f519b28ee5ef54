package stubs.server;

import app.net2.Message;
import app.net2.MessageListener;
import app.net2.NetworkConnection;
import app.net2.ReadLoop;
import app.net2.TeaCipher;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Stand-in for the game server, not a game server: it listens on a port, reads the key the client
 * sends in clear (WriteLoop.setKey: one long), prints every frame the client sends, decrypted
 * (read with the project's own ReadLoop and TeaCipher), and sends the frames its operator types,
 * one a line, as plain frames. It never answers by itself.
 *
 * Line form: the message type, then typed values in order:
 *   b<n> byte, h<n> short, i<n> int, l<n> long, z<0|1> boolean, s"text" UTF (\" and \\ escaped).
 * Example (a yes/no question): 122 b1 b1 i7 b1 s"Question?"
 *
 * Run: java -cp target/classes stubs.server.GameServerStub PORT
 */
public class GameServerStub implements Runnable, MessageListener {

	private ServerSocket server;
	private DataOutputStream out;
	/** Every client frame, decrypted: [type][payload]. */
	private Vector received = new Vector();

	public GameServerStub(int port) throws IOException {
		this.server = new ServerSocket(port);
	}

	public int getPort() {
		return this.server.getLocalPort();
	}

	public void start() {
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException {
		this.server.close();
	}

	/** Accepts one client after another; each is read until it drops. */
	public void run() {
		while (!this.server.isClosed()) {
			try {
				Socket s = this.server.accept();
				System.out.println("client " + s.getRemoteSocketAddress());
				NetworkConnection c = new NetworkConnection();
				c.input = new DataInputStream(s.getInputStream());
				long key = c.input.readLong();
				System.out.println("key " + key);
				c.cipher = new TeaCipher(key);
				c.listener = this;
				c.connected = true;
				synchronized (this) {
					this.out = new DataOutputStream(s.getOutputStream());
					this.notifyAll();
				}
				new ReadLoop(c).run();
				s.close();
			} catch (IOException e) {
				System.out.println("server: " + e);
			}
		}
	}

	/** Sends one typed line as a plain frame (flag 0); waits up to 5 s for a client. */
	public synchronized void send(String line) throws IOException {
		byte[] body = parse(line).toBytes();
		long end = System.currentTimeMillis() + 5000;
		while (this.out == null && System.currentTimeMillis() < end) {
			try {
				this.wait(100);
			} catch (InterruptedException e) {
			}
		}
		if (this.out == null) {
			throw new IOException("no client");
		}
		this.out.writeInt(1 + body.length);
		this.out.writeByte(0);
		this.out.write(body);
		this.out.flush();
		System.out.println("sent " + line);
	}

	/** The next client frame, decrypted ([type][payload]), or null after timeoutMs. */
	public synchronized byte[] next(long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (this.received.isEmpty() && System.currentTimeMillis() < end) {
			this.wait(Math.max(1, end - System.currentTimeMillis()));
		}
		if (this.received.isEmpty()) {
			return null;
		}
		byte[] b = (byte[]) this.received.elementAt(0);
		this.received.removeElementAt(0);
		return b;
	}

	public void onMessage(Message m) {
		try {
			DataInputStream in = m.getInput();
			byte[] rest = new byte[in.available()];
			in.readFully(rest);
			byte[] all = new byte[rest.length + 1];
			all[0] = (byte) m.type;
			System.arraycopy(rest, 0, all, 1, rest.length);
			StringBuffer sb = new StringBuffer("got " + (m.type & 0xFF));
			if (rest.length >= 2) {
				sb.append(" [" + rest[0] + "][" + rest[1] + "]");
			}
			for (int i = Math.min(2, rest.length); i < rest.length; i++) {
				sb.append(' ').append(Integer.toHexString((rest[i] & 0xFF) | 0x100).substring(1));
			}
			System.out.println(sb);
			synchronized (this) {
				this.received.addElement(all);
				this.notifyAll();
			}
		} catch (IOException e) {
		}
	}

	public void onConnectFailed() {
	}

	public void onConnectionLost() {
		System.out.println("client dropped");
		synchronized (this) {
			this.out = null;
		}
	}

	public void onReady() {
	}

	static Message parse(String line) throws IOException {
		line = line.trim();
		int sp = line.indexOf(' ');
		Message m = new Message(Integer.parseInt(sp < 0 ? line : line.substring(0, sp)));
		DataOutputStream o = m.getOutput();
		int i = sp < 0 ? line.length() : sp;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (c == ' ') {
				i++;
				continue;
			}
			if (c == 's') {
				if (i + 1 >= line.length() || line.charAt(i + 1) != '"') {
					throw new IOException("s needs \"text\" at " + i);
				}
				StringBuffer sb = new StringBuffer();
				int j = i + 2;
				while (j < line.length() && line.charAt(j) != '"') {
					if (line.charAt(j) == '\\' && j + 1 < line.length()) {
						j++;
					}
					sb.append(line.charAt(j++));
				}
				if (j >= line.length()) {
					throw new IOException("unclosed \" at " + i);
				}
				o.writeUTF(sb.toString());
				i = j + 1;
				continue;
			}
			int j = line.indexOf(' ', i);
			if (j < 0) {
				j = line.length();
			}
			String v = line.substring(i + 1, j);
			switch (c) {
			case 'b':
				o.writeByte(Integer.parseInt(v));
				break;
			case 'h':
				o.writeShort(Integer.parseInt(v));
				break;
			case 'i':
				o.writeInt(Integer.parseInt(v));
				break;
			case 'l':
				o.writeLong(Long.parseLong(v));
				break;
			case 'z':
				o.writeBoolean(v.equals("1") || v.equals("true"));
				break;
			default:
				throw new IOException("unknown value " + line.substring(i, j));
			}
			i = j;
		}
		return m;
	}

	public static void main(String[] args) throws IOException {
		GameServerStub stub = new GameServerStub(Integer.parseInt(args[0]));
		System.out.println("game server stand-in on port " + stub.getPort());
		stub.start();
		BufferedReader r = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			if (line.trim().length() == 0) {
				continue;
			}
			try {
				stub.send(line);
			} catch (Exception e) {
				System.out.println("not sent: " + e.getMessage());
			}
		}
		stub.close();
	}
}

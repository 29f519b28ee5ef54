package stubs.server;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * STAND-IN, not part of the game: a plain HTTP file server for the pictures the game downloads
 * (shop item pictures, player pictures). It serves the files of one folder by path, answers 404
 * for anything else, and prints each request.
 *
 * Usage: java -cp target/classes stubs.server.PictureServer FOLDER [PORT]   (PORT defaults to 8081; the
 * game server's frames carry the picture URLs, e.g. http://127.0.0.1:8081/hat.png)
 */
public final class PictureServer implements Runnable {
	private final File root;
	private final ServerSocket server;

	public PictureServer(File root, int port) throws Exception {
		this.root = root;
		this.server = new ServerSocket(port);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Serves on a daemon thread. */
	public PictureServer start() {
		Thread t = new Thread(this, "picture-server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() {
		try {
			server.close();
		} catch (Exception e) {
		}
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				try {
					answer(s);
				} finally {
					s.close();
				}
			} catch (Exception e) {
				// next connection
			}
		}
	}

	private void answer(Socket s) throws Exception {
		InputStream in = s.getInputStream();
		String request = readLine(in);
		while (readLine(in).length() > 0) {
			// skip the headers
		}
		String[] parts = request.split(" ");
		String path = parts.length > 1 ? parts[1] : "/";
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		File f = new File(root, path.replace('/', File.separatorChar));
		boolean ok = parts[0].equals("GET") && path.indexOf("..") < 0 && f.isFile();
		System.out.println("picture server: " + request + (ok ? " -> 200 " + f.length() + " bytes" : " -> 404"));
		OutputStream out = s.getOutputStream();
		if (!ok) {
			out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
			out.flush();
			return;
		}
		byte[] body = new byte[(int) f.length()];
		DataInputStream fin = new DataInputStream(new FileInputStream(f));
		try {
			fin.readFully(body);
		} finally {
			fin.close();
		}
		String type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws Exception {
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.out.println("usage: stubs.server.PictureServer FOLDER [PORT]");
			return;
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
		PictureServer p = new PictureServer(new File(args[0]), port);
		System.out.println("picture server: serving " + new File(args[0]).getAbsolutePath() + " on port " + p.getPort());
		p.run();
	}
}

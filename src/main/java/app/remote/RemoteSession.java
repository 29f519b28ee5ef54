package app.remote;

import app.callback.Callback;
import app.net.GameHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The picture download thread: takes RemoteCache's requests one at a time, reads them over HTTP,
 * keeps each picture in the record store and hands it back to the cache. A failed download calls
 * nobody back.
 */
public final class RemoteSession implements Runnable {
	private static RemoteSession session;

	public static void ensure() {
		if (session == null) {
			session = new RemoteSession();
			Thread thread = new Thread(session);
			thread.setDaemon(true);
			thread.start();
		}
	}

	public final void run() {
		RemoteCache cache = RemoteCache.open();
		while (true) {
			Object[] job;
			try {
				job = cache.next();
			} catch (InterruptedException e) {
				return;
			}
			String url = (String) job[0];
			byte[] data = download(url);
			if (data != null) {
				GameHelper.saveImage(url, data);
				cache.deliver(url, data, (Callback) job[1]);
			}
		}
	}

	/** Returns the body of a 200 answer, else null. */
	private static byte[] download(String url) {
		HttpConnection c = null;
		InputStream in = null;
		try {
			c = (HttpConnection) Connector.open(url);
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			in = c.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
			}
		}
	}
}

package app.remote;

import app.callback.Callback;
import app.net.GameHelper;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Pictures by URL. A picture already kept in the record store (GameHelper.saveImage) is handed on
 * at once; any other is queued for RemoteSession's download thread. Callbacks get
 * {String url, byte[] data} on the App thread, from dispatch().
 */
public final class RemoteCache {
	private static RemoteCache cache;

	/** Requests {url, callback} waiting for the download thread. */
	private final Vector pending = new Vector();
	/** Finished pictures {callback, url, data} waiting for the App thread. */
	private final Vector ready = new Vector();
	/** The last URL remembered for each id. */
	private final Hashtable urls = new Hashtable();

	public static synchronized RemoteCache open() {
		if (cache == null) {
			cache = new RemoteCache();
		}
		return cache;
	}

	public final void fetch(String url, Callback callback) {
		byte[] data = GameHelper.readBytes("image_" + url);
		if (data != null) {
			deliver(url, data, callback);
			return;
		}
		synchronized (pending) {
			pending.addElement(new Object[] { url, callback });
			pending.notifyAll();
		}
	}

	public final void remember(int id, String url) {
		urls.put(new Integer(id), url);
	}

	/** Blocks until a request is queued, then takes it. Called by the download thread. */
	final Object[] next() throws InterruptedException {
		synchronized (pending) {
			while (pending.isEmpty()) {
				pending.wait();
			}
			Object[] job = (Object[]) pending.elementAt(0);
			pending.removeElementAt(0);
			return job;
		}
	}

	final void deliver(String url, byte[] data, Callback callback) {
		synchronized (ready) {
			ready.addElement(new Object[] { callback, url, data });
		}
	}

	/** Runs the callbacks of the pictures that arrived; App's loop calls it once per frame. */
	public static void dispatch() {
		if (cache == null) {
			return;
		}
		while (true) {
			Object[] done;
			synchronized (cache.ready) {
				if (cache.ready.isEmpty()) {
					return;
				}
				done = (Object[]) cache.ready.elementAt(0);
				cache.ready.removeElementAt(0);
			}
			((Callback) done[0]).invoke(new Object[] { done[1], done[2] });
		}
	}
}

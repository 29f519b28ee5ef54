package support;

import app.net2.Message;
import app.ui.App;
import game.platform.Platform;

import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import stubs.server.GameServerStub;

/** The game, connected to the game server stand-in, driven as a player does. */
public final class Live {
	public static GameServerStub stub;

	/** Connects the game to the stand-in (again, if another test moved it elsewhere). */
	public static synchronized void connect() throws Exception {
		stub = Emu.server();
	}

	public static void key(int code) {
		hold(code, 0);
	}

	/** Presses the key, holds it down for that many frames, then lets it go. */
	public static void hold(int code, int frames) {
		App.instance.keyPressed(code);
		Emu.frames(frames);
		App.instance.keyReleased(code);
		Emu.frames(3);
	}

	/** Types into the focused field through the phone's text box, as a player does. */
	public static void type(String text) throws Exception {
		App.instance.canvas.keyPressed('1');
		Displayable box = null;
		for (int i = 0; i < 200 && !((box = Display.getDisplay(Platform.midlet).getCurrent()) instanceof TextBox); i++) {
			Emu.frames(1);
		}
		((TextBox) box).setString(text);
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector all = (Vector) commands.invoke(box);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			if (c.getCommandType() == Command.OK) {
				((CommandListener) listener.invoke(box)).commandAction(c, box);
			}
		}
		App.instance.canvas.keyReleased('1');
		for (int i = 0; i < 200 && Display.getDisplay(Platform.midlet).getCurrent() != App.instance.canvas; i++) {
			Emu.frames(1);
		}
		Emu.frames(2);
	}

	/** The next 108 frame of a group the client sent, read past [group][sub], or null. */
	public static DataInputStream next(int group, int sub, long ms) throws Exception {
		return next(108, group, sub, ms);
	}

	/** The next frame of that type and [group][sub] the client sent, read past [group][sub], or null. */
	public static DataInputStream next(int type, int group, int sub, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		byte[] b;
		while ((b = stub.next(Math.max(1, end - System.currentTimeMillis()))) != null) {
			if (b[0] == type && b[1] == group && b[2] == sub) {
				DataInputStream in = new Message(b).getInput();
				in.readByte();
				in.readByte();
				return in;
			}
		}
		return null;
	}

}

package game.platform;

import app.ui.App;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * MIDP Canvas subclass that forwards paint and input events to the
 * owning {@link App}.
 */
public final class GameCanvas extends Canvas {

    private Screen owner;
    private Painter painter;

    public GameCanvas(App app) {
        this.owner = app;
    }

    protected final void paint(Graphics graphics) {
        if (this.owner instanceof Screen) {
            // Owner is an App, passed in the constructor, and painted through the Screen
            // interface.
            Screen screen = this.owner;
            // Built from each paint's own Graphics, valid only during this call.
            this.painter = new GraphicsPainter(graphics);

            screen.paint(this.painter);
        }
    }

    public final void keyPressed(int keyCode) {
        App.instance.keyPressed(keyCode);
    }

    public final void keyReleased(int keyCode) {
        App.instance.keyReleased(keyCode);
    }

    public final void pointerDragged(int x, int y) {
        App.instance.pointerDragged(x, y);
    }

    public final void pointerPressed(int x, int y) {
        App app = App.instance;
        // Updated even when the queue below is full and the press is dropped.
        app.pointerX = x;
        app.pointerY = y;
        // Queue a pointer-press event (type 2); at most 10 are held.
        synchronized (app) {
            // Each row is {type, x, y}; presses beyond 10 queued entries are dropped.
            if (app.inputCount < 10) {
                app.inputQueue[app.inputCount][0] = 2;
                app.inputQueue[app.inputCount][1] = x;
                app.inputQueue[app.inputCount][2] = y;
                app.inputCount++;
            }
        }
    }

    public final void pointerReleased(int x, int y) {
        App.instance.pointerReleased(x, y);
    }
}

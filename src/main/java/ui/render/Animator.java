/*
 * Abstract animation base: subclasses supply advance and update, and start only sets running.
 */
package ui.render;

public abstract class Animator {
	public boolean looping = false;
	public boolean running;

	public abstract void advance(long time);

	public abstract void update();

	public void start() {
		running = true;
	}
}

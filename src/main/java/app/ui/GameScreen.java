package app.ui;

public interface GameScreen {
    /**
     * Called when this screen becomes the active screen
     */
    void show();

    /**
     * Called when this screen is no longer the active screen
     */
    void hide();

    /**
     * Update game logic
     */
    void update();

    /**
     * Called when pointer is pressed
     */
    boolean onPress(int x, int y);

    /**
     * Called when key is pressed
     */
    boolean onKey(int key);

    /**
     * Called to render this screen
     */
    void paint();

    /**
     * Called when pointer is dragged
     */
    void onDrag(int x, int y);

    /** Called when pointer is released */
    void onRelease(int x, int y);

    void onMove(int x, int y);
}

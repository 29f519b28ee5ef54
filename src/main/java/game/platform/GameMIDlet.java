/*
 * MIDlet entry point that ties the platform layer to the application lifecycle. The constructor
 * publishes itself in Platform.midlet. startApp clears the paused flag when a screen already
 * exists; on first launch, when App.instance is null, it loads assets, starts the App thread,
 * reads the ProviderId and MIDlet-Version properties, builds the menu, scene and theme, and shows
 * a splash screen. pauseApp and destroyApp set App.paused, and destroyApp also disconnects the
 * network and shuts down effects before notifying destruction.
 */
package game.platform;

import app.menu.Globals;
import app.menu.MenuScreen;
import app.game.farm.world.scene.SceneBuilder;
import app.farm.scene.SceneManager;
import app.game.farm.world.visual.effect.Effects;
import app.net.GameHelper;
import app.game.net.NetworkManager;
import app.game.session.Session;
import app.splash.SplashScreen;
import app.ui.App;
import app.event.Event;
import app.event.TileSheet;
import ui.render.Assets;
import ui.render.PackedImageLoader;
import ui.render.Theme;

import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

    public GameMIDlet() {
        // First access to Platform runs its static initializer here, creating the shared factories
        // and property lookup before any lifecycle method runs.
        Platform.midlet = this;
    }

    protected void destroyApp(boolean unconditional) {
        App.paused = false;
        // Guarded because no connection may have been made yet.
        if (GameHelper.connection != null) {
            GameHelper.connection.disconnect();
        }

        if (Effects.current != null) {
            Effects.shutdown();
        }

        // Tells the platform the MIDlet is finished, so it comes after the cleanup above.
        this.notifyDestroyed();
    }

    protected void pauseApp() {
        App.paused = true;
    }

    protected void startApp() {
        // Initialize the application on first start, or resume after a pause.
        if (Platform.display.getScreen() != null) {
            App.paused = false;
        } else if (App.instance == null) {
            Assets.init();
            (new Thread(App.create(this))).start();
            // Provider id read from the application properties.
            Session.providerId =
                    Integer.parseInt(this.readProperty("ProviderId"));
            PackedImageLoader.loadImage(5);
            PackedImageLoader.loadImage(6);
            Assets.cursorImage = PackedImageLoader.loadImage(0);
            Assets.tileSheet =
                    new TileSheet(PackedImageLoader.loadImage(7), 6);
            NetworkManager.manager = new NetworkManager();
            // Goes through readProperty, so the Localizer lookup answers ahead of the MIDlet's own
            // application property.
            Globals.version = this.readProperty("MIDlet-Version");
            MenuScreen.screen = new MenuScreen();
            SceneManager.updateLetterbox();
            // MenuScreen.screen is assigned just above and passed as this Event's callback; were
            // it null, Event.dispatch would do nothing.
            MenuScreen.backEvent =
                    new Event(0, GameHelper.getText(277), MenuScreen.screen);
            SceneBuilder.build();
            Theme.applyLightTheme();
            (new SplashScreen()).start(0);
        }

        // Reached on every startApp call, whichever branch ran above.
        App.instance.start();
    }

    /**
     * Prefers Platform.propertyLookup, which Platform's static block sets to a Localizer, and
     * falls back to getAppProperty only when that lookup is null.
     */
    private String readProperty(String key) {
        return Platform.propertyLookup != null
                ? Platform.propertyLookup.lookup(key) : super.getAppProperty(key);
    }
}

/*
 * Global registry of platform services that the rest of the program reads through static fields.
 * Field initializers create the resource loader, bitmap factory and display first; then the static
 * block creates an Init and fills in sockets, text input, record stores, property lookup and
 * rateCode. screen and midlet start null, and midlet is set by GameMIDlet's constructor.
 */
package game.platform;

import app.handler.MessageHandler;
import app.farm.UiText;
import app.net.GameHelper;
import ui.render.Localizer;

import javax.microedition.midlet.MIDlet;

public final class Platform {

    public static ResourceLoader resourceLoader = new UiText();
    public static BitmapFactory bitmapFactory = new MessageHandler();
    public static Display2 display = new GameHelper();
    public static ConnectionFactory connectionFactory;
    public static TextInputFactory uiFactory;
    public static RecordStorage recordStores;
    public static PropertyLookup propertyLookup;
    public static Screen screen;
    public static byte rateCode;
    public static MIDlet midlet;

    static {
        new Init();
        connectionFactory = new SocketFactory();
        uiFactory = new UiFactory();
        recordStores = new RecordStorageImpl();
        propertyLookup = new Localizer();
        rateCode = 5;
    }
}

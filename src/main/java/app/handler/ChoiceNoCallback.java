/*
 * Sends a negative answer for the id given at construction through GameHelper.sendAnswer, then
 * pops the current popup.
 */
package app.handler;

import app.cache.Popup;
import app.callback.Callback;
import app.net.GameHelper;
import app.ui.App;

final class ChoiceNoCallback implements Callback
{
    private int targetId;

    ChoiceNoCallback(int id)
    {
        targetId = id;
    }

    public final void invoke(Object arg)
    {
        GameHelper.sendAnswer(targetId, false);
        App.currentScreen.pop(Popup.current);
    }
}

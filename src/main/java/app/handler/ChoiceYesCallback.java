/*
 * Sends a positive answer for the id given at construction through GameHelper.sendAnswer, then
 * pops the current popup.
 */
package app.handler;

import app.cache.Popup;
import app.callback.Callback;
import app.net.GameHelper;
import app.ui.App;

final class ChoiceYesCallback implements Callback
{
    private int targetId;

    ChoiceYesCallback(int id)
    {
        targetId = id;
    }

    public final void invoke(Object arg)
    {
        GameHelper.sendAnswer(targetId, true);
        App.currentScreen.pop(Popup.current);
    }
}

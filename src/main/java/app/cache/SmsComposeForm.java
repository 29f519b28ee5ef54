package app.cache;

import app.net.GameHelper;
import app.callback.Callback;
import app.event.Event;
import app.net.Dispatcher;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsComposeForm extends Form implements CommandListener{

        /**
         * Holds up to 15 characters under the PHONENUMBER constraint.
         */
        private TextField addressField = new TextField(GameHelper.getText(14) + ":", "", 15, TextField.PHONENUMBER);
        private TextField messageField;
        private Command sendCommand;
        private Command cancelCommand;
        private Display display;
        private Callback listener;

    /**
     * The caller is kept as the Callback for cancel, and d is the Display used to show alerts.
     */
    public SmsComposeForm(String title, String message,final Dispatcher caller,Display d) {
        super(title);
        // The message is prefilled and may grow to 600 characters.
        messageField = new TextField(GameHelper.getText(10) + ":",message,600,TextField.ANY);
        sendCommand = new Command(GameHelper.getText(9),Command.OK,0);
        cancelCommand = new Command(GameHelper.getText(8),Command.CANCEL,1);
        listener = caller;
        this.append(addressField);
        this.append(messageField);
        this.addCommand(sendCommand);
        this.addCommand(cancelCommand);
        display = d;
        this.setCommandListener(this);
        
    }

    public void commandAction(Command comm, Displayable displ) {
        if(comm == cancelCommand){
            // Cancel passes an Object[] holding an Event with code -1 and this form.
            listener.invoke(new Object[] {
                    new Event(-1, "", listener),
                    this
            });
        }
        else
        if(comm == sendCommand){
            String recipientNumber = addressField.getString();
            String message = messageField.getString();
            MessageConnection c = null;
            Alert acknowledge;
            // An empty number shows an alert for 2000 ms and returns before any connection is
            // opened.
            if(recipientNumber.equals("")){
                acknowledge = new Alert(GameHelper.getText(12));
                acknowledge.setString(GameHelper.getText(15));
                acknowledge.setTimeout(2000);
                display.setCurrent(acknowledge);
                return;
            }
            try{
                // If opening fails, an alert is shown and the method returns, so the send block
                // below always has an open connection.
                c = (MessageConnection)Connector.open("sms://" + recipientNumber);
            }catch(Exception e){
                acknowledge = new Alert("Alert");
                acknowledge.setString(GameHelper.getText(11));
                acknowledge.setTimeout(2000);
                display.setCurrent(acknowledge);
                return;
            }
            try{
                TextMessage msg = (TextMessage)c.newMessage(MessageConnection.TEXT_MESSAGE);
                msg.setAddress("sms://" + recipientNumber);
                msg.setPayloadText(message);
                c.send(msg);
            }catch(Exception ex){
                // A send failure shows an alert that stays until the user dismisses it; a
                // successful send shows no alert and does not call the listener.
                acknowledge = new Alert(GameHelper.getText(12),"",null,AlertType.INFO);
                acknowledge.setTimeout(Alert.FOREVER);
                acknowledge.setString(GameHelper.getText(13));
                display.setCurrent(acknowledge);
            }finally{
                // The connection is closed whether or not the send worked, and errors from close
                // are ignored.
                try{
                    c.close();
                }catch(Exception e){
                }
            }
        }
    }
}

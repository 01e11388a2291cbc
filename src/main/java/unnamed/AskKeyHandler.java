/*
 * Ctrl+Enter in the ask input consumes the event and sends the panel's input text through
 * ChatDialogs.sendMessage, together with the panel's ask-or-cancel control. All other keys pass
 * through untouched.
 */
package unnamed;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

final class AskKeyHandler implements EventHandler {

    final AiSession panel;

    AskKeyHandler(AiSession panel) {
        this.panel = panel;
    }

    public final void onKeyPressed(KeyEvent e) {
        if (e.getCode() == KeyCode.ENTER && e.isControlDown()) {
            // Consuming first stops the key press from being handled further by the input control.
            e.consume();
            ChatDialogs.sendMessage(panel.inputText(), panel.askOrCancel(), false, null);
        }
    }

    @Override
    public void handle(Event event) {
        onKeyPressed((KeyEvent) event);
    }
}

/*
 * Opens the owning assistant panel on a primary-button double click. The generic handle method
 * casts the event to a mouse event and passes it to handleClick.
 */
package unnamed;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

final class DoubleClickHandler implements EventHandler {

    final AssistantPanel owner;

    DoubleClickHandler(AssistantPanel owner) {
        this.owner = owner;
    }

    public final void handleClick(MouseEvent event) {
        // A single click, or a double click with any other button, does nothing.
        if (event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 2) {
            AssistantPanel.open(this.owner);
        }
    }

    @Override
    public void handle(Event event) {
        handleClick((MouseEvent) event);
    }
}

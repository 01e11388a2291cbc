/*
 * List cell that renders each item as a title label above a smaller gray subtitle in a vertical
 * box. The two labels are created once per cell and reused for every item the cell shows.
 */
package unnamed;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

final class TwoLineListCell extends ListCell {

    private final Label titleLabel;
    private final Label subtitleLabel;

    public TwoLineListCell() {
        titleLabel = new Label();
        subtitleLabel = new Label();
        // Only the subtitle gets the "text-gray" and "font-sm" style classes, which sets it apart
        // from the title.
        subtitleLabel.getStyleClass().addAll(new String[]{"text-gray", "font-sm"});
        setGraphic((Node) NodeStyles.withChildren((Pane) NodeStyles.wrap(new VBox()), new Node[]{titleLabel, subtitleLabel}));
    }

    protected void updateItemCell(TwoLineItem item, boolean empty) {
        super.updateItem(item, empty);
        // Removing the graphic keeps recycled empty rows blank. The labels keep their old text
        // until the next non-empty item overwrites it.
        if (item == null || empty) {
            setText(null);
            setGraphic(null);
        } else {
            setText(null);
            // A fresh wrapper box is built around the same two labels, because the empty branch
            // removed the graphic. Text stays null, so only the graphic is displayed.
            setGraphic((Node) NodeStyles.withChildren((Pane) NodeStyles.wrap(new VBox()), new Node[]{titleLabel, subtitleLabel}));
            titleLabel.setText(item.getTitle());
            subtitleLabel.setText(item.getSubtitle());
        }
    }

    @Override
    public void updateItem(Object obj, boolean empty) {
        updateItemCell((TwoLineItem) obj, empty);
    }
}

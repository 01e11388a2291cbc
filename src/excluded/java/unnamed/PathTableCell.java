/*
 * Table cell that shows only a path's file name while its tooltip holds the full path string.
 */
package unnamed;

import java.nio.file.Path;

import javafx.scene.control.TableCell;

public final class PathTableCell extends TableCell {

    protected void updatePathCell(Path path, boolean empty) {
        super.updateItem(path, empty);
        // Null or empty rows clear both the text and the tooltip, so a recycled cell does not keep
        // a previous row's path.
        if (path != null && !empty) {
            setText(path.getFileName().toString());
            setTooltip(ChatDialogs.tooltips.tooltipFor(path.toString()));
        } else {
            setText(null);
            setTooltip(null);
        }
    }

    @Override
    public void updateItem(Object obj, boolean empty) {
        updatePathCell((Path) obj, empty);
    }
}

/*
 * List cell that shows an AI provider by name with an optional icon. RemoteProvider is displayed
 * as "DbSchema"; every other provider uses its toString.
 */
package unnamed;

import javafx.scene.Node;
import javafx.scene.control.ListCell;

public final class ProviderListCell extends ListCell {

    protected void updateProviderCell(AiProvider item, boolean empty) {
        super.updateItem(item, empty);
        // Null or empty rows clear both text and graphic, so a recycled cell shows nothing from
        // its previous item.
        if (item == null || empty) {
            setText(null);
            setGraphic(null);
        } else {
            String name = item instanceof RemoteProvider ? "DbSchema" : item.toString();
            setText(name);
            Node graphic;
            // Compact mode drops the icon entirely. Otherwise a provider icon is resolved on each
            // update and hidden, but kept in place, when isVisible rejects the provider.
            if (ProviderDisplayRules.INSTANCE.isCompact()) {
                graphic = null;
            } else {
                graphic = ConstraintProvider.INSTANCE.constraints().resolve(new String[]{ResourceKeys.INSTANCE.providerIcon()});
                graphic.setVisible(ProviderDisplayRules.INSTANCE.isVisible(item));
            }
            setGraphic(graphic);
        }
    }

    @Override
    public void updateItem(Object obj, boolean empty) {
        updateProviderCell((AiProvider) obj, empty);
    }
}

package unnamed

import javafx.scene.Node
import javafx.scene.control.MenuItem

/** A menu item and the node that owns it. */
public class MenuItemTarget2(
    val menuItem: MenuItem,
    val owner: Node,
) : ResolvedKind

/*
 * Wraps a tab together with the TabPane that owns it, as a TaggedVariant.
 */
package unnamed

import javafx.scene.control.Tab
import javafx.scene.control.TabPane

class TabEntry(val tab: Tab, val tabPane: TabPane) : TaggedVariant

/*
 * Exposes the chooser a dialog is currently waiting on.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo

/** A file or directory chooser that the application is waiting on. */
interface ChooserSource {
    /**
     * Describes the pending chooser.
     */
    fun chooserInfo(): ChooserInfo
}

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.chooser.ChooserInfo

/** A chooser the tool has answered: its report and the watch on the windows since the answer. */
internal class PendingChooser(val info: ChooserInfo, val watcher: WindowWatcher)

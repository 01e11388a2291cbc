package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.Fired

/** What firing a control did, and the control's name as its address or path resolved it. */
class FireResult(val fired: Fired, val message: String)

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.TypedThrough

/** What typing left: the control's [value], how a text editor took the text, and how the focus moved on. */
class TypeOutcome(val value: String?, val through: TypedThrough?, val focus: String?)

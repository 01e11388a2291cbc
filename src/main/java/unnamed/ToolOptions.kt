package unnamed

/** How [ToolLoopChat] runs the tool calls of one answer: all at once when [concurrent], else one after another. */
class ToolOptions(val concurrent: Boolean)

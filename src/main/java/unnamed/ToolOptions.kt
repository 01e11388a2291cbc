package unnamed

/** The options that [ToolLoopChat] is given for the tool calls it runs; the assistant's one tool, a modal form, needs none. */
class ToolOptions

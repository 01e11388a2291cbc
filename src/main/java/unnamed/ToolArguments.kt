package unnamed

/** The arguments of a tool that acts on the screen. */
interface ToolArguments {
    /** Whether the answer carries the scene graph of a window that the action opened. */
    val returnOpenedWindowTree: Boolean
}

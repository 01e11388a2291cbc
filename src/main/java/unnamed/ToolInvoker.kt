/*
 * Adapts a tool to a two-argument function: the arguments pass through converter before they reach
 * the tool's respond.
 */
package unnamed

internal class ToolInvoker(
    private val tool: Tool2<*, *>,

    private val converter: (Any) -> Any?
) : Function2<Any, Continuation2, Any?> {
    internal fun invokeTool(arguments: Any, context: Continuation2): Any? {
        val converter = converter

        // Only a Responder receives the continuation; any other tool is called with the converted
        // arguments alone.
        return if (tool is Responder<*, *>) {
            @Suppress("UNCHECKED_CAST") val responder = tool as Responder<Any?, Any?>
            responder.respond(converter(arguments), context)
        } else {
            @Suppress("UNCHECKED_CAST") val responder2 = tool as Tool2<Any?, Any?>
            responder2.respond(converter(arguments))
        }
    }

    override fun invoke(p1: Any, p2: Continuation2): Any? {
        return invokeTool(p1, p2)
    }
}

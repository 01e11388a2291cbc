package unnamed

/** A located position in a text node's model, with the [source] node it was read from. */
public class ModelTarget(
    val source: CodeEditor,
    val model: TextCursor,
) : ResolvedKind

package unnamed

/** A diagram item resolved out of the [source] node that holds it, and the [item] it is located at. */
public class ItemTarget(
    val source: DiagramNode,
    val item: ClickTarget,
) : ResolvedKind

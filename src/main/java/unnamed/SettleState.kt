package unnamed

/**
 * One check that [ClickTargeting.markAt] makes before an action reaches a node; a failed one is
 * named by NOT_ACTIONABLE. The checks run in this order.
 */
enum class SettleState {
    /** The node is in a scene whose window is on screen. */
    IN_SHOWING_SCENE,

    /** The node and every ancestor are visible, and the node has a size. */
    VISIBLE,

    /** Neither the node nor an ancestor is disabled. */
    ENABLED,

    /** The node takes typed text. */
    EDITABLE,

    /** The node's place on screen stays the same from one pulse to the next. */
    STABLE,

    /** The point is inside the scene and inside the clip of the node and of each ancestor. */
    UNCLIPPED,

    /** At the point, the topmost node is the node or inside it, and no popup window lies over it. */
    UNCOVERED,
}

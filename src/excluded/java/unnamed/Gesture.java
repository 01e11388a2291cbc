package unnamed;

/**
 * Closed set: NodeFocusStep, Drag, Hold or Swipe are the only gestures.
 */
public sealed interface Gesture permits NodeFocusStep, Drag, Hold, Swipe {
}

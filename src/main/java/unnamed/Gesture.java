package unnamed;

/**
 * Closed set: NodeFocusStep, Drag, Hold or Swipe are the only gestures.
 */
public interface Gesture {
}

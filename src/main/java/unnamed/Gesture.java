package unnamed;

/**
 * Closed set: NodeFocusStep, KeyPressStep, LabelledActionStep or TypedTextStep are the only gestures.
 */
public interface Gesture {
}

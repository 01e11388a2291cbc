package unnamed

/** Gestures performed one after another as one recorded gesture. */
class ActionSequence(val steps: List<Gesture>)

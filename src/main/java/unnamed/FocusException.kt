package unnamed

/** The focus could not be moved where input needed it. */
class FocusException(message: String) : RuntimeException(message)

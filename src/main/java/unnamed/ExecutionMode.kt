package unnamed

/** The thread a tool runs on: the JavaFX application thread, or a background pool. */
enum class ExecutionMode { FX, BACKGROUND }

package unnamed

/** The exception's class and message, in one line. */
val Throwable.summary: String
    get() = ClassNames.describe(javaClass) + (message?.let { ": $it" } ?: "")

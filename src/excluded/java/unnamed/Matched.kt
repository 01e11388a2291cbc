package unnamed

/** The wait's condition was met; seen is what the probe saw, if anything. */
public data class Matched(val seen: String? = null) : Step

package unnamed

/** A screen capture route that the platform refuses; [launchOption] is the option that would grant it, if one would. */
class RobotException(message: String, val launchOption: String?, cause: Throwable?) : RuntimeException(message, cause)

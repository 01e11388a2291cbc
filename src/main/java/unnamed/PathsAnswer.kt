package unnamed

import java.nio.file.Path

/** An answer that returns these absolute paths to the pending chooser. */
class PathsAnswer(
    val paths: List<Path>,
) : UserResponse

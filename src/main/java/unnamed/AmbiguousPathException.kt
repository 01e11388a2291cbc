package unnamed

/** More than one row or column answers to a cell address; [candidates] tells them apart. */
class AmbiguousPathException(message: String, val candidates: List<String>) : RuntimeException(message)

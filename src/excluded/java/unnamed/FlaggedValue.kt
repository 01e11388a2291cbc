package unnamed

/** A [ResultValue] paired with the [write] flag. */
internal class FlaggedValue(
    val value: ResultValue,
    val write: Boolean
)

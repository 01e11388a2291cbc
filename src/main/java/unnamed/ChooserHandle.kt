package unnamed

/** The pending chooser together with the request the tool hands to it. */
internal class ChooserHandle(
    val chooser: ChooserSource,
    val request: ChooserRequest,
)

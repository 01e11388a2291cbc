package unnamed

/** ToolResultPart's companion: its parts are serialized polymorphically (Text, Media). */
object ToolResultPartCompanion

package unnamed

/** UserPart's companion: its parts are serialized polymorphically (Text, Media). */
object UserPartCompanion

package unnamed

import kotlinx.serialization.KSerializer

/**
 * serializer() always returns the single UiScrollIntoViewResultSerializer object.
 */
public class UiScrollIntoViewResultCompanion private constructor() {
    public fun serializer(): KSerializer<*> = UiScrollIntoViewResultSerializer
}

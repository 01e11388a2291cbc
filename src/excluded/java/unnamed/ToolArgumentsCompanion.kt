/*
 * Callers get a star-projected KSerializer, so they must cast it to reach the element type.
 */
package unnamed

import kotlinx.serialization.KSerializer

/** Hands out ToolArgumentsSerializer. */
public class ToolArgumentsCompanion private constructor() {
    public fun serializer(): KSerializer<*> = ToolArgumentsSerializer
}

/*
 * Answers the FilledFieldSerializer object itself on every serializer call.
 */
package unnamed

import kotlinx.serialization.KSerializer

object LazySerializerCompanion {
    fun serializer(): KSerializer<*> {
        return FilledFieldSerializer
    }
}

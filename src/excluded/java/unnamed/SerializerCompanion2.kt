/*
 * Hands out the DiagramRect serializer object, and cannot be instantiated elsewhere.
 */
package unnamed

import kotlinx.serialization.KSerializer

class SerializerCompanion2 private constructor() {
    fun serializer(): KSerializer<DiagramRect> = DiagramRectSerializer
}

package unnamed

import kotlinx.serialization.KSerializer

object DiagramFindArgumentsCompanion {
    /**
     * Callers share the one DiagramFindArgumentsSerializer object.
     */
    fun serializer(): KSerializer<*> {
        return DiagramFindArgumentsSerializer
    }
}

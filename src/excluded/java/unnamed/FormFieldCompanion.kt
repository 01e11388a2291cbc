package unnamed

import kotlinx.serialization.KSerializer

object FormFieldCompanion {
    /**
     * Every caller gets the single FormFieldSerializer2 object and its one descriptor.
     */
    fun serializer(): KSerializer<*> {
        return FormFieldSerializer2
    }
}

/*
 * Implements AiToolDescription as a plain class holding one text, which FormFieldSerializer2
 * attaches to the elements of the FormField descriptor.
 */
package unnamed

class FormFieldDescription(
    value: String
) : AiToolDescription {
    override val value: String = value

    override fun annotationType(): Class<out Annotation> {
        return AiToolDescription::class.java
    }

    override fun toString(): String {
        return "@com.alravia.dbschema.ai.tool.AiToolDescription(value=" + value + ")"
    }

    override fun hashCode(): Int {
        val result: Int = (127 * "value".hashCode()) xor value.hashCode()
        return result
    }

    /**
     * Any AiToolDescription with the same text counts as equal, whatever its concrete class.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is AiToolDescription) {
            return false
        }
        if (this.value != other.value) {
            return false
        }
        return true
    }
}

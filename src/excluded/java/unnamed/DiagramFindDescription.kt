/*
 * Implements the AiToolDescription annotation interface as a plain class holding one description
 * text, which DiagramFindArgumentsSerializer attaches to its target element.
 */
package unnamed

class DiagramFindDescription(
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
        // Follows the annotation hash rule for a single member named value: 127 times the member
        // name's hash, xor the hash of the text.
        val result: Int = (127 * "value".hashCode()) xor value.hashCode()
        return result
    }

    /**
     * Compares only value, so it matches any AiToolDescription with equal text.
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

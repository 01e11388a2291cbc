/*
 * Carries one string as an AiToolDescription annotation instance; equals accepts any
 * AiToolDescription with the same value.
 */
package unnamed

class AiToolDescriptionImpl3(
    override val value: String,
) : AiToolDescription {
    override fun equals(other: Any?): Boolean {
        if (other !is AiToolDescription) return false

        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        // Annotation hash rule: 127 times the member name's hash, xor the value's hash.
        return 127 * "value".hashCode() xor value.hashCode()
    }

    override fun toString(): String {
        return "@com.alravia.dbschema.ai.tool.AiToolDescription(value=$value)"
    }

    override fun annotationType(): Class<out Annotation> {
        return AiToolDescription::class.java
    }
}

/*
 * Builds an AiToolDescription annotation value at runtime from one string; it equals any
 * AiToolDescription whose value is the same.
 */
package unnamed

public class AiToolDescriptionAnnotation4(override val value: String): AiToolDescription {
    override fun equals(other: Any?): Boolean {
        if (other !is AiToolDescription) return false
        if (this.value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        // Follows the annotation hash rule for a single member: 127 times the member name's hash,
        // xor the value's hash.
        return ("value" as java.lang.String).hashCode() * 127 xor value.hashCode()
    }

    override fun toString(): String {
        return "@com.alravia.dbschema.ai.tool.AiToolDescription(value=${value})"
    }

    override fun annotationType(): Class<out Annotation> {
        return AiToolDescription::class.java
    }
}

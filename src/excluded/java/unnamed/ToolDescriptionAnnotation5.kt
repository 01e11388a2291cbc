/*
 * Builds an AiToolDescription at run time from one string; it equals any AiToolDescription that
 * holds the same value.
 */
package unnamed

public class ToolDescriptionAnnotation5(
    override val value: String,
) : AiToolDescription {
    override fun annotationType(): Class<out Annotation> {
        return AiToolDescription::class.java
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AiToolDescription) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // Follows the Annotation hashCode rule: 127 times the member name's hash, xor the hash of
        // the value.
        return ("value".hashCode()*127 xor value.hashCode())
    }

    override fun toString(): String {
        return "@com.alravia.dbschema.ai.tool.AiToolDescription(value=$value)"
    }
}

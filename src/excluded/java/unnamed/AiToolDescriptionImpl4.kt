/*
 * Stands in at runtime for an AiToolDescription annotation carrying one string, with equality,
 * hash code and text built the way a JVM annotation instance builds them.
 */
package unnamed

public class AiToolDescriptionImpl4(
    override val `value`: String,
) : AiToolDescription {
    override fun equals(other: Any?): Boolean {
        // Any AiToolDescription with the same value counts as equal, not only this class.
        if (other !is AiToolDescription) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 127
        // annotation hash: ( 127 * "value" hashCode ) xor value hashCode
        result = (result * "value".hashCode()) xor value.hashCode()

        return result
    }

    override fun toString(): String = "@com.alravia.dbschema.ai.tool.AiToolDescription(value=" + value + ")"

    override fun annotationType(): Class<out Annotation> = AiToolDescription::class.java
}

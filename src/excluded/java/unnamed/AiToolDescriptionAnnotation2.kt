/*
 * Implements AiToolDescription as a plain object holding one description string, so serial
 * descriptors can attach it to elements as an annotation instance. Equality, hashing and text
 * follow the rules for annotation instances.
 */
package unnamed

internal class AiToolDescriptionAnnotation2(
    override val value: String,
) : AiToolDescription {

    override fun equals(other: Any?): Boolean {
        // Any AiToolDescription counts, not only this class, and equality rests on value alone.
        if (other !is AiToolDescription) return false

        this.value.let { thisValue ->
            other.value.let { otherValue ->
                if (!(thisValue == otherValue)) return false
            }
        }

        return true
    }

    override fun hashCode(): Int {
        var result = 0

        val thisValue = this.value
        // Follows the java.lang.annotation.Annotation hash rule for a single member, which is 127
        // times the member name's hash, xor the value's hash. The leading 127 * 0 adds nothing.
        result = (127 * result) xor (("value".hashCode() * 127) xor thisValue.hashCode())

        return result
    }

    override fun toString(): String {
        val result = "@com.alravia.dbschema.ai.tool.AiToolDescription(" +
                "value=$value" +
                ")"

        return result
    }

    override fun annotationType(): Class<AiToolDescription> {
        val result = AiToolDescription::class.java

        return result
    }
}

/*
 * Implements the AiToolDescription annotation as an ordinary object, so a description can be
 * supplied where an annotation instance is needed; equality compares value alone.
 */
package unnamed

internal class AiToolDescriptionImpl(value: String) : AiToolDescription {
    override val value: String = value
    override fun annotationType(): Class<out Annotation> = AiToolDescription::class.java

    override fun equals(other: Any?): Boolean {
        if (other !is AiToolDescription) return false
        
        if (this.value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // Multiplies the member name's hash by 127 and XORs it with the value's hash, the rule
        // Annotation.hashCode sets, so equal values hash alike with any conforming instance.
        return ("value".hashCode() * 127) xor value.hashCode()
    }

    override fun toString(): String = buildString {
        append("@com.alravia.dbschema.ai.tool.AiToolDescription")
        append("(value=")
        append(value)
        append(")")
    }
}

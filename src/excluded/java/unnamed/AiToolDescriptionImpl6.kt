/*
 * Builds an AiToolDescription annotation as a plain object holding one value string, equal to any
 * AiToolDescription whose value matches.
 */
package unnamed

class AiToolDescriptionImpl6(override val value: String): AiToolDescription {
    override fun annotationType(): Class<out Annotation> = AiToolDescription::class.java
    override fun equals(other: Any?): Boolean {
        if(other !is AiToolDescription) return false
        this.value.let { v -> other.value.let { ov -> if(!(v == ov)) return false } }
        return true
    }
    override fun hashCode(): Int {
        var result = 0
        // Follows the Annotation hashCode rule: 127 times the member name's hash, xor the value's
        // hash.
        result = result xor ("value".hashCode() * 127 xor this.value.hashCode())
        return result
    }
    override fun toString(): String = "@com.alravia.dbschema.ai.tool.AiToolDescription(value=${this.value})"
}

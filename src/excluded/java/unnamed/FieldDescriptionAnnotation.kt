/*
 * Implements the AiToolDescription annotation interface as a plain class, so a description value
 * can be made at runtime and compare, hash and print like that annotation.
 */
package unnamed

class FieldDescriptionAnnotation(
    override val value: String
) : AiToolDescription {

    override fun equals(other: Any?): Boolean {
        if (other !is AiToolDescription) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = 0
        // With one member named value, the annotation hash is 127 times the name's hash, xored
        // with the value's hash.
        hash = hash xor (127 * "value".hashCode() xor value.hashCode())
        return hash
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("@")
        sb.append("com.alravia.dbschema.ai.tool.AiToolDescription")
        sb.append("(")
        sb.append("value")
        sb.append('=')
        sb.append(value)
        sb.append(")")
        return sb.toString()
    }

    override fun annotationType(): Class<out Annotation> {
        return AiToolDescription::class.java
    }
}

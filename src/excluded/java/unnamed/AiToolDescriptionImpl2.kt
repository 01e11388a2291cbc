/*
 * Implements the AiToolDescription annotation as an ordinary object holding one string, and
 * follows the annotation rules for equality, hashing and text.
 */
package unnamed

class AiToolDescriptionImpl2(override val value: String) : AiToolDescription {

    override fun equals(other: Any?): Boolean {
        if (other !is AiToolDescription) {
          return false
        }
        if (this.value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // This is 127 times the member name's hash, XORed with the value's hash, as annotation
        // hashing requires, so it matches a reflected AiToolDescription with an equal value.
        var hashVal = "value".hashCode() * 127
        hashVal = hashVal.xor(value.hashCode())


        return hashVal
    }

    override fun toString(): String {
        var toStringResult = "@com.alravia.dbschema.ai.tool.AiToolDescription("
        toStringResult += "value=${value}"

        toStringResult += ")"

        return toStringResult
    }

    override fun annotationType(): Class<out Annotation> {
        return AiToolDescription::class.java
    }
}

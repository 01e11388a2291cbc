/*
 * Runtime instance of the AiToolDescription annotation holding one string, so it can be attached
 * to serialization descriptors as element and class metadata.
 */
package unnamed

class AiToolDescriptionImpl5(override val value: String) : AiToolDescription {
    override fun equals(other: Any?): Boolean {
        if (other !is AiToolDescription) return false
        return value == other.value
    }

    /**
     * Follows the java.lang.annotation.Annotation hash contract: 127 times the member name's hash,
     * xor the value's hash.
     */
    override fun hashCode(): Int = ("value".hashCode() * 127) xor value.hashCode()

    override fun toString(): String = "@com.alravia.dbschema.ai.tool.AiToolDescription(value=$value)"

    override fun annotationType(): Class<out Annotation> = AiToolDescription::class.java
}

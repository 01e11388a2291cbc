/*
 * Implements the AiToolDescription annotation interface as an ordinary object, so a description
 * can be attached at runtime to descriptor elements.
 */
package unnamed

class DescriptionAnnotation2(
    override val value: String,
) : AiToolDescription {
    override fun annotationType(): Class<out Annotation?> = AiToolDescription::class.java

    /**
     * This follows the java.lang.annotation.Annotation hash rule: 127 times the hash of the member
     * name "value", XOR the hash of its value.
     */
    override fun hashCode(): Int = ((("value" as java.lang.String).hashCode() * 127) xor value.hashCode())

    override fun equals(other: Any?): Boolean {
        if (other !is AiToolDescription) return false
        if (!(value == other.value)) return false
        return true
    }

    override fun toString(): String = "@com.alravia.dbschema.ai.tool.AiToolDescription(" + "value=" + value.toString() + ")"
}

/*
 * Builds an @AiToolDescription instance by hand that compares, hashes and prints the way a JVM
 * annotation proxy does.
 */
package unnamed

// Runtime instance of @AiToolDescription, as attached to the elements of a serial descriptor.
public class ToolDescriptionAnnotation(
    override val value: String,
) : AiToolDescription {
    override fun annotationType(): Class<out Annotation> = AiToolDescription::class.java

    override fun equals(other: Any?): Boolean {
        // Equal to any AiToolDescription with the same value, whatever class implements it.
        if (other !is AiToolDescription) return false
        return value == other.value
    }

    /**
     * This follows the Annotation hashCode rule for one member, (127 × name hash) xor value hash,
     * so equal annotations hash alike.
     */
    override fun hashCode(): Int = "value".hashCode() * 127 xor value.hashCode()

    override fun toString(): String = "@com.alravia.dbschema.ai.tool.AiToolDescription(value=$value)"
}

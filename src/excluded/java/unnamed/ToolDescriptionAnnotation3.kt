/*
 * Implements the AiToolDescription annotation as an ordinary object, so serial descriptors can
 * carry a tool description string.
 */
package unnamed

public class ToolDescriptionAnnotation3(
  public override val `value`: String,
) : AiToolDescription {
  public override fun equals(other: Any?): Boolean {
    if (other !is AiToolDescription) return false
    if (this.`value` != other.`value`) return false
    return true
  }

  public override fun hashCode(): Int {
    // Uses the annotation hash rule: 127 times the member name's hash, xor the value's hash.
    var result = 127 * "value".hashCode()
    result = result xor `value`.hashCode()
    return result
  }

  public override fun toString(): String =
      "@com.alravia.dbschema.ai.tool.AiToolDescription(value=" + "$value" + ")"

  public override fun annotationType(): Class<out Annotation> = AiToolDescription::class.java
}

/*
 * Implements the AiToolDescription annotation interface as a plain object, so descriptors can
 * attach description text at runtime. Equality, hash code and string form follow the Annotation
 * contract.
 */
package unnamed

public class ToolDescriptionAnnotation(
  override val value: String,
) : AiToolDescription {
  public override fun equals(other: Any?): Boolean {
    if (other !is AiToolDescription) return false
    return this@ToolDescriptionAnnotation.value == other.value
  }

  public override fun hashCode(): Int {
    var result = (127 * "value".hashCode()) xor this@ToolDescriptionAnnotation.value.hashCode()
    return result
  }

  public override fun toString(): String = "@${"com.alravia.dbschema.ai.tool.".plus("AiToolDescription")}(value=${this@ToolDescriptionAnnotation.value})"

  public override fun annotationType(): Class<out Annotation> = AiToolDescription::class.java
}

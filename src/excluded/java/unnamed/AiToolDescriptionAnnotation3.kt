/*
 * Implements an AiToolDescription annotation by hand. equals accepts any AiToolDescription with
 * the same value, and hashCode uses the Annotation contract's formula for a single member named
 * value.
 */
package unnamed

internal class AiToolDescriptionAnnotation3(override val value: String) : AiToolDescription {
  public override fun equals(other: Any?): Boolean {
    if (other !is AiToolDescription) {
      return false
    }
    if (value != other.value) {
      return false
    }
    return true
  }

  public override fun hashCode(): Int {
    return 127 * "value".hashCode() xor value.hashCode()
  }

  public override fun toString(): String {
    return "@com.alravia.dbschema.ai.tool.AiToolDescription(value=" + value + ")"
  }

  public override fun annotationType(): Class<out Annotation?> {
    return AiToolDescription::class.java
  }
}

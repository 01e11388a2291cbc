/*
 * Runtime instance of the AiToolDescription annotation holding one string; it equals any
 * AiToolDescription with the same value, and hashes as 127 times the hash of "value", xored with
 * the value's hash.
 */
package unnamed

class AiToolDescriptionAnnotation(
  override val value: String,
) : AiToolDescription {
  override fun equals(other: Any?): Boolean {
    if (other !is AiToolDescription) return false
    if (value != other.value) return false
    return true
  }

  override fun hashCode(): Int {
    var result = "value".hashCode() * 127
    result = result xor value.hashCode()
    return result
  }

  override fun toString(): String {
    return "@com.alravia.dbschema.ai.tool.AiToolDescription(value=" + value + ")"
  }
  override fun annotationType(): Class<AiToolDescription> = AiToolDescription::class.java
}

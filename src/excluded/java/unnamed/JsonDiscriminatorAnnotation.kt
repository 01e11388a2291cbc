/*
 * Implements JsonClassDiscriminator as an ordinary object, so a descriptor can carry the
 * discriminator name as a class annotation.
 */
package unnamed

import kotlinx.serialization.json.JsonClassDiscriminator

class JsonDiscriminatorAnnotation(private val discriminatorName: String) : JsonClassDiscriminator {
    /**
     * Compares only the discriminator value, so it also equals a real annotation with the same
     * name.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is JsonClassDiscriminator) {
            return false
        }
        return discriminator() == other.discriminator()
    }

    /**
     * Follows the java.lang.annotation.Annotation hash rule: 127 times the member-name hash, xor
     * the value hash.
     */
    override fun hashCode(): Int = "discriminator".hashCode() * 127 xor discriminatorName.hashCode()

    override fun toString(): String =
        "@kotlinx.serialization.json.JsonClassDiscriminator(discriminator=$discriminatorName)"

    override fun annotationType(): Class<out Annotation?> = JsonClassDiscriminator::class.java

    override fun discriminator(): String = discriminatorName
}

/*
 * Parses PUPPET_PORT: a missing variable gives null, and anything other than an integer in
 * 1..65535, such as "0", throws IllegalArgumentException.
 */
package unnamed

/** Reads the port the puppet's server is to listen on, PUPPET_PORT; null where the environment has none. */
object Preflight {
    fun run(environment: Map<String, String>): Int? {
        val value = environment["PUPPET_PORT"] ?: return null
        return requireNotNull(value.toIntOrNull()?.takeIf { it in 1..65535 }) { "PUPPET_PORT is not a port: $value" }
    }
}

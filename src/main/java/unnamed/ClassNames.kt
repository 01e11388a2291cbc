/*
 * Gives short type names for messages.
 */
package unnamed

object ClassNames {
    /**
     * The annotation makes it callable from Java as a static method. An anonymous class has an
     * empty simple name, so this returns "" for one.
     */
    @JvmStatic
    fun nameOf(type: Class<*>): String = type.simpleName

    /** The simple name, or the full name of a class that has none. */
    fun describe(type: Class<*>): String = type.simpleName.ifEmpty { type.name }
}

/*
 * Writes each text as one line on standard error, leaving standard output untouched.
 */
package unnamed

/** Prints the puppet's start-up lines on standard error. */
object Banner {
    fun show(text: String) = System.err.println(text)
}

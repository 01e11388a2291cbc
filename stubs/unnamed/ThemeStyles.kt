// Stand-in for the host application's class ThemeStyles.
package unnamed

/** The look of the application: the default theme, which adds no stylesheet. */
class ThemeStyles private constructor() {
    fun stylesheets(): List<String> = emptyList()

    companion object {
        private val DEFAULT = ThemeStyles()

        fun current(): ThemeStyles = DEFAULT
    }
}

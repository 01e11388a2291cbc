// Stand-in for the host application's editor position: a 0-based line and character.
package unnamed

data class LinePosition(val line: Int, val character: Int)

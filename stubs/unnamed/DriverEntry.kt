// Stand-in for the host application's class DriverEntry.
package unnamed

import java.io.File

/** A JDBC driver: its jar and the driver class in it. */
class DriverEntry(val jarFile: File, val className: String) {
    override fun toString(): String = "${jarFile.name} ($className)"
}

// Stand-in for the host application's class DriverRepository.
package unnamed

import com.alravia.dbschema.dbms.Dbms
import java.io.File
import java.util.jar.JarFile

/**
 * The JDBC drivers of a database system: those installed, jars in the drivers folder of the
 * application's folder, and those bundled, the drivers the application ships on its classpath.
 */
class DriverRepository private constructor(private val dbms: Dbms) {
    fun installedDrivers(): List<DriverEntry> =
        driversDir(dbms.dbId).listFiles { file -> file.isFile && file.name.endsWith(".jar") }.orEmpty().sortedBy { it.name }
            .mapNotNull { jar -> driverClassIn(jar)?.let { DriverEntry(jar, it) } }

    fun bundledDrivers(): List<DriverEntry> {
        val className = dbms.driverClassName ?: return emptyList()
        val type = try {
            Class.forName(className, false, DriverRepository::class.java.classLoader)
        } catch (_: ClassNotFoundException) {
            return emptyList()
        }
        val location = type.protectionDomain.codeSource?.location ?: return emptyList()
        return listOf(DriverEntry(File(location.toURI()), className))
    }

    /** The driver of [jarFileName], else the one of [className], else the first. */
    fun pickDriver(drivers: List<DriverEntry>, jarFileName: String?, className: String?): DriverEntry? =
        drivers.firstOrNull { it.jarFile.name == jarFileName } ?: drivers.firstOrNull { it.className == className } ?: drivers.firstOrNull()

    private fun driverClassIn(jar: File): String? = JarFile(jar).use { file ->
        file.getEntry("META-INF/services/java.sql.Driver")?.let { entry ->
            file.getInputStream(entry).bufferedReader().readLines().map { it.trim() }.firstOrNull { it.isNotEmpty() && !it.startsWith("#") }
        }
    } ?: dbms.driverClassName

    companion object {
        fun forDbId(dbId: String): DriverRepository = DriverRepository(Dbms.forDbId(dbId))

        /** Where the drivers of [dbId] are installed. */
        fun driversDir(dbId: String): File = AppDirs.appDir().resolve("drivers").resolve(dbId)
    }
}

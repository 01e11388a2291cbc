// Stand-in for the host application's class DriverTask.
package unnamed

import com.alravia.dbschema.dbms.Dbms
import java.io.File
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.Duration
import javafx.concurrent.Task

/**
 * Downloads the JDBC driver of [dbId] into its drivers folder: the jar of the version the
 * application bundles, from the Maven repository of the `driverRepository` setting (Maven Central
 * unless set).
 */
open class DriverTask(private val dbId: String) : Task<File>() {
    private val artifact: String = Dbms.forDbId(dbId).driverArtifact ?: throw IllegalArgumentException("no driver of $dbId can be downloaded")
    private val group = artifact.substringBefore(':')
    private val name = artifact.substringAfter(':')
    private val version: String = DriverRepository.forDbId(dbId).bundledDrivers().firstOrNull()?.jarFile?.name
        ?.removePrefix("$name-")?.removeSuffix(".jar") ?: throw IllegalArgumentException("no version of the $dbId driver is bundled")

    fun downloadUrl(): String =
        "${AppSettings.getString("driverRepository", MAVEN_CENTRAL).trimEnd('/')}/${group.replace('.', '/')}/$name/$version/$name-$version.jar"

    fun downloadTarget(): File = DriverRepository.driversDir(dbId).resolve("$name-$version.jar")

    override fun call(): File {
        val target = downloadTarget()
        target.parentFile.mkdirs()
        val partial = File(target.path + ".part")
        val client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(20)).followRedirects(HttpClient.Redirect.NORMAL).build()
        val response = client.send(HttpRequest.newBuilder(URI(downloadUrl())).build(), HttpResponse.BodyHandlers.ofFile(partial.toPath()))
        if (response.statusCode() != 200) throw IOException("HTTP ${response.statusCode()} for ${downloadUrl()}")
        Files.move(partial.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
        return target
    }

    /** Leaves no partial download behind. */
    override fun failed() {
        File(downloadTarget().path + ".part").delete()
    }

    private companion object {
        const val MAVEN_CENTRAL = "https://repo1.maven.org/maven2"
    }
}

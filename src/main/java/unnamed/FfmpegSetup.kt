/*
 * Finds ffmpeg on PATH once and checks that it runs, keeping its path and parsed encoder listing
 * in volatile fields for other threads. activate runs the version check and then the encoder
 * listing; a failure at any step leaves both fields unset. The listing is written before the path,
 * so a reader that sees the path also sees the listing.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit

/**
 * The ffmpeg that recordings are encoded with: found on PATH and verified when the program starts,
 * by `ffmpeg -version` and its encoder listing. Video is on only where it was.
 */
object FfmpegSetup {
    /**
     * This bound applies both to each process's run and to the collection of its output.
     */
    private const val CHECK_SECONDS = 10L

    @Volatile
    private var verified: Path? = null

    @Volatile
    private var listing: EncoderListing? = null

    /** Looks for ffmpeg on PATH and verifies it; until this ran and succeeded, nothing can encode. */
    fun activate() {
        // A missing binary, a failed version check or a failed listing each return early, leaving
        // both fields null.
        val candidate = findOnPath() ?: return
        if (run(candidate, "-version") == null) return
        val encoders = run(candidate, "-hide_banner", "-encoders") ?: return
        listing = EncoderListing.parse(encoders)
        verified = candidate
    }

    /** Whether an ffmpeg was verified at start, so that recordings can be encoded. */
    fun isEncoderAvailable(): Boolean = verified != null

    /** The ffmpeg verified at start, or null. */
    fun ffmpegPath(): Path? = verified

    /** The encoders of the ffmpeg verified at start, or null. */
    fun encoderListing(): EncoderListing? = listing

    private fun findOnPath(): Path? {
        // A backslash separator marks Windows, where ffmpeg.exe is tried before a bare ffmpeg in
        // each directory. The first PATH directory holding an executable file wins.
        val names = if (File.separatorChar == '\\') listOf("ffmpeg.exe", "ffmpeg") else listOf("ffmpeg")
        // An unset PATH reads as empty, yields no candidates, and so returns null.
        return System.getenv("PATH").orEmpty().split(File.pathSeparator).filter { it.isNotEmpty() }
            .flatMap { directory -> names.map { Path.of(directory, it) } }
            .firstOrNull { Files.isRegularFile(it) && Files.isExecutable(it) }
    }

    /** What [ffmpeg] printed when run with [arguments], or null where it did not end well within the check's time. */
    private fun run(ffmpeg: Path, vararg arguments: String): String? {
        val process = try {
            // Error output is merged into the collected text, so the listing includes whatever
            // ffmpeg writes there.
            ProcessBuilder(listOf(ffmpeg.toString()) + arguments).redirectErrorStream(true).start()
        } catch (e: IOException) {
            return null
        }
        // Standard input is closed straight away, so ffmpeg never waits on it.
        process.outputStream.close()
        val output = OutputCollector(process.inputStream)
        // A process still running after the limit is killed and counts as failed.
        if (!process.waitFor(CHECK_SECONDS, TimeUnit.SECONDS)) {
            process.destroyForcibly()
            return null
        }
        val text = output.collect(java.time.Duration.ofSeconds(CHECK_SECONDS))
        // A nonzero exit discards the output.
        return if (process.exitValue() == 0) text else null
    }
}

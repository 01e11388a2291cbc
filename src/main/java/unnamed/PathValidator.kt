package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path

/**
 * Checks on the file system paths that tools take as arguments, made before the path is used.
 */
internal object PathValidator {

    /**
     * The [java.nio.file.Path] that [value] names. It must be absolute, because nothing says what a
     * relative path would be relative to. [toolName] is the tool the path was given to, for the
     * messages.
     */
    fun toPath(value: String, toolName: String): Path {
        // Path.of throws InvalidPathException on a string the default file system cannot parse;
        // the reason goes into the tool failure.
        val path = try {
            Path.of(value)
        } catch (e: InvalidPathException) {
            throw fail("the path \"$value\" of tool \"$toolName\" is not a path this system accepts: ${e.reason}")
        }
        // What counts as absolute follows the platform's rule; on Windows a path needs a drive or
        // UNC root as well.
        if (!path.isAbsolute) {
            throw fail(
                "the path \"$value\" of tool \"$toolName\" is relative, and nothing says what " +
                "it is relative to; give an absolute path on the instance's own machine"
            )
        }
        return path
    }

    /**
     * Refuses a [path] that is a directory, or whose parent directory does not exist.
     *
     * [name] is the path as the caller sent it, and [toolName] the tool that writes it. A missing
     * parent directory is answered with a [NotFound] payload that names the nearest ancestor that
     * does exist.
     */
    fun checkOutputFile(path: Path, name: String, toolName: String) {
        // Tested first, since an existing directory has an existing parent and would pass the
        // check below.
        if (Files.isDirectory(path)) {
            throw fail("the path \"$name\" of tool \"$toolName\" is a directory, and a recording is written to a file")
        }
        // A root has no parent, so nothing is checked for it.
        path.parent?.let { directory ->
            if (!Files.isDirectory(directory)) {
                val message =
                    "the directory \"$directory\" of the path \"$name\" does not exist, and the " +
                        "encoder writes into no directory it has to create; create it first"
                // For "/a/b/c/out.mp4" with only "/a" present, the payload holds searchedNearby
                // ["/a"] and studioSource "/a/b/c".
                throw ToolCallException(
                    message,
                    JsonCodec.encode(
                        NotFound.serializer(),
                        NotFound(
                            selector = directory.toString(),
                            candidates = findExistingAncestor(directory)
                        )
                    )
                )
            }
        }
    }

    /**
     * The nearest ancestor of [directory] that exists, as a list of at most one path; empty when
     * none of them exists.
     */
    private fun findExistingAncestor(directory: Path): List<String> =
        generateSequence(directory.parent) { it.parent }.firstOrNull { Files.exists(it) }
            ?.let { listOf(it.toString()) } ?: emptyList()
}

/*
 * Holds the encoder names read from ffmpeg's -encoders output; hasEncoder is an exact,
 * case-sensitive lookup in that set.
 */
package unnamed

/** The encoders an ffmpeg lists with `-encoders`. */
class EncoderListing(private val names: Set<String>) {

    fun hasEncoder(name: String): Boolean = name in names

    /**
     * Example: a line "V..... mpeg4 MPEG-4 part 2" splits into its flags, mpeg4 and so on, so
     * index 1 gives mpeg4; a blank line has no index 1 and adds nothing.
     */
    companion object {
        /**
         * Reads the listing that `ffmpeg -encoders` prints: after the line of dashes, one encoder a
         * line, its capability flags and then its name.
         */
        fun parse(listing: String): EncoderListing = EncoderListing(
            listing.lineSequence()
                .dropWhile { !it.trim().matches(Regex("-+")) }
                .drop(1)
                .mapNotNull { line -> line.trim().split(Regex("\\s+")).getOrNull(1) }
                .toSet(),
        )
    }
}

package unnamed

/**
 * Keeps the live recordings and which of them are claimed.
 */
class RecordingRegistry(private val registerShutdown: (Thread) -> Unit) {

    /**
     * The live recordings, by name.
     */
    private val liveRecordings = mutableMapOf<String, Recording2>()

    /**
     * The claimed recordings
     */
    private val claimedIds = HashSet<String>()

    /**
     * To separate ids.
     */
    private var counter = 0

    /**
     * Whether the shutdown hook is registered.
     */
    private var shutdownHooked = false

    /**
     * Ids are unique within this registry only, starting at recording-1.
     */
    @Synchronized
    fun nextId(): String = "recording-${++counter}"

    @Synchronized
    fun findFor(target: CaptureTarget2): Recording2? =
        liveRecordings.values.firstOrNull { it.spec.overlaps(target) }

    /**
     * Adds [recording].
     */
    @Synchronized
    fun add(recording: Recording2) {
        // Both checks throw IllegalStateException. findFor re-enters this monitor, which Kotlin's
        // synchronized allows.
        findFor(recording.spec)?.let {
            error("recording ${recording.name} would record what ${it.name} already records")
        }
        check(recording.name !in liveRecordings) { "recording ${recording.name} is live already" }
        liveRecordings[recording.name] = recording
        // The hook is registered once, on the first add, and flushes whatever is live at shutdown.
        if (!shutdownHooked) {
            registerShutdown(Thread({ closeOnShutdown(this) }, "puppet-recordings-shutdown"))
            shutdownHooked = true
        }
    }

    /**
     * Hands the caller exclusive ownership of [id], or returns null if it
     * is not a live, unclaimed recording.
     */
    @Synchronized
    fun claim(id: String): Recording2? =
        liveRecordings[id]?.takeIf { claimedIds.add(id) }

    /**
     * Forgets recording [id], claimed or not.
     */
    @Synchronized
    fun release(id: String) {
        // Releasing an unknown id does nothing.
        liveRecordings.remove(id)
        claimedIds.remove(id)
    }

    /**
     * A recording counts as unclaimed until claim succeeds, since claimedIds.add refuses a second
     * claim of the same id.
     */
    @Synchronized
    fun unclaimed(): List<Recording2> =
        liveRecordings.values.filter { it.name !in claimedIds }

    @Synchronized
    fun unclaimedIds(): List<String> =
        liveRecordings.keys.filter { it !in claimedIds }

    /**
     * Flushes every live recording.
     */
    fun closeAll() {
        // The recordings are copied under the lock and flushed outside it, so a slow flush does
        // not block the registry. A recording released meanwhile is still flushed.
        for (r in synchronized(this) { liveRecordings.values.toList() }) {
            r.flush()
        }
    }

    companion object {
        /**
         * Run by the shutdown hook.
         */
        private fun closeOnShutdown(registry: RecordingRegistry) = registry.closeAll()
    }
}

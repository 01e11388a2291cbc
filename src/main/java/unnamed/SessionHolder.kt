package unnamed

import java.time.Duration

/**
 * Holds the one current [VideoSession] and guards its start and end.
 *
 * A start is first claimed with [claimStart], which hands out a fresh session id, and then recorded with
 * [startSession]. A session can be marked as ended with [finishSession] before it is cleared with [clearSession].
 */
class SessionHolder(
    /** Receives, once, the thread that stops the current session; it is handed over when the first session starts. */
    private val onStart: (Thread) -> Unit
) {

    /**
     * All fields are read and written only under the holder's lock.
     */
    private var session: VideoSession? = null

    /** Set from [claimStart] until the session is recorded or the claim is released. */
    private var claimed = false

    /** Set when the current session was ended but not yet cleared. */
    private var ended = false

    /** Counter of the claimed session ids. */
    private var sessionCount = 0

    private var shutdownHooked = false

    /** The current session, ended or not. */
    @Synchronized
    fun getSession(): VideoSession? = session

    /** The current session, or null when it was ended. */
    val activeSession: VideoSession?
        @Synchronized get() = if (ended) null else session

    /** The current session if it was ended, else null. */
    @Synchronized
    fun getEndedSession(): VideoSession? = if (ended) session else null

    /**
     * Claims a start and reserves a fresh session id.
     *
     * @return The new session id, or null when a session is present or a start is already claimed
     */
    @Synchronized
    fun claimStart(): String? {
        // Only one claim at a time. An ended session that has not been cleared also blocks a new
        // claim.
        if (session != null || claimed) return null
        claimed = true
        // The counter grows even if the claim is later released, so ids are never reused: after
        // session-1 is released, the next id is session-2.
        sessionCount++
        return "session-${this@SessionHolder.sessionCount}"
    }

    /**
     * Records a started session, ending its start claim and registering the shutdown thread.
     *
     * @throws IllegalStateException when no start claim is held
     */
    @Synchronized
    fun startSession(newSession: VideoSession) {
        // This check throws before any state changes.
        check(claimed) { "session ${newSession.id} was recorded as started without a start claim" }
        session = newSession
        claimed = false
        // A new session always starts as not ended.
        ended = false
        // The shutdown thread is handed over only once per holder.
        if (!shutdownHooked) {
            // The thread is not started here; onStart receives it. When run, it calls stopCurrent.
            onStart(Thread(::stopCurrent, "puppet-video-session-shutdown"))
            shutdownHooked = true
        }
    }

    /** Releases a start claim. */
    @Synchronized
    fun releaseClaim() {
        claimed = false
    }

    /**
     * Marks [videoSession] as ended if it is the current session and not ended yet.
     *
     * @return whether this call ended it
     */
    @Synchronized
    fun finishSession(videoSession: VideoSession): Boolean {
        // Identity comparison means a stale session reference cannot end a newer session.
        if (session !== videoSession || ended) return false
        ended = true
        return true
    }

    /** Clears [videoSession] if it is the current session. */
    @Synchronized
    fun clearSession(videoSession: VideoSession) {
        if (session === videoSession) {
            session = null
            // Ending is reset along with the session, so getEndedSession returns null until
            // another session ends.
            ended = false
        }
    }

    /** Stops the current session, if any, and waits a bounded time for its clock to stop. */
    fun stopCurrent() {
        // Only the read is locked. Stopping and the wait of up to 30 seconds run outside the lock,
        // so other holder calls are not blocked. The session is neither marked ended nor cleared
        // here.
        val current = synchronized(this) { session } ?: return
        current.stop()
        current.pollFrame(SHUTDOWN_WAIT)
    }

    companion object {
        /**
         * This bounds how long stopCurrent waits for the clock to stop.
         */
        private val SHUTDOWN_WAIT: Duration = Duration.ofSeconds(30)
    }
}

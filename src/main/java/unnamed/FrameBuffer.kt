/*
 * Pools a recording's frame arrays and queues grabbed frames, then an End, for the worker. Arrays
 * are created lazily up to capacity and reused after release. The queue is unbounded, so put never
 * waits.
 */
package unnamed

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * The frames of one recording: a pool of at most [capacity] frame arrays, and the queue that hands
 * grabbed frames, then the [End], to the recording's worker.
 */
class FrameBuffer private constructor(private val frameBytes: Int, val capacity: Int) {
    private val free = ConcurrentLinkedQueue<ByteArray>()
    private val queue = LinkedBlockingQueue<Termination>()
    /**
     * Counts arrays ever created. It is changed only inside the synchronized claim.
     */
    private var allocated = 0

    /** A free frame array, or null while all [capacity] of them are in flight. */
    @Synchronized
    fun claim(): ByteArray? = free.poll() ?: if (allocated < capacity) ByteArray(frameBytes).also { allocated++ } else null

    /** Gives a claimed frame array back to the pool. */
    fun release(bytes: ByteArray) {
        // The array becomes available to the next claim.
        free.add(bytes)
    }

    fun put(item: Termination) = queue.put(item)

    /** The next queued item, waiting for one. */
    fun take(): Termination = queue.take()

    companion object {
        // At most four frames are in flight at once.
        private const val CAPACITY = 4

        /** The frames of [recording], each of its BGRA size. */
        fun create(recording: Recording) = FrameBuffer(FrameSize(recording.width, recording.height).bytes, CAPACITY)
    }
}

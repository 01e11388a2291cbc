package unnamed

import java.lang.foreign.Arena
import java.lang.foreign.MemorySegment
import java.lang.foreign.SegmentAllocator
import java.lang.foreign.ValueLayout

/** Reads rectangles of pixels from the X screen through the MIT shared memory extension. */
internal class XShmImageReader private constructor(
    private val xlib: XlibBindings,
    private val gdk: GdkDisplay,
    /** The connection to the X server. */
    private val display: MemorySegment,
    private val screen: Int,
    private val depth: Int,
    private val width: Int,
    private val height: Int,
) {
    /** Backs the cookies that the requests return by value; every call reuses the same memory. */
    private val allocator: SegmentAllocator = SegmentAllocator.prefixAllocator(
        Arena.ofAuto().allocate(XUtil.eventLayout()),
    )

    /** Receives the X error pointer a call publishes on failure. */
    private val errorPointer: MemorySegment = Arena.ofAuto().allocate(ValueLayout.ADDRESS)

    /** The segment from the last read, reused while it is large enough. */
    private var cachedSegment: ShmSegment? = null

    /**
     * Copies the pixels of the rectangle into [bytes].
     *
     * @param rect the rectangle of the screen, within the screen.
     * @param bytes the array to receive the pixels, at least [length] long.
     * @param length the number of bytes in the rectangle's pixels.
     */
    fun readRect(rect: PhysicalRectangle, bytes: ByteArray, length: Long) {
        // Coordinates and sizes are narrowed to Short for the request below, so the rectangle must
        // stay within the screen.
        check(
            rect.x >= 0 && rect.y >= 0 &&
                rect.x + rect.width <= width && rect.y + rect.height <= height,
        ) {
            "the rectangle ${rect.width}x${rect.height} at (${rect.x}, ${rect.y}) reaches past " +
                "the X screen, which is ${width}x$height"
        }
        val segment = acquireSegment(length)
        // Wait for the toolkit's requests to have been handled before the image is read.
        gdk.syncDisplay()
        // Have the image put into the shared memory: all planes, in Z pixmap format.
        val image = xlib.shmGetImageRequest().invokeWithArguments(
            allocator,
            display,
            screen,
            rect.x.toShort(),
            rect.y.toShort(),
            rect.width.toShort(),
            rect.height.toShort(),
            -1,
            2.toByte(),
            segment.id,
            0,
        ) as MemorySegment
        // Cleared before every call, so a null reply with a null error means the connection broke
        // rather than showing a stale error.
        errorPointer.set(ValueLayout.ADDRESS, 0L, MemorySegment.NULL)
        // Wait for the reply, which comes once the server has written the image.
        val reply = xlib.syncRequest().invokeWithArguments(
            display,
            image,
            errorPointer,
        ) as MemorySegment
        if (reply.address() == 0L) {
            val error = errorPointer.get(ValueLayout.ADDRESS, 0L)
            error("the X server did not copy ${rect.width}x${rect.height} at (${rect.x}, " +
                "${rect.y}) into shared memory: ${describeError(error)}")
        }
        // The reply holds its depth at byte 1 and the size of the image at byte 12.
        val (replyDepth, replySize) = try {
            // The reply pointer comes without a size; 16 bytes covers the fields read at bytes 1
            // and 12.
            val reinterpreted = reply.reinterpret(16L)
            XUtil.byteAt(reinterpreted, 1L) to
                Integer.toUnsignedLong(
                    reinterpreted.get(ValueLayout.JAVA_INT_UNALIGNED, 12L),
                )
        } finally {
            // The reply is freed even when reading it throws.
            xlib.free().invokeWithArguments(reply)
        }
        // Any other depth or size means the shared memory does not hold the layout asked for.
        check(replyDepth == depth && replySize == length) {
            "the X server copied $replySize bytes of depth $replyDepth for ${rect.width}x" +
                "${rect.height} pixels, where $length bytes of depth $depth were asked for"
        }
        // The copy starts at offset 0 of the segment, which may be larger than length; length must
        // fit in an Int.
        MemorySegment.copy(segment.memory, ValueLayout.JAVA_BYTE, 0L, bytes, 0, length.toInt())
    }

    /** Releases the cached segment and closes the connection to the X server. */
    fun close() {
        cachedSegment?.let {
            // Cleared first, so a failed release is not tried again by a later close.
            cachedSegment = null
            // A failure to release the segment still lets the connection be closed.
            try {
                releaseSegment(it)
            } catch (_: RuntimeException) {
            }
        }
        xlib.closeDisplay().invokeWithArguments(display)
    }

    /** Returns a segment that fits [length] bytes, whether it has to be created or not. */
    private fun acquireSegment(length: Long): ShmSegment {
        val cached = cachedSegment
        // A larger segment serves smaller reads too, so segments only ever grow.
        if (cached != null && cached.size >= length) return cached
        if (cached != null) {
            // The cached segment is too small for this image.
            cachedSegment = null
            releaseSegment(cached)
        }
        return createSegment(length).also { cachedSegment = it }
    }

    /**
     * Creates a segment, attaches it here and in the X server, and throws if any step fails.
     */
    private fun createSegment(length: Long): ShmSegment {
        // A private segment, readable and writable by its owner (IPC_CREAT | 0600).
        val shmId = xlib.shmget().invokeWithArguments(
            0,
            length,
            896,
        ) as Int
        // shmget returns -1 on failure.
        check(shmId >= 0) { "a shared memory segment of $length bytes could not be created" }
        try {
            val mapping = xlib.shmat().invokeWithArguments(
                shmId,
                MemorySegment.NULL,
                0,
            ) as MemorySegment
            // shmat returns (void *)-1, not null, on failure.
            check(mapping.address() != -1L) {
                "the shared memory segment of $length bytes could not be attached"
            }
            val id = xlib.newShmSeg().invokeWithArguments(display) as Int
            // Have the X server attach the segment, with write access.
            val image = xlib.createImage().invokeWithArguments(
                allocator,
                display,
                id,
                shmId,
                0.toByte(),
            ) as MemorySegment
            val error = xlib.syncAndTakeError().invokeWithArguments(
                display,
                image,
            ) as MemorySegment
            if (error.address() != 0L) {
                // Only the local mapping is detached here; the segment itself is removed by shmctl
                // in the finally block.
                xlib.shmdt().invokeWithArguments(mapping)
                error("the X server could not attach the shared memory segment: " +
                    describeError(error))
            }
            // Having the size of the mapping lets the bounds of its buffer be checked.
            return ShmSegment(id, mapping.reinterpret(length), length)
        } finally {
            // Marked for removal (IPC_RMID) at once, so it goes away when the last attachment does.
            xlib.shmctl().invokeWithArguments(shmId, 0, MemorySegment.NULL)
        }
    }

    private fun releaseSegment(segment: ShmSegment) {
        // The server must not be asked to write into it any longer.
        val detach = xlib.detachShmRequest().invokeWithArguments(
            allocator,
            display,
            segment.id,
        ) as MemorySegment
        val detached = xlib.syncAndTakeError().invokeWithArguments(
            display,
            detach,
        ) as MemorySegment
        // An error from the detach is freed and otherwise ignored, so the local mapping is still
        // detached.
        if (detached.address() != 0L) xlib.free().invokeWithArguments(detached)
        xlib.shmdt().invokeWithArguments(segment.memory)
    }

    /** Describes an X error, whose code is at byte 1, and frees it. */
    private fun describeError(error: MemorySegment): String {
        // Null means the call failed without the server reporting an X error.
        if (error.address() == 0L) return "the connection to the X server broke"
        return try {
            "X error ${XUtil.byteAt(error.reinterpret(32L), 1L)}"
        } finally {
            xlib.free().invokeWithArguments(error)
        }
    }

    companion object
}

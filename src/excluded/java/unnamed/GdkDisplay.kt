package unnamed

import java.lang.foreign.Arena
import java.lang.foreign.FunctionDescriptor
import java.lang.foreign.Linker
import java.lang.foreign.MemorySegment
import java.lang.foreign.SymbolLookup
import java.lang.foreign.ValueLayout
import java.lang.invoke.MethodHandle
import java.util.NoSuchElementException

/** The default GDK display, able to wait until all of its requests have reached the X server. */
internal class GdkDisplay private constructor(
    private val syncHandle: MethodHandle,
    private val display: MemorySegment,
) {
    /** Waits until the X server has handled every request GDK has sent over its connection. */
    fun syncDisplay() {
        syncHandle.invokeWithArguments(display)
    }

    companion object {
        /** Looks up the default GDK display and the call that syncs it. */
        fun load(): GdkDisplay {
            val linker = Linker.nativeLinker()
            try {
                // libraryLookup throws IllegalArgumentException when the library cannot be loaded,
                // which is caught below; the global arena keeps the library loaded for the rest of
                // the process.
                val lookup = SymbolLookup.libraryLookup("libgdk-3.so.0", Arena.global())
                val getDefaultHandle = linker.downcallHandle(
                    lookup.find("gdk_display_get_default")
                        .orElseThrow { NoSuchElementException("gdk_display_get_default") },
                    FunctionDescriptor.of(ValueLayout.ADDRESS),
                )
                val syncHandle = linker.downcallHandle(
                    lookup.find("gdk_display_sync")
                        .orElseThrow { NoSuchElementException("gdk_display_sync") },
                    FunctionDescriptor.ofVoid(ValueLayout.ADDRESS),
                )
                val display = getDefaultHandle.invokeWithArguments() as MemorySegment
                // A null pointer means GDK has no default display open, so there would be nothing
                // to sync.
                if (display.address() == 0L) {
                    throw XUtil.fail(
                        "the toolkit has no GDK display, whose requests a read has to wait for",
                    )
                }
                return GdkDisplay(syncHandle, display)
            } catch (e: IllegalArgumentException) {
                // Both lookup failures leave through XUtil.fail and keep the cause's message.
                throw XUtil.fail("GDK could not be loaded: ${e.message}")
            } catch (e: NoSuchElementException) {
                throw XUtil.fail("GDK lacks a call that the read makes: ${e.message}")
            }
        }
    }
}

/*
 * Shared (String, Runnable) function that passes the name and task to DaemonThreads.startDaemon
 * and returns the Awaitable it gives back.
 */
package unnamed

internal class WriterThreadStarter private constructor() : (String, Runnable) -> Awaitable {

    fun startWriterThread2(name: String, runnable: Runnable): Awaitable {
        return DaemonThreads.startDaemon(name, runnable)
    }

    override fun invoke(name: String, runnable: Runnable): Awaitable {
        return this.startWriterThread2(name, runnable)
    }

    companion object {
        @JvmField
        val INSTANCE = WriterThreadStarter()
    }
}

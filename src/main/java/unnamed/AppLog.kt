/*
 * Wraps a log4j `Logger` so that each message lambda runs only when its level is enabled. Building
 * a message string therefore costs nothing when that level is off.
 */
package unnamed

import kotlin.reflect.KClass
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/** A log4j logger whose messages are built only when their level is on. */
class AppLog(private val logger: Logger) {
    fun error(e: Throwable, message: () -> String) {
        if (logger.isErrorEnabled) logger.error(message(), e)
    }

    fun warn(e: Throwable, message: () -> String) {
        if (logger.isWarnEnabled) logger.warn(message(), e)
    }

    fun warn(message: () -> String) {
        if (logger.isWarnEnabled) logger.warn(message())
    }

    fun info(message: () -> String) {
        if (logger.isInfoEnabled) logger.info(message())
    }

    fun debug(message: () -> String) {
        if (logger.isDebugEnabled) logger.debug(message())
    }

    companion object {
        /**
         * Uses `loggerTarget`, so a logger created in a companion uses the outer class's name:
         * `a.B$Companion` logs as `a.B`.
         */
        fun forClass(type: KClass<*>) = AppLog(LogManager.getLogger(loggerTarget(type.java)))

        /** Logs [e] as an error under the logger [name]. */
        fun error(name: String, e: Throwable) = AppLog(LogManager.getLogger(name)).error(e) { e.toString() }
    }
}

/** The logger name of [type]: a companion logs under its outer class. */
fun loggerTarget(type: Class<*>): String = type.name.removeSuffix("\$Companion")

// Stand-in for the maker's log4j2 in-memory appender plug-in, which cannot be had: it keeps the
// latest log events, each as one JSON object, for app_read_log to read.
package com.alravia.common.logging.log4j2_plugins.in_memory_appender

import java.time.Instant
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.apache.logging.log4j.core.Appender
import org.apache.logging.log4j.core.Core
import org.apache.logging.log4j.core.LogEvent
import org.apache.logging.log4j.core.appender.AbstractAppender
import org.apache.logging.log4j.core.config.Property
import org.apache.logging.log4j.core.config.plugins.Plugin
import org.apache.logging.log4j.core.config.plugins.PluginAttribute
import org.apache.logging.log4j.core.config.plugins.PluginFactory

@Plugin(name = "InMemory", category = Core.CATEGORY_NAME, elementType = Appender.ELEMENT_TYPE)
class InMemoryAppender private constructor(name: String, private val capacity: Int) :
    AbstractAppender(name, null, null, true, Property.EMPTY_ARRAY) {

    private val events = ArrayDeque<String>()

    /** The kept events, oldest first. */
    val jsonEvents: List<String>
        get() = synchronized(events) { events.toList() }

    override fun append(event: LogEvent) {
        val json = buildJsonObject {
            put("@version", 2)
            put("timestampUtc", Instant.ofEpochMilli(event.timeMillis).toString())
            put("level", event.level.name())
            put("logger", event.loggerName)
            put("thread", event.threadName)
            put("message", event.message.formattedMessage)
            event.thrown?.let { thrown ->
                put("exception", buildJsonObject {
                    put("className", thrown.javaClass.name)
                    put("message", thrown.message)
                    put("stacktrace", thrown.stackTraceToString())
                })
            }
        }.toString()
        synchronized(events) {
            events.addLast(json)
            while (events.size > capacity) events.removeFirst()
        }
    }

    companion object {
        lateinit var INSTANCE: InMemoryAppender

        @JvmStatic
        @PluginFactory
        fun create(
            @PluginAttribute("name") name: String,
            @PluginAttribute(value = "capacity", defaultInt = 3000) capacity: Int,
        ): InMemoryAppender = InMemoryAppender(name, capacity).also { INSTANCE = it }
    }
}

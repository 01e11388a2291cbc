/*
 * Holds one tool's name, description, schemas, timeout, flags and handler, and routes each call to
 * that handler. Every field is a val: withDescription and without return new definitions that
 * share all the other fields. without inspects the argument and result descriptors for properties
 * marked with a given annotation. Where result properties are marked, it strips them from the
 * output schema.
 */
package unnamed

import kotlin.reflect.KClass
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * A single tool exposed over MCP.
 */
class ToolDefinition internal constructor(

    val name: String,

    val description: String,

    val argumentsSchema: JsonObject,

    private val outputSchema: JsonObject,

    val timeout: Duration,

    val category: ExecutionMode,

    val isReadOnly: Boolean,

    val isDestructive: Boolean,

    val isIdempotent: Boolean,

    private val handler: (JsonObject, Continuation2) -> ToolCallResult,

    private val transformer: (JsonObject) -> JsonObject,

    private val argumentsDescriptor: SerialDescriptor,

    private val resultDescriptor: SerialDescriptor,

    ) {

    /**
     * Returns a copy that differs only in its description; the handler, schemas and descriptors
     * are shared, not rebuilt.
     */
    fun withDescription(description: String) = ToolDefinition(
        name,
        description,
        argumentsSchema,
        outputSchema,
        timeout,
        category,
        isReadOnly,
        isDestructive,
        isIdempotent,
        handler,
        transformer,
        argumentsDescriptor,
        resultDescriptor
    )


    /**
     * Passes the arguments through the transformer supplied at construction and returns its output
     * unchanged.
     */
    fun transform(arguments: JsonObject): JsonObject {
        return transformer(arguments)
    }

    /**
     * Rejects arguments marked with the annotation [type], checks that every
     * marked result property is nullable and has no default in the output
     * schema, and strips the marked result properties from that schema.
     */
    fun without(type: KClass<*>): ToolDefinition {
        // Any marked argument property rejects the tool outright, whatever the result side holds.
        val marked = AnnotatedPropertyFinder.find(argumentsDescriptor, type)
        if (marked.isNotEmpty()) throw IllegalArgumentException(
            "the arguments bean of tool \"$name\" marks ${marked.joinToString()} " +
                "with @${ClassNames.nameOf(type.java)}, which leaves only a result " +
                "property out: the decode would still accept a marked argument, so " +
                "register the tool through a narrower arguments bean instead"
        )
        val resultMarked = AnnotatedPropertyFinder.find(resultDescriptor, type)
        // These are the top-level properties of the output schema, or null when the schema has no
        // properties object.
        val definedProperties = outputSchema["properties"] as? JsonObject
        resultMarked.forEach { lh ->
            val optional = lh.descriptor.isElementOptional(lh.index) &&
                lh.descriptor.getElementDescriptor(lh.index).isNullable
            // A default is looked up only when the marked property belongs to the result class
            // itself (its serial name matches). Properties of nested classes are not checked
            // against this top-level map, so defaultsTo is null for them.
            val defaultsTo = if (lh.serialName == resultDescriptor.serialName)
                (definedProperties?.get(lh.name) as? JsonObject)?.get("default")
            else
                null
            // A property passes only when it is both optional in its descriptor and has a nullable
            // element type; either one alone still throws.
            if (!optional) {
                throw IllegalArgumentException(
                    "the result of tool \"$name\" marks $lh with @${ClassNames.nameOf(type.java)}, " +
                        "and a marked property has to be nullable with a default of null: " +
                        "the result is serialized whole, so only a null keeps the property " +
                        "off the wire where the schema leaves it out"
                )
            }
            // Reaching this point means the property passed the nullable check, but the output
            // schema still declares a default for it.
            if (defaultsTo != null) {
                throw IllegalArgumentException(
                    "the result of tool \"$name\" marks $lh with @${ClassNames.nameOf(type.java)}, " +
                        "and it defaults to $defaultsTo: a marked property has to default to null, " +
                        "since the result is serialized whole and only a null keeps the property " +
                        "off the wire where the schema leaves it out"
                )
            }
        }
        // With nothing marked in the result, the same instance comes back and the output schema
        // keeps all its properties.
        if (resultMarked.isEmpty()) return this
        // Only the output schema changes here; it is rebuilt without the marked properties, and
        // every other field is carried over.
        return ToolDefinition(
            name,
            description,
            argumentsSchema,
            AnnotatedPropertyFinder.stripMarked(outputSchema, resultDescriptor, resultMarked),
            timeout,
            category,
            isReadOnly,
            isDestructive,
            isIdempotent,
            handler,
            transformer,
            argumentsDescriptor,
            resultDescriptor
        )
    }

    /**
     * Without a continuation, any answer given through it goes to Continuation2.none().
     */
    fun call(arguments: JsonObject): ToolCallResult = call(arguments, Continuation2.none())

    /**
     * The handler receives both the raw arguments and the continuation, and its return value is
     * the call's result.
     */
    fun call(arguments: JsonObject, answer: Continuation2): ToolCallResult =
        handler(arguments, answer)

    companion object {

        // Because ignoreUnknownKeys is false, decoding with this instance fails on any key the
        // target class does not declare.
        val json: Json = Json { ignoreUnknownKeys = false }

        // The default timeout is ten seconds.
        val defaultTimeout: Duration = 10.seconds

        // The upper bound is six hundred seconds, which is ten minutes.
        val maxTimeout: Duration = 600.seconds
    }

}

/*
 * Turns a typed tool function and its arguments and result serializers into a ToolDefinition,
 * checking the serializers' descriptors and the declared flags before anything is built. At call
 * time the definition's handler decodes the JSON arguments, runs the tool with a context wrapped
 * to encode answers with the result serializer, and encodes the returned value. A decoding failure
 * becomes an ErrorResult that names the faulty path and lists the tool's parameters, and it is
 * passed to the context's reject instead of running the tool. A separate transformer builds a
 * display copy of the arguments with AiToolSecret members replaced by a placeholder. Each
 * descriptor walk keeps its own identity set, so recursive types terminate.
 */
package unnamed

import java.util.Collections
import java.util.IdentityHashMap
import kotlin.time.Duration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.elementDescriptors
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Factory for building [ToolDefinition] objects. */
object ToolDefinitions {
    /** Default timeout for tool calls. Uses [ToolDefinition.defaultTimeout]. */
    val defaultTimeout: Duration = ToolDefinition.defaultTimeout

    /** Upper bound for a tool's declared timeout. Uses [ToolDefinition.maxTimeout]. */
    val maxTimeout: Duration = ToolDefinition.maxTimeout

    /**
     * Creates a new [ToolDefinition] for a tool that accepts typed arguments and returns a typed
     * result.
     *
     * Both [argumentsSerializer] and [resultSerializer] must describe a class or object — the
     * protocol layer carries an argument list and structured content as JSON objects, and the
     * schema published beside each says they are, so such a tool is rejected here.
     *
     * A [AiToolSecret]-annotated property on the arguments is replaced with a placeholder in
     * the displayed copy of the arguments.
     */
    fun <T : Any, R : Any> createTool(
        name: String,
        description: String,
        inputSchema: JsonObject,
        outputSchema: JsonObject,
        timeout: Duration,
        mode: ExecutionMode,
        answersEarly: Boolean,
        answersLate: Boolean,
        reportsProgress: Boolean,
        argumentsSerializer: KSerializer<T>,
        resultSerializer: KSerializer<R>,
        tool: (T, Continuation2) -> R
    ): ToolDefinition {
        // The same argumentsDescriptor drives validation, the masking transformer and the
        // descriptor stored on the definition, so all three agree on member names and annotations.
        val argumentsDescriptor = argumentsSerializer.descriptor
        val resultDescriptor = resultSerializer.descriptor
        // Shape is checked before the deeper walks, so a non-object type is reported as such
        // rather than through a later, less direct failure.
        requireObjectShape(name, "arguments bean", argumentsDescriptor)
        requireObjectShape(name, "result", resultDescriptor)
        checkVariantNames(name, "arguments bean", argumentsDescriptor)
        checkVariantNames(name, "result", resultDescriptor)
        // The result role fails on any secret at all; the arguments role fails only on a secret
        // reached inside a sealed type.
        checkSecrets(name, "arguments bean", argumentsDescriptor)
        checkSecrets(name, "result", resultDescriptor)
        // Only this descriptor's own member names are read, so a nested member called
        // timeoutSeconds is allowed; mask likewise leaves a top-level timeoutSeconds visible.
        require("timeoutSeconds" !in argumentsDescriptor.elementNames) {
            "the arguments bean of tool \"$name\" declares \"timeoutSeconds\", which the protocol " +
                "layer reads as the call's own bound and takes out of the arguments, so the tool " +
                "would be told the argument is missing"
        }
        // Together with the next check the timeout must lie in (0, maxTimeout]: Duration.ZERO
        // fails here, while maxTimeout itself passes.
        require(timeout > Duration.ZERO) {
            "tool \"$name\" declares a timeout of $timeout, and must declare one above zero: a " +
                "bound of zero or less expires every call before its work has run"
        }
        require(timeout <= maxTimeout) {
            "tool \"$name\" declares a timeout of $timeout, above the ceiling of " +
                "$maxTimeout every bound is held to; declare $maxTimeout or less"
        }
        // Of the four flag combinations, only answersLate without answersEarly fails.
        require(!answersLate || answersEarly) {
            "tool \"$name\" answers late and does not answer early; a tool answering " +
                "late answers through the early answer alone, so it has to be handed one"
        }
        // Because answersLate already implies answersEarly, this also forces every late-answering
        // tool onto ExecutionMode.FX.
        require(!answersEarly || mode == ExecutionMode.FX) {
            "tool \"$name\" answers early and declares the $mode thread; a tool answering " +
                "early opens a window, and a tool that can open one runs on " +
                "${ExecutionMode.FX}, where the call the application thread is running " +
                "when a window appears is read as the one that opened it"
        }

        // The handler and transformer are closures over the serializers, the schema and the tool
        // captured here, so nothing is looked up again when a call arrives.
        return ToolDefinition(
            name = name,
            description = description,
            argumentsSchema = inputSchema,
            outputSchema = outputSchema,
            timeout = timeout,
            category = mode,
            isReadOnly = answersEarly,
            isDestructive = answersLate,
            isIdempotent = reportsProgress,
            handler = { args, context ->
                runTool(
                    name,
                    argumentsSerializer,
                    inputSchema,
                    tool,
                    resultSerializer,
                    args,
                    context
                )
            },
            transformer = { args -> mask(argumentsDescriptor, args, true) as JsonObject },
            argumentsDescriptor = argumentsDescriptor,
            resultDescriptor = resultDescriptor
        )
    }

    /** Wraps [context] so that answers given through it are encoded with [serializer]. */
    private fun typedContext(serializer: KSerializer<*>, context: Continuation2): Continuation2 =
        SerializingAnswer(context, serializer)

    /**
     * Only CLASS and OBJECT pass; a list, map, primitive, enum or sealed type at the top level is
     * rejected.
     */
    private fun requireObjectShape(name: String, role: String, descriptor: SerialDescriptor) {
        val kind = descriptor.kind
        require(kind == StructureKind.CLASS || kind == StructureKind.OBJECT) {
            "the $role of tool \"$name\" is ${descriptor.serialName}, and must be a class or an " +
                "object: a JSON object is what MCP carries an argument list and structured content " +
                "in, and what the schema published beside either says they are"
        }
    }

    /** Rejects a sealed type anywhere in [descriptor] whose variant's serial name contains a '.'. */
    private fun checkVariantNames(
        name: String,
        role: String,
        descriptor: SerialDescriptor,
        seen: MutableSet<SerialDescriptor> = Collections.newSetFromMap(IdentityHashMap())
    ) {
        // The identity set lets a self-referencing type end the walk, and it also visits each
        // descriptor instance only once however many members share it.
        if (!seen.add(descriptor)) return
        // With the library's default naming a variant's serial name is its fully qualified class
        // name, which contains a '.' and fails; an @SerialName without one passes.
        if (descriptor.kind is PolymorphicKind) {
            for (variant in polymorphicVariants(descriptor)) {
                require(!variant.serialName.contains('.')) {
                    "the $role of tool \"$name\" holds the sealed type ${descriptor.serialName}, " +
                        "whose variant ${variant.serialName} is named with a \".\" in it \u2014 give " +
                        "the variant an @SerialName carrying none, since that name is the " +
                        "discriminator the wire sees and a class name moves with the class"
                }
            }
        }
        // Every element is walked, including a sealed type's contextual member and through it each
        // variant, so sealed types nested inside variants are checked as well.
        for (element in descriptor.elementDescriptors) {
            checkVariantNames(name, role, element, seen)
        }
    }

    /** The variants of a polymorphic descriptor: the elements of its contextual member. */
    private fun polymorphicVariants(descriptor: SerialDescriptor): List<SerialDescriptor> =
        descriptor.elementDescriptors
            .filter { it.kind == SerialKind.CONTEXTUAL }
            .flatMap { it.elementDescriptors }

    /** Rejects an [AiToolSecret] member outside the arguments, or inside a sealed type. */
    private fun checkSecrets(
        name: String,
        role: String,
        descriptor: SerialDescriptor,
        insideSealed: Boolean = false,
        seen: MutableSet<SerialDescriptor> = Collections.newSetFromMap(IdentityHashMap())
    ) {
        // A descriptor already met in this walk is skipped, which ends recursion on recursive
        // types.
        if (!seen.add(descriptor)) return
        val sealed = insideSealed || descriptor.kind is PolymorphicKind
        // Entering a sealed type starts a fresh walk, so types already met outside it are checked again inside.
        val nestedSeen: MutableSet<SerialDescriptor> =
            if (sealed && !insideSealed) Collections.newSetFromMap(IdentityHashMap()) else seen
        // Each member is tested for the annotation and then descended into, so a secret at any
        // depth is found, not just at the top.
        for (index in 0 until descriptor.elementsCount) {
            if (isSecret(descriptor, index)) {
                val member = "${descriptor.serialName}.${descriptor.getElementName(index)}"
                // The role string must match the literal passed by createTool for arguments; the
                // result role always fails here.
                require(role == "arguments bean") {
                    "the $role of tool \"$name\" marks $member with @AiToolSecret, and only " +
                        "arguments are masked: a result reaches the caller whole, so keep the secret out of it"
                }
                // Once inside a sealed type, sealed stays true for every deeper level, so a secret
                // anywhere beneath a variant fails.
                require(!sealed) {
                    "the $role of tool \"$name\" marks $member with @AiToolSecret inside a sealed " +
                        "type, whose variant the mask cannot tell from the JSON; move the secret out of the sealed type"
                }
            }
            // Passing sealed downward is what marks a variant's members as inside a sealed type.
            checkSecrets(name, role, descriptor.getElementDescriptor(index), sealed, nestedSeen)
        }
    }

    /**
     * A copy of [element] with every [AiToolSecret] member replaced by a placeholder. In a class
     * holding a secret, unknown keys are masked too, except `timeoutSeconds` at the top level.
     */
    private fun mask(descriptor: SerialDescriptor, element: JsonElement, topLevel: Boolean): JsonElement =
        when (descriptor.kind) {
            // Only classes and objects can hold secrets, and masking is only needed where a member
            // is annotated.
            StructureKind.CLASS, StructureKind.OBJECT -> {
                // JSON that does not match the descriptor's shape is returned unchanged rather
                // than failing, since the display copy must not throw.
                val obj = element as? JsonObject ?: return element
                // Whether the class declares any secret decides how its unknown keys are treated
                // below.
                val hasSecret = (0 until descriptor.elementsCount).any { isSecret(descriptor, it) }
                JsonObject(obj.mapValues { (key, value) ->
                    val index = descriptor.getElementIndex(key)
                    when {
                        // A null is kept even for a secret member, so the display copy still shows
                        // that the value was absent.
                        value is JsonNull -> value
                        // In a class with a secret, an unknown key may itself be a mistyped
                        // secret, so it is hidden. For example, with members token (secret) and
                        // count, {"token":"abc","count":3,"extra":1,"timeoutSeconds":30} becomes
                        // {"token":"<secret>","count":3,"extra":"<secret>","timeoutSeconds":30}.
                        index == CompositeDecoder.UNKNOWN_NAME ->
                            if (hasSecret && (!topLevel || key != "timeoutSeconds")) JsonPrimitive("<secret>") else value
                        isSecret(descriptor, index) -> JsonPrimitive("<secret>")
                        else -> mask(descriptor.getElementDescriptor(index), value, false)
                    }
                })
            }
            // A list descriptor's single element 0 describes every item, so each item is masked
            // against it.
            StructureKind.LIST -> {
                val array = element as? JsonArray ?: return element
                JsonArray(array.map { mask(descriptor.getElementDescriptor(0), it, false) })
            }
            // Element 1 of a map descriptor describes the values, so values are masked and keys
            // are kept as they are.
            StructureKind.MAP -> {
                val obj = element as? JsonObject ?: return element
                JsonObject(obj.mapValues { (_, value) -> mask(descriptor.getElementDescriptor(1), value, false) })
            }
            else -> element
        }

    /**
     * These are annotations on the member at index, not on the member's type, so annotating a
     * class itself does not make it secret.
     */
    private fun isSecret(descriptor: SerialDescriptor, index: Int): Boolean =
        descriptor.getElementAnnotations(index).any { it is AiToolSecret }

    /**
     * The failure callback is the context's reject, so an invalid call is reported through the
     * context and the tool never runs.
     */
    private fun <T : Any, R : Any> runTool(
        name: String,
        serializer: KSerializer<T>,
        argumentsSchema: JsonObject,
        tool: (T, Continuation2) -> R,
        resultSerializer: KSerializer<R>,
        arguments: JsonObject,
        context: Continuation2
    ): ToolCallResult = decodeArguments(name, serializer, arguments, argumentsSchema, context::reject) {
        invokeHandler(tool, resultSerializer, context, it)
    }

    /**
     * Decodes [arguments] with [serializer] and hands the value to [onDecoded]. When decoding fails,
     * the failure is described against the tool's declared parameters in [schema], passed to
     * [onInvalid] and returned.
     */
    private fun <T> decodeArguments(
        name: String,
        serializer: KSerializer<T>,
        arguments: JsonObject,
        schema: JsonObject,
        onInvalid: (ErrorResult) -> Unit,
        onDecoded: (T) -> ToolCallResult
    ): ToolCallResult {
        // decodeFromJsonElement reports bad input as a SerializationException, which extends
        // IllegalArgumentException, so one catch covers missing, mistyped and unknown members.
        val decoded = try {
            ToolDefinition.json.decodeFromJsonElement(serializer, arguments)
        } catch (e: IllegalArgumentException) {
            // The missing-field walk runs only for MissingFieldException, since other failures are
            // not caused by an absent member.
            val missing = (e as? MissingFieldException)?.let { findMissingField(serializer.descriptor, arguments, "") }
            // Order of preference: an invalid enum value, then a missing member, then the first
            // line of the library's message.
            val diagnostic = findInvalidValue(serializer.descriptor, arguments, "")
                ?: missing
                ?: firstLine(e)
            // For example: "The arguments of tool t are invalid: mode is required, and missing. t
            // takes: mode (required), limit".
            val error = ErrorResult("The arguments of tool $name are invalid: $diagnostic. ${describeParameters(name, schema)}")
            // The error is handed to the callback and also returned, so the caller receives the
            // same ErrorResult the context was given.
            onInvalid(error)
            return error
        }
        // onDecoded runs outside the try, so an IllegalArgumentException thrown by the tool itself
        // propagates instead of being reported as invalid arguments.
        return onDecoded(decoded)
    }

    /**
     * The parameters a tool takes, rendered from its input schema, the required ones marked.
     */
    private fun describeParameters(name: String, schema: JsonObject): String {
        // A schema without a properties object is treated as having no parameters.
        val parameters = (schema["properties"] as? JsonObject)?.keys ?: emptySet()
        if (parameters.isEmpty()) return "$name takes no arguments"
        // Non-string entries in required are dropped; a missing required array means nothing is
        // marked.
        val required = (schema["required"] as? JsonArray)
            ?.mapNotNull { (it as? JsonPrimitive)?.content }
            ?.toSet()
            ?: emptySet()
        // With properties a, b and required ["a"] this gives "t takes: a (required), b", in the
        // properties' key order.
        return "$name takes: ${parameters.joinToString { if (it in required) "$it (required)" else it }}"
    }

    /**
     * A null message becomes empty; only the first line is kept so the error stays on one line.
     */
    private fun firstLine(e: IllegalArgumentException): String = e.message.orEmpty().lineSequence().first()

    /**
     * The first required member left out of the call, named by the path that reaches it, or null
     * when every required member is there.
     */
    private fun findMissingField(descriptor: SerialDescriptor, element: JsonElement, path: String): String? = when (descriptor.kind) {
        // Members are checked in declaration order and the first problem found is returned.
        StructureKind.CLASS, StructureKind.OBJECT -> {
            val obj = element as? JsonObject
            if (obj == null) {
                null
            } else {
                descriptor.elementNames.firstNotNullOfOrNull { name ->
                    val elementPath = if (path.isEmpty()) name else "$path.$name"
                    val value = obj[name]
                    val index = descriptor.getElementIndex(name)
                    when {
                        // An absent member counts as missing only when it has no default, which
                        // the descriptor reports as non-optional.
                        value == null && !descriptor.isElementOptional(index) -> "$elementPath is required, and missing"
                        // An absent optional member or an explicit null has no contents to search.
                        value == null || value is JsonNull -> null
                        else -> findMissingField(descriptor.getElementDescriptor(index), value, elementPath)
                    }
                }
            }
        }
        // Item paths append the index, so a missing id in the third item of items reads
        // items[2].id.
        StructureKind.LIST -> {
            val array = element as? JsonArray
            if (array == null) {
                null
            } else {
                array.withIndex().firstNotNullOfOrNull { (index, item) ->
                    findMissingField(
                        descriptor.getElementDescriptor(0),
                        item,
                        "$path[$index]"
                    )
                }
            }
        }
        else -> null
    }

    /**
     * The first supplied enum value that is not one of its names, described with the name it was
     * probably meant as, or null when every supplied enum value is valid.
     */
    private fun findInvalidValue(descriptor: SerialDescriptor, element: JsonElement, path: String): String? {
        // A null is never an invalid enum value; whether null is allowed is left to the decoder's
        // own message.
        if (element is JsonNull) return null
        return when (descriptor.kind) {
            // Enum checks run before the shape branches because an enum's value is a primitive,
            // not an object or array.
            SerialKind.ENUM -> describeEnumMismatch(descriptor, element, path)
            StructureKind.CLASS, StructureKind.OBJECT -> {
                val obj = element as? JsonObject
                if (obj == null) {
                    null
                } else {
                    // Only members present in the JSON are examined, so a missing enum member is
                    // left for the missing-field diagnostic.
                    descriptor.elementNames.firstNotNullOfOrNull { name ->
                        obj[name]?.let { findInvalidValue(descriptor.getElementDescriptor(descriptor.getElementIndex(name)), it, if (path.isEmpty()) name else "$path.$name") }
                    }
                }
            }
            StructureKind.LIST -> {
                val array = element as? JsonArray
                if (array == null) {
                    null
                } else {
                    // Each item is checked against the list's element 0 descriptor, with its index
                    // in the path.
                    array.withIndex().firstNotNullOfOrNull { (index, item) -> findInvalidValue(descriptor.getElementDescriptor(0), item, "$path[$index]") }
                }
            }
            else -> null
        }
    }

    /**
     * Returns null when the value decodes, otherwise a sentence naming the path, the value as
     * written and the allowed names.
     */
    private fun describeEnumMismatch(descriptor: SerialDescriptor, element: JsonElement, path: String): String? {
        val names = descriptor.elementNames.toList()
        // Only a JSON string can match a name; a number or boolean gives null and so never gets a
        // suggestion.
        val supplied = (element as? JsonPrimitive)?.takeIf { it.isString }?.content
        return when {
            supplied != null && supplied in names -> null // an exact name decodes.
            else -> {
                // a name that differs only in case or separators is the one that was meant.
                val meant = if (supplied == null) null else names.find { normalizeName(it) == normalizeName(supplied) }
                "$path is $element, which is not one of ${names.joinToString()}${if (meant != null) "; the values are case-sensitive UPPER_SNAKE_CASE, so write $meant" else ""}"
            }
        }
    }

    // ignores case and '_' / '-' separators.
    private fun normalizeName(name: String): String = name.filter { it != '_' && it != '-' }.lowercase()

    /**
     * The encoded element is kept alongside its text so callers can use either without encoding
     * twice.
     */
    internal fun serializeValue(serializer: KSerializer<*>, value: Any): EncodedResult {
        // The cast is unchecked because the serializer arrives as KSerializer<*>; a value of
        // another type fails inside the encoder.
        @Suppress("UNCHECKED_CAST")
        val element = JsonCodec.encode(serializer as SerializationStrategy<Any>, value)
        return EncodedResult(element.toString(), element)
    }

    /**
     * The tool receives the context wrapped with the result serializer, and its return value is
     * encoded with that same serializer.
     */
    private fun <T : Any, R : Any> invokeHandler(
        tool: (T, Continuation2) -> R,
        serializer: KSerializer<R>,
        context: Continuation2,
        arguments: T
    ): ToolCallResult = serializeValue(serializer, tool(arguments, typedContext(serializer, context)))
}

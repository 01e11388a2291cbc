/*
 * Walks kotlinx.serialization descriptors to find the properties that carry a given annotation,
 * and reshapes the JSON schema generated from those descriptors. `find(descriptor, type)` collects
 * the marked properties. `stripMarked` then removes them, either from the schema's top level or
 * from the `$defs` entry whose key equals the property's class serial name. The schema overload of
 * `find` opens contextual definitions to any value and renames the discriminator of sealed
 * variants. Both walks skip descriptors they have already visited, so recursive types end. All
 * `$defs` lookups assume the definition keys are the descriptors' serial names.
 */
package unnamed

import java.util.Collections
import java.util.IdentityHashMap
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.elementDescriptors
import kotlinx.serialization.json.JsonClassDiscriminator
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Finds the properties that carry an annotation, and takes them out of a JSON schema. */
object AnnotatedPropertyFinder {
    /** One marked property: element [index] of [descriptor]. */
    class MarkedProperty(val descriptor: SerialDescriptor, val index: Int) {
        /**
         * The serial name of the owning class, which `stripMarked` matches against the root
         * descriptor and the `$defs` keys.
         */
        val serialName: String get() = descriptor.serialName
        /**
         * The element name as it appears in the JSON `properties`, which is what gets removed.
         */
        val name: String get() = descriptor.getElementName(index)

        /**
         * Reads as class serial name and property name joined by a dot, for example
         * `Conn.password`.
         */
        override fun toString() = "$serialName.$name"
    }

    /** Every property under [descriptor], however deep, that is annotated with [type]. */
    fun find(descriptor: SerialDescriptor, type: KClass<*>): List<MarkedProperty> {
        val found = mutableListOf<MarkedProperty>()
        // The set compares by identity. A descriptor reached twice, or one that reaches itself
        // through a recursive type, is walked only once.
        val seen: MutableSet<SerialDescriptor> = Collections.newSetFromMap(IdentityHashMap())
        fun walk(d: SerialDescriptor) {
            if (!seen.add(d)) return
            for (index in 0 until d.elementsCount) {
                // The annotation is matched with `isInstance`, so subclasses of `type` also count.
                // A marked element is still descended into.
                if (d.getElementAnnotations(index).any { type.isInstance(it) }) found += MarkedProperty(d, index)
                // Every element is walked, marked or not, so classes nested inside properties,
                // list elements and map values are searched too.
                walk(d.getElementDescriptor(index))
            }
        }
        walk(descriptor)
        // The list is depth-first, with elements in declaration order; a class reached by several
        // paths contributes its marks once.
        return found
    }

    /**
     * [schema] as generated from the descriptor of [serializer], with the definition of each value
     * that a custom serializer reads (a contextual descriptor) opened to any JSON value.
     */
    fun find(schema: JsonObject, serializer: KSerializer<*>): JsonObject {
        // Serial names of contextual descriptors, whose definitions are replaced by an empty
        // schema.
        val custom = mutableSetOf<String>()
        // Maps each sealed variant's serial name to the discriminator property name declared on
        // its sealed parent.
        val discriminators = mutableMapOf<String, String>()
        val seen: MutableSet<SerialDescriptor> = Collections.newSetFromMap(IdentityHashMap())
        fun walk(d: SerialDescriptor) {
            if (!seen.add(d)) return
            if (d.kind == SerialKind.CONTEXTUAL) custom += d.serialName
            val discriminator = d.annotations.filterIsInstance<JsonClassDiscriminator>().firstOrNull()?.discriminator
            // A sealed descriptor holds two elements: element 0 is the type name, and element 1
            // holds one descriptor per subclass. The size check guards the read of element 1, and
            // each subclass is mapped to the discriminator.
            if (d.kind == PolymorphicKind.SEALED && discriminator != null && d.elementsCount > 1) {
                d.getElementDescriptor(1).elementDescriptors.forEach { discriminators[it.serialName] = discriminator }
            }
            (0 until d.elementsCount).forEach { walk(d.getElementDescriptor(it)) }
        }
        walk(serializer.descriptor)
        // Without `$defs`, the schema comes back unchanged.
        val definitions = schema["\$defs"] as? JsonObject ?: return schema
        // Adding the pair replaces `$defs` and keeps every other key of the schema.
        return JsonObject(schema + ("\$defs" to JsonObject(definitions.mapValues { (key, value) ->
            val discriminator = discriminators[key]
            when {
                // An empty object schema accepts any JSON value. This case is checked before the
                // discriminator case, so a contextual name is always opened.
                key in custom -> JsonObject(emptyMap())
                discriminator != null && value is JsonObject -> renameDiscriminator(value, discriminator)
                else -> value
            }
        })))
    }

    /** A variant's definition with its discriminator property under the name the JSON carries. */
    private fun renameDiscriminator(definition: JsonObject, name: String): JsonObject {
        // A definition without `properties` has nothing to rename.
        val properties = definition["properties"] as? JsonObject ?: return definition
        val renamed = definition.toMutableMap()
        // `associate` keeps the original order. With discriminator `kind`, the properties `{type,
        // name}` become `{kind, name}`, and `required` is renamed the same way.
        renamed["properties"] = JsonObject(properties.entries.associate { (k, v) -> (if (k == "type") name else k) to v })
        (definition["required"] as? JsonArray)?.let { required ->
            renamed["required"] = JsonArray(required.map { if ((it as? JsonPrimitive)?.content == "type") JsonPrimitive(name) else it })
        }
        return JsonObject(renamed)
    }

    /**
     * [schema] without the [marked] properties: those of [descriptor] itself from its top level,
     * the others from the definition that names their class.
     */
    fun stripMarked(schema: JsonObject, descriptor: SerialDescriptor, marked: List<MarkedProperty>): JsonObject {
        // Removes `names` from both `properties` and `required`, leaving other keys untouched; a
        // node without `properties` comes back as it was.
        fun strip(node: JsonObject, names: Set<String>): JsonObject {
            val properties = node["properties"] as? JsonObject ?: return node
            val stripped = node.toMutableMap()
            stripped["properties"] = JsonObject(properties - names)
            (node["required"] as? JsonArray)?.let { required ->
                stripped["required"] = JsonArray(required.filter { (it as? JsonPrimitive)?.content !in names })
            }
            return JsonObject(stripped)
        }
        // For example, the marks `Conn.password`, `Conn.token` and `Root.key` become `{Conn:
        // [password, token], Root: [key]}`.
        val byClass = marked.groupBy({ it.serialName }, { it.name })
        // The top level of the schema is the root descriptor's own definition, so its marks are
        // stripped here. When the root has none, the set is empty and nothing is removed.
        var result = strip(schema, byClass[descriptor.serialName].orEmpty().toSet())
        val definitions = result["\$defs"] as? JsonObject ?: return result
        result = JsonObject(result + ("\$defs" to JsonObject(definitions.mapValues { (key, definition) ->
            val names = byClass[key]
            // Definitions of unmarked classes, and values that are not objects, pass through as
            // they are.
            if (names == null || definition !is JsonObject) definition else strip(definition, names.toSet())
        })))
        return result
    }
}

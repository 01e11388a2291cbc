/*
 * Converts ListedShape values to and from a kotlinx.serialization format through one descriptor of
 * six elements. serialize and deserialize just forward to writeShape and readShape. Writing wraps
 * ListedShape.writeSelf in a begin/end structure pair, and reading collects each field plus a bit
 * for each field seen, then passes both to the ListedShape constructor. The element indices 0 to 5
 * tie it together: the descriptor, the read branches, the seen bits and childSerializers all use
 * that order, so adding or moving an element means changing each of them.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import com.alravia.dbschema.ai.mcp.puppet.tool.ListedShape
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [ListedShape]; the element descriptions are pushed as annotations
 * on its descriptor.
 */
internal object ListedShapeSerializer : GeneratedSerializer<ListedShape> {

    /**
     * The 6 given here must equal the number of addElement calls. The boolean on each call marks
     * the element optional, and only address is marked so.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.ListedShape", this, 6)
            .also {
                it.addElement("text", false)
                // Each pushAnnotation attaches to the element added just before it, so the pairs
                // must stay in this order; screenBounds has no push after it and so carries no
                // description.
                it.pushAnnotation(DescriptionAnnotation4("First line of the text, as an address's shape takes it"))
                it.addElement("address", true)
                it.pushAnnotation(DescriptionAnnotation4("Address of the shape; absent if the pane has no id path or the first line is blank"))
                it.addElement("bounds", false)
                it.pushAnnotation(DescriptionAnnotation4("Bounds in diagram coordinates"))
                it.addElement("screenBounds", false)
                it.addElement("selected", false)
                it.pushAnnotation(DescriptionAnnotation4("Whether the pane's selection holds it"))
                it.addElement("highlighted", false)
                it.pushAnnotation(DescriptionAnnotation4("Whether the pane highlights it"))
                it.pushClassAnnotation(AiToolModelAnnotationTwelve())
            }

    fun writeShape(
        encoder: Encoder,
        value: ListedShape
    ) {
        val compositeOutput = encoder.beginStructure(descriptor)
        ListedShape.writeSelf(value, compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    fun readShape(decoder: Decoder): ListedShape {
        // Bit i is set when element i is decoded: text 1, address 2, bounds 4, screenBounds 8,
        // selected 16, highlighted 32, so a full read gives 63.
        var seen1 = 0
        var text: String? = null
        var address: Address? = null
        var bounds: DiagramRect? = null
        var screenBounds: Bounds? = null
        var selected = false
        var highlighted = false
        val compositeInput = decoder.beginStructure(descriptor)
        // In sequential mode the format delivers all six elements in index order, so they are read
        // straight through; otherwise the loop below asks for each index.
        if (compositeInput.decodeSequentially()) {
            text = compositeInput.decodeStringElement(descriptor, 0)
            seen1 = seen1 or 1
            address = compositeInput.decodeNullableSerializableElement<Address>(descriptor, 1, AddressSerializer, address)
            seen1 = seen1 or 2
            bounds = compositeInput.decodeSerializableElement<DiagramRect>(descriptor, 2, DiagramRectSerializer, bounds)
            seen1 = seen1 or 4
            screenBounds = compositeInput.decodeSerializableElement<Bounds>(descriptor, 3, BoundsSerializer, screenBounds)
            seen1 = seen1 or 8
            selected = compositeInput.decodeBooleanElement(descriptor, 4)
            seen1 = seen1 or 16
            highlighted = compositeInput.decodeBooleanElement(descriptor, 5)
            seen1 = seen1 or 32
        } else {
            var running = true
            while (running) {
                // Keyed input may come in any order or leave elements out; a missing one keeps its
                // null or false and its bit stays clear, so input without address gives 61.
                val index = compositeInput.decodeElementIndex(descriptor)
                // -1 ends the loop; an index outside 0 to 5 throws UnknownFieldException.
                when (index) {
                    -1 -> running = false
                    0 -> {
                        text = compositeInput.decodeStringElement(descriptor, 0)
                        seen1 = seen1 or 1
                    }
                    1 -> {
                        // The current address goes in as the previous value, so a repeated key
                        // decodes again and the later result replaces the earlier one.
                        address = compositeInput.decodeNullableSerializableElement<Address>(descriptor, 1, AddressSerializer, address)
                        seen1 = seen1 or 2
                    }
                    2 -> {
                        bounds = compositeInput.decodeSerializableElement<DiagramRect>(descriptor, 2, DiagramRectSerializer, bounds)
                        seen1 = seen1 or 4
                    }
                    3 -> {
                        screenBounds = compositeInput.decodeSerializableElement<Bounds>(descriptor, 3, BoundsSerializer, screenBounds)
                        seen1 = seen1 or 8
                    }
                    4 -> {
                        selected = compositeInput.decodeBooleanElement(descriptor, 4)
                        seen1 = seen1 or 16
                    }
                    5 -> {
                        highlighted = compositeInput.decodeBooleanElement(descriptor, 5)
                        seen1 = seen1 or 32
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        compositeInput.endStructure(descriptor)
        // The seen mask lets the constructor check required fields and apply defaults.
        return ListedShape(seen1, text, address, bounds, screenBounds, selected, highlighted, null)
    }

    override fun deserialize(decoder: Decoder): ListedShape {
        return readShape(decoder)
    }

    override fun serialize(encoder: Encoder, value: ListedShape) {
        writeShape(encoder, value)
    }

    /**
     * Order follows the descriptor; only address gets the nullable wrapper, matching its nullable
     * element.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            AddressSerializer.nullable,
            DiagramRectSerializer,
            BoundsSerializer,
            BooleanSerializer,
            BooleanSerializer,
        )
    }
}

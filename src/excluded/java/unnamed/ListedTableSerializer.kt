/*
 * Converts ListedTable values to and from a kotlinx.serialization format using one descriptor of
 * nine elements. serialize and deserialize forward to writeTable and readTable. Writing wraps
 * ListedTable.writeSelf in a begin/end structure pair, and reading gathers every field with a bit
 * for each field seen before calling the ListedTable constructor. The two list elements, columns
 * and parts, take their serializers from ListedTable.lazySerializers() at entries 5 and 6, which
 * match their element indices, so readTable and childSerializers must agree on that array's
 * layout; the other elements use fixed serializers.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import com.alravia.dbschema.ai.mcp.puppet.tool.ListedTable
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
 * Serializer for [ListedTable]; the element descriptions are pushed as annotations
 * on its descriptor. The list elements use the lazily created serializers of
 * [ListedTable].
 */
internal object ListedTableSerializer : GeneratedSerializer<ListedTable> {

    /**
     * The 9 passed here must match the nine addElement calls; schema and address are the only
     * elements marked optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.alravia.dbschema.ai.mcp.puppet.tool.ListedTable", this, 9)
            .also {
                it.addElement("name", false)
                // Each pushAnnotation sticks to the element added just before it, so every
                // description must follow its own addElement.
                it.pushAnnotation(DescriptionAnnotation4("Exact entity name, as an address's table takes it"))
                it.addElement("schema", true)
                it.pushAnnotation(DescriptionAnnotation4("Schema name, as an address's schema takes it; absent if none"))
                it.addElement("address", true)
                it.pushAnnotation(DescriptionAnnotation4("Address of the table header; absent if the pane has no id path"))
                it.addElement("bounds", false)
                it.pushAnnotation(DescriptionAnnotation4("Bounds of the whole table in diagram coordinates, columns included"))
                it.addElement("screenBounds", false)
                it.pushAnnotation(DescriptionAnnotation4("Screen bounds of the header, which the address resolves to; only a part of bounds"))
                it.addElement("columns", false)
                it.pushAnnotation(DescriptionAnnotation4("Shown and hidden columns; empty unless include has COLUMNS"))
                it.addElement("parts", false)
                it.pushAnnotation(DescriptionAnnotation4("Parts an address can name on this table"))
                it.addElement("selected", false)
                it.pushAnnotation(DescriptionAnnotation4("Whether the pane's selection holds it"))
                it.addElement("highlighted", false)
                it.pushAnnotation(DescriptionAnnotation4("Whether the pane highlights it"))
                // The class annotation goes on the descriptor as a whole, not on highlighted.
                it.pushClassAnnotation(AiToolModelAnnotationTwelve())
            }

    fun writeTable(
        encoder: Encoder,
        value: ListedTable
    ) {
        val compositeOutput = encoder.beginStructure(descriptor)
        ListedTable.writeSelf(value, compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    fun readTable(decoder: Decoder): ListedTable {
        // Bits run from 1 for name up to 256 for highlighted, doubling with each index, so a full
        // read gives 511 and one without schema or address gives 505.
        var seen1 = 0
        var name: String? = null
        var schema: String? = null
        var address: Address? = null
        var bounds: DiagramRect? = null
        var screenBounds: Bounds? = null
        var columns: List<ListedColumn?>? = null
        var parts: List<ListedPart?>? = null
        var selected = false
        var highlighted = false
        val compositeInput = decoder.beginStructure(descriptor)
        // This is fetched once per read so both decoding branches share it, and reading .value of
        // an entry creates that entry on first use. The cast to the list serializer type is
        // unchecked, so entry 5 must serialize List<ListedColumn?> and entry 6 must serialize
        // List<ListedPart?>.
        val serializers = ListedTable.lazySerializers()
        // Sequential mode relies on the format to deliver all nine elements in index order; the
        // loop in the else branch handles keyed input in any order.
        if (compositeInput.decodeSequentially()) {
            name = compositeInput.decodeStringElement(descriptor, 0)
            seen1 = seen1 or 1
            // Schema and address decode through nullable calls, so an explicit null is accepted,
            // stored and still sets the bit; the previous value passed is null at this point.
            schema = compositeInput.decodeNullableSerializableElement<String>(descriptor, 1, StringSerializer, schema)
            seen1 = seen1 or 2
            address = compositeInput.decodeNullableSerializableElement<Address>(descriptor, 2, AddressSerializer, address)
            seen1 = seen1 or 4
            bounds = compositeInput.decodeSerializableElement<DiagramRect>(descriptor, 3, DiagramRectSerializer, bounds)
            seen1 = seen1 or 8
            screenBounds = compositeInput.decodeSerializableElement<Bounds>(descriptor, 4, BoundsSerializer, screenBounds)
            seen1 = seen1 or 16
            // Columns and parts decode with entries 5 and 6 of the lazy array, the same indices
            // they hold in the descriptor.
            columns = compositeInput.decodeSerializableElement<List<ListedColumn?>?>(
                descriptor,
                5,
                (serializers[5].value as KSerializer<List<ListedColumn?>?>),
                columns
            )
            seen1 = seen1 or 32
            parts = compositeInput.decodeSerializableElement<List<ListedPart?>?>(
                descriptor,
                6,
                (serializers[6].value as KSerializer<List<ListedPart?>?>),
                parts
            )
            seen1 = seen1 or 64
            selected = compositeInput.decodeBooleanElement(descriptor, 7)
            seen1 = seen1 or 128
            highlighted = compositeInput.decodeBooleanElement(descriptor, 8)
            seen1 = seen1 or 256
        } else {
            var running = true
            while (running) {
                // A missing element leaves its variable at null or false and its bit clear; a key
                // that appears twice decodes again with the earlier value passed as previous, and
                // the later result is kept.
                val index = compositeInput.decodeElementIndex(descriptor)
                // -1 ends the loop; any index above 8 or otherwise unknown throws
                // UnknownFieldException.
                when (index) {
                    -1 -> running = false
                    0 -> {
                        name = compositeInput.decodeStringElement(descriptor, 0)
                        seen1 = seen1 or 1
                    }
                    1 -> {
                        schema = compositeInput.decodeNullableSerializableElement<String>(descriptor, 1, StringSerializer, schema)
                        seen1 = seen1 or 2
                    }
                    2 -> {
                        address = compositeInput.decodeNullableSerializableElement<Address>(descriptor, 2, AddressSerializer, address)
                        seen1 = seen1 or 4
                    }
                    3 -> {
                        bounds = compositeInput.decodeSerializableElement<DiagramRect>(descriptor, 3, DiagramRectSerializer, bounds)
                        seen1 = seen1 or 8
                    }
                    4 -> {
                        screenBounds = compositeInput.decodeSerializableElement<Bounds>(descriptor, 4, BoundsSerializer, screenBounds)
                        seen1 = seen1 or 16
                    }
                    5 -> {
                        columns = compositeInput.decodeSerializableElement<List<ListedColumn?>?>(
                            descriptor,
                            5,
                            (serializers[5].value as KSerializer<List<ListedColumn?>?>),
                            columns
                        )
                        seen1 = seen1 or 32
                    }
                    6 -> {
                        parts = compositeInput.decodeSerializableElement<List<ListedPart?>?>(
                            descriptor,
                            6,
                            (serializers[6].value as KSerializer<List<ListedPart?>?>),
                            parts
                        )
                        seen1 = seen1 or 64
                    }
                    7 -> {
                        selected = compositeInput.decodeBooleanElement(descriptor, 7)
                        seen1 = seen1 or 128
                    }
                    8 -> {
                        highlighted = compositeInput.decodeBooleanElement(descriptor, 8)
                        seen1 = seen1 or 256
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure runs only after the loop or the sequential reads finish, closing the
        // structure begun above.
        compositeInput.endStructure(descriptor)
        // The seen mask lets the constructor check required fields and apply defaults.
        return ListedTable(
            seen1,
            name,
            schema,
            address,
            bounds,
            screenBounds,
            columns,
            parts,
            selected,
            highlighted,
            null,
        )
    }

    override fun deserialize(decoder: Decoder): ListedTable {
        return readTable(decoder)
    }

    override fun serialize(encoder: Encoder, value: ListedTable) {
        writeTable(encoder, value)
    }

    /**
     * Entries follow descriptor order. Schema and address use nullable wrappers since their
     * elements accept null, and slots 5 and 6 take the lazy list serializers, so this array and
     * readTable use the same sources for the lists.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = ListedTable.lazySerializers()
        return arrayOf(
            StringSerializer,
            StringSerializer.nullable,
            AddressSerializer.nullable,
            DiagramRectSerializer,
            BoundsSerializer,
            serializers[5].value,
            serializers[6].value,
            BooleanSerializer,
            BooleanSerializer,
        )
    }
}

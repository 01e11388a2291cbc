/*
 * Supplies the kotlinx.serialization serializer for AddressPart, read from AddressPart's cached
 * serializer delegate and cast to KSerializer<AddressPart>.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart

import kotlinx.serialization.KSerializer

/**
 * The constructor argument is never stored or read.
 */
class AddressPartSerializer(@Suppress("UNUSED_PARAMETER") marker: Any?) {

    fun serializer(): KSerializer<AddressPart> {
        return this.loadSerializer()
    }

    /**
     * Reads the delegate's value on every call instead of keeping its own copy.
     */
    private fun loadSerializer(): KSerializer<AddressPart> {
        @Suppress("UNCHECKED_CAST")
        return AddressPart.cachedSerializerDelegate().value as KSerializer<AddressPart>
    }
}

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart

import kotlinx.serialization.KSerializer

class AddressPartSerializer private constructor() {

    fun serializer(): KSerializer<AddressPart> {
        return this.loadSerializer()
    }

    /**
     * Lazy.value builds the serializer on first access and reuses it afterwards.
     */
    private fun loadSerializer(): KSerializer<AddressPart> {
        return AddressPart.serializerLazy.value
    }
}

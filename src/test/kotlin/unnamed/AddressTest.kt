/*
 * Checks that the Address serializer picks a target form from the set of keys present, that key
 * sets fitting no form are refused with a non-empty IllegalArgumentException message, and that a
 * row of the wrong JSON type fails with a SerializationException.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AddressTest {
    private fun decode(json: String) = ToolDefinition.json.decodeFromString(Address.serializer(), json)

    @Test
    fun `the keys of an address decide its form`() {
        assertEquals(NodeIdTarget("main save", NodePart.TAB), decode("""{"id":"main save","part":"TAB"}""").target)
        // A numeric row gives RowIndex, while the next case shows that an array of strings gives a
        // RowName path with no column.
        assertEquals(CellTarget("people", CellAddress(RowIndex(2), "name"), null), decode("""{"view":"people","row":2,"column":"name"}""").target)
        assertEquals(CellTarget("tree", CellAddress(RowName(listOf("a", "b")), null), CellPart.CONTROL), decode("""{"view":"tree","row":["a","b"],"part":"CONTROL"}""").target)
        assertEquals(EditorPositionTarget("sql", Caret(2, 3)), decode("""{"editor":"sql","caret":{"line":2,"column":3}}""").target)
        assertEquals(WebElementTarget("help", "a.next"), decode("""{"webView":"help","selector":"a.next"}""").target)
        assertEquals(DiagramElementTarget("d", ColumnItem("t", null, listOf("a", "b"), ColumnPart.FK)), decode("""{"diagram":"d","table":"t","column":["a","b"],"part":"FK"}""").target)
        // A table with a schema and no column or relation becomes a TableAddress with the HEADER
        // part.
        assertEquals(DiagramElementTarget("d", TableAddress("t", "s", AddressPartEntry.HEADER)), decode("""{"diagram":"d","table":"t","schema":"s"}""").target)
        val address = Address(diagram = "d", table = "t", relation = "fk")
        // Round trip: an address encoded with a default Json decodes back, through
        // ToolDefinition.json, to an equal Address.
        assertEquals(address, decode(Json.encodeToString(Address.serializer(), address)))
    }

    @Test
    fun `keys that make no form are refused`() {
        // Each refused JSON either lacks a key its form needs, such as a view with no row, or
        // mixes the keys of two forms, such as id with view or id with row.
        for (json in listOf("""{}""", """{"id":"a","view":"b","row":1}""", """{"id":"a","part":"HEADER"}""",
            """{"view":"v"}""", """{"editor":"e"}""", """{"diagram":"d"}""", """{"id":"a","row":1}""")) {
            val error = assertThrows(IllegalArgumentException::class.java) { decode(json) }
            assertTrue(error.message!!.isNotEmpty())
        }
        // A string where the row's number or array belongs is expected as a
        // SerializationException.
        assertThrows(SerializationException::class.java) { decode("""{"view":"v","row":"one"}""") }
    }
}

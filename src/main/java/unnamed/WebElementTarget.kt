/*
 * Pairs an address id with a selector string as an AddressTarget2.
 */
package unnamed

data class WebElementTarget(
    override val id: String,
    val selector: String,
) : AddressTarget2 {

    override fun toString(): String = "WebElement(idPath=$id, selector=$selector)"
}

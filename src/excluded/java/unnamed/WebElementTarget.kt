package unnamed

data class WebElementTarget(
    override val idPath: String,
    val selector: String,
) : AddressTarget {

    /**
     * Prints as WebElement rather than the data-class default name.
     */
    override fun toString(): String = "WebElement(idPath=$idPath, selector=$selector)"
}

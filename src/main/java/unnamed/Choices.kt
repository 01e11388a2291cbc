/*
 * Vendor-colored icon keys and pinned tone names by icon key, which LogoTinter reads.
 */
package unnamed

data class Choices(val vendorColored: Set<String>, val toneOverrides: Map<String, String>)

/*
 * An IconAsset subtype with no added members, so it differs only by type.
 */
package unnamed

import java.nio.file.Path

class ExternalAsset(key: String, label: String, path: Path) : IconAsset(key, label, path)

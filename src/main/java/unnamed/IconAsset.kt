/*
 * A sealed base holding the key, label and path that its declared subclasses share.
 */
package unnamed

import java.nio.file.Path

sealed class IconAsset(val key: String, val label: String, val path: Path)

/*
 * Only a private constructor and a marker constructor forwarding to it.
 */
package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

public class VideoShowCaptionToolCompanion private constructor() {
    public constructor(marker: DefaultConstructorMarker?) : this()
}

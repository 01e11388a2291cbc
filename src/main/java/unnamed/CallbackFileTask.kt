/*
 * A SceneFileTask for a file whose scene work is a callback that receives the owner.
 */
package unnamed

import java.io.File

internal class CallbackFileTask(
    owner: OfferHost,
    private val callback: (OfferHost) -> Unit,
    file: File,
) : SceneFileTask(owner, file) {

    override fun runOnScene(owner: OfferHost) {
        callback(owner)
    }

}

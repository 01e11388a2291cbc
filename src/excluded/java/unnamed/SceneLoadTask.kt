/*
 * Reports the task's exception as an error on the conversation view's scene when the task fails.
 */
package unnamed

class SceneLoadTask(
    private val view: ConversationView,
    name: String,
    hosts: OfferHost
) : FxTask(hosts, view, name) {

    override fun failed() {
        view.localizerOf.showError(view.scene, exception)
    }
}

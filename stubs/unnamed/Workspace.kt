// Stand-in for the host application's class Workspace, the panes of a project window.
package unnamed

/** The panes of a project window, laid out in its [layout]. */
class Workspace(private val layout: WorkspaceLayout) {
    fun layout(): WorkspaceLayout = layout
}

// Stand-in for the host application's enum DockArea, the areas of a project window that tabs dock in.
package unnamed

enum class DockArea { CENTER }

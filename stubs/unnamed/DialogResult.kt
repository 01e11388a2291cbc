// Stand-in for the host application's enum DialogResult, how a dialog was closed.
package unnamed

enum class DialogResult { CLOSE }

// Stand-in for the host application's diagram hit-test part enum.
package unnamed

/** Which part of a table or column a point on the diagram pane hits. */
enum class HitPart {
    column,
    fk,
    index,
    collapse,
    checkbox,
    moreColumns,
}

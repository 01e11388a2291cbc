/*
 * Offers builder-style helpers that change a node and answer the same node, typed as its own
 * class, so calls chain, as in HBox().withSpacing().aligned(Pos.CENTER). The object's @JvmStatic
 * methods serve Java callers and the top-level extensions serve Kotlin. Several extensions come in
 * pairs that do the same thing, such as withChildren and children, or withSpacing and hSpacing.
 */
package unnamed

import javafx.geometry.Insets
import javafx.geometry.Pos
import javafx.scene.Node
import javafx.scene.layout.HBox
import javafx.scene.layout.Pane
import javafx.scene.layout.Region
import javafx.scene.layout.VBox

/** Fluent set-up of nodes: ids, style classes, spacing, padding, alignment and children, each answering the node it set up. */
object NodeStyles {
    /** The spacing between the children of a row or column. */
    const val SPACING = 8.0

    @JvmStatic
    fun <T : Node> withId(node: T, id: String): T = node.apply { this.id = id }

    @JvmStatic
    fun <T : Pane> withChildren(pane: T, vararg children: Node): T = pane.apply { this.children.addAll(children) }

    @JvmStatic
    fun <T : Node> decorate(node: T): T = node.apply { styleClass.add("decorated") }

    /**
     * Always sets SPACING; the withSpacing extension takes any value and uses the same default.
     */
    @JvmStatic
    fun <T : HBox> withSpacing(box: T): T = box.apply { spacing = SPACING }
}

fun <T : Node> T.withId(id: String): T = NodeStyles.withId(this, id)

/**
 * Appends to the style class list, so adding the same class twice leaves it listed twice.
 */
fun <T : Node> T.styled(styleClass: String): T = apply { this.styleClass.add(styleClass) }

/**
 * Needs its own JVM name because the styled extension compiles to a static method with the same
 * (Node, String) signature, and the two would otherwise clash.
 */
@JvmName("styledNode")
fun <T : Node> styled(node: T, styleClass: String): T = node.styled(styleClass)

fun <T : Pane> T.withChildren(vararg children: Node): T = NodeStyles.withChildren(this, *children)

fun <T : Pane> T.children(vararg children: Node): T = NodeStyles.withChildren(this, *children)

fun <T : HBox> T.withSpacing(spacing: Double = NodeStyles.SPACING): T = apply { this.spacing = spacing }

fun <T : HBox> T.hSpacing(spacing: Double = NodeStyles.SPACING): T = withSpacing(spacing)

/**
 * VBox has its own copy of the HBox helpers, because each class declares its own spacing and
 * alignment properties and no shared parent has them.
 */
fun <T : VBox> T.withVerticalSpacing(spacing: Double = NodeStyles.SPACING): T = apply { this.spacing = spacing }

fun <T : VBox> T.vSpacing(spacing: Double = NodeStyles.SPACING): T = withVerticalSpacing(spacing)

fun <T : HBox> T.aligned(pos: Pos): T = apply { alignment = pos }

fun <T : VBox> T.align(pos: Pos): T = apply { alignment = pos }

fun <T : Region> T.padded(top: Double, right: Double, bottom: Double, left: Double): T = apply { padding = Insets(top, right, bottom, left) }

/**
 * padding(8.0) sets Insets(8, 8, 8, 8), the same value on all four sides.
 */
fun <T : Region> T.padding(all: Double): T = padded(all, all, all, all)

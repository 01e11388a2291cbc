/*
 * Runs actionability checks before a simulated pointer or keyboard action, and hit-tests the scene
 * at a screen point. markAt runs the requested checks in the enum's order and throws a
 * ToolCallException carrying a NotActionable payload at the first one that fails. Each check
 * returns a reason string or null. pickNode is the hit test used by the UNCOVERED check. The
 * companion holds the sets of checks that callers choose between.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.NotActionable
import java.util.Locale
import javafx.geometry.Bounds
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.control.ComboBoxBase
import javafx.scene.control.TextInputControl
import javafx.scene.control.Tooltip
import javafx.scene.layout.Region
import javafx.scene.web.WebView
import javafx.stage.PopupWindow
import javafx.stage.Stage
import javafx.stage.Window

/**
 * Checks, before an action, that a node can take it at a screen point as a user's would reach it,
 * and finds the node a pointer at a screen point reaches.
 *
 * [boundsAcrossPulses] reads a node's screen bounds now and after each of the given number of pulses.
 */
class ClickTargeting(
    private val windows: WindowRegistry,
    private val boundsAcrossPulses: (Node, Int) -> List<Bounds?>,
) {

    /**
     * Makes each check of [checks], in [SettleState] order, for [node] at [screenPoint]; STABLE waits
     * up to ten pulses for the node to stop moving. The first failure throws NOT_ACTIONABLE naming it.
     */
    fun markAt(node: Node, screenPoint: Point2D, checks: Set<SettleState>) {
        // Checks run in enum declaration order whatever the order of the given set, so the first
        // failure reported is deterministic.
        for (check in SettleState.entries) {
            if (check !in checks) continue
            // Each check yields a reason string on failure and null on success; null moves on to
            // the next check.
            val reason = when (check) {
                SettleState.IN_SHOWING_SCENE -> notShowing(node)
                SettleState.VISIBLE -> hidden(node)
                SettleState.ENABLED -> disabled(node)
                SettleState.EDITABLE -> notEditable(node)
                SettleState.STABLE -> moving(node)
                SettleState.UNCLIPPED -> clipped(node, screenPoint)
                SettleState.UNCOVERED -> covered(node, screenPoint)
            } ?: continue
            val target = NodeSupport.describe(node)
            throw ToolCallException(
                "\"$target\" fails the ${check.name} check: $reason",
                JsonCodec.encode(NotActionable.serializer(), NotActionable(attribute = check.name, target = target, reason = reason)),
            )
        }
    }

    /**
     * The topmost node inside [within] (itself included) that a pointer at [screenPoint] reaches, as
     * JavaFX picks: hidden, disabled and mouse-transparent nodes and what a clip cuts away are passed
     * over. Null when nothing inside it is there.
     */
    fun pickNode(within: Node, screenPoint: Point2D): Node? {
        // A hidden, disabled or mouse-transparent node removes its whole subtree from picking.
        // isDisable is the node's own flag; its ancestors were already tested as the recursion
        // came down.
        if (!within.isVisible || within.isDisable || within.isMouseTransparent) return null
        // A node whose position cannot be mapped from the screen, for example one in no window, is
        // not picked.
        val local = within.screenToLocal(screenPoint) ?: return null
        // The clip is tested in its own coordinates, so a point the clip cuts away misses the node
        // and everything under it.
        within.clip?.let { clip -> if (!clip.contains(clip.parentToLocal(local))) return null }
        if (within is Parent) {
            // Children are tried last first, because later children paint on top; the first hit
            // wins.
            for (child in within.childrenUnmodifiable.asReversed()) pickNode(child, screenPoint)?.let { return it }
            // Where no child is hit, a region or web view answers where it paints, another parent only on its bounds.
            return within.takeIf { if (it is Region || it is WebView) it.contains(local) else it.isPickOnBounds && it.boundsInLocal.contains(local) }
        }
        // A leaf node is picked by its shape's contains test.
        return within.takeIf { it.contains(local) }
    }

    private fun notShowing(node: Node): String? {
        val scene = node.scene ?: return "it is in no scene"
        val window = scene.window ?: return "its scene is in no window"
        // The window must be identical to one of the registry's showing windows; equality is not
        // enough.
        return if (windows.showingWindows().none { it === window }) "its window is not on screen" else null
    }

    private fun hidden(node: Node): String? {
        // The first invisible node walking up from the node itself is named, so a hidden ancestor
        // is reported rather than the node.
        ancestry(node).firstOrNull { !it.isVisible }?.let { return "${subject(it, node)} hidden (visible = false)" }
        val bounds = node.layoutBounds
        // A zero or negative width or height counts as hidden even when every visible flag is set.
        return if (bounds.width <= 0 || bounds.height <= 0) "it has no size (${number(bounds.width)} x ${number(bounds.height)})" else null
    }

    /**
     * This reads each node's own disable flag, so the report names the node that set it.
     */
    private fun disabled(node: Node): String? =
        ancestry(node).firstOrNull { it.isDisable }?.let { "${subject(it, node)} disabled (disable = true)" }

    /**
     * Only text inputs and combo boxes can be editable; any other node fails this check.
     */
    private fun notEditable(node: Node): String? = when (node) {
        is TextInputControl -> if (node.isEditable) null else "it is a ${kind(node)} that is not editable (editable = false)"
        is ComboBoxBase<*> -> if (node.isEditable) null else "it is a ${kind(node)} that is not editable (editable = false)"
        else -> "it is a ${kind(node)}, which takes no typed text"
    }

    /**
     * Each round asks for the bounds across two pulses and compares the last two readings. Equal
     * bounds pass at once; otherwise up to five rounds, ten pulses in all, are tried before the
     * check fails with the last pair.
     */
    private fun moving(node: Node): String? {
        var readings: List<Bounds?> = emptyList()
        repeat(STABLE_ROUNDS) {
            readings = boundsAcrossPulses(node, 2)
            // Fewer than two readings are taken to mean the node has no scene.
            if (readings.size < 2) return "it is in no scene, so it has no place on screen to settle"
            // Only the final two readings are compared, so movement before the last pulse is
            // ignored.
            val (before, after) = readings.takeLast(2)
            if (after == null) return "it left the screen while it was watched"
            if (before == after) return null
        }
        val (before, after) = readings.takeLast(2)
        return "its place on screen still changed after ${STABLE_ROUNDS * 2} pulses, from ${rectangle(before)} to ${rectangle(after)}"
    }

    private fun clipped(node: Node, point: Point2D): String? {
        val scene = node.scene ?: return "it is in no scene"
        val inScene = scene.root.localToScene(scene.root.screenToLocal(point) ?: return "it is in no window on screen")
        // The point is tested against the scene rectangle in scene coordinates, half-open: x equal
        // to the scene's width is outside.
        if (inScene.x < 0 || inScene.y < 0 || inScene.x >= scene.width || inScene.y >= scene.height) {
            return "the point ${point(point)} lies outside its window's scene"
        }
        // Every clip from the node up to the root is tested, each in its own coordinates.
        for (clipper in ancestry(node)) {
            val clip = clipper.clip ?: continue
            // A clipper that cannot map the screen point is skipped rather than failed.
            val local = clipper.screenToLocal(point) ?: continue
            if (!clip.contains(clip.parentToLocal(local))) {
                return "the point ${point(point)} lies outside what the clip of ${if (clipper === node) "it" else NodeSupport.describe(clipper)} shows"
            }
        }
        return null
    }

    private fun covered(node: Node, point: Point2D): String? {
        val scene = node.scene ?: return "it is in no scene"
        val window = scene.window ?: return "its scene is in no window"
        // A popup counts as covering the node when it is owned, directly or through an owner
        // chain, by the node's window, lies under the point and is not a tooltip.
        windows.showingWindows()
            .filterIsInstance<PopupWindow>()
            .firstOrNull { it !== window && it !is Tooltip && isOwnedBy(it, window) && contains(it, point) }
            ?.let { return "the popup ${windows.labelOf(windows.describe(it))} lies over it at ${point(point)}" }
        // The scene is then hit-tested from its root; nothing picked is itself a failure.
        val picked = pickNode(scene.root, point) ?: return "nothing at ${point(point)} takes the pointer there"
        // A hit on the node or on any descendant of it counts as reaching it.
        if (ancestry(picked).any { it === node }) return null
        return "at ${point(point)} the topmost node is ${NodeSupport.describe(picked)}, which covers it"
    }

    /**
     * This walks up the chain of owners from the popup, skipping the popup itself, until a window
     * has no owner.
     */
    private fun isOwnedBy(popup: Window, window: Window): Boolean =
        generateSequence(popup) { (it as? PopupWindow)?.ownerWindow ?: (it as? Stage)?.owner }.drop(1).any { it === window }

    /**
     * The test is half-open in screen coordinates, so the right and bottom edges fall outside.
     */
    private fun contains(window: Window, point: Point2D): Boolean =
        point.x >= window.x && point.x < window.x + window.width && point.y >= window.y && point.y < window.y + window.height

    /**
     * The sequence starts with the node itself, then its parents up to the root.
     */
    private fun ancestry(node: Node): Sequence<Node> = generateSequence(node) { it.parent }

    private fun subject(culprit: Node, node: Node): String =
        if (culprit === node) "it is" else "${NodeSupport.describe(culprit)} holding it is"

    private fun kind(node: Node): String = ClassNames.describe(node.javaClass)

    private fun rectangle(bounds: Bounds?): String =
        bounds?.let { "${point(Point2D(it.minX, it.minY))} sized ${number(it.width)} x ${number(it.height)}" } ?: "nowhere"

    private fun point(point: Point2D): String = "(${number(point.x)}, ${number(point.y)})"

    /**
     * Whole values print without decimals, so 12.0 prints as "12". Others get one decimal with a
     * dot in every locale, so 12.34 prints as "12.3".
     */
    private fun number(value: Double): String =
        if (value == Math.rint(value)) value.toLong().toString() else String.format(Locale.ROOT, "%.1f", value)

    companion object {
        /** Rounds of two pulses STABLE watches before it gives up. */
        private const val STABLE_ROUNDS = 5

        // Every check but EDITABLE, which only typing needs.
        private val ALL = setOf(
            SettleState.IN_SHOWING_SCENE, SettleState.VISIBLE, SettleState.ENABLED,
            SettleState.STABLE, SettleState.UNCLIPPED, SettleState.UNCOVERED,
        )
        // This is what defaultSettle returns: showing, visible and stable.
        private val SETTLE = setOf(SettleState.IN_SHOWING_SCENE, SettleState.VISIBLE, SettleState.STABLE)
        private val PRESSED = setOf(SettleState.IN_SHOWING_SCENE, SettleState.VISIBLE, SettleState.ENABLED, SettleState.STABLE)
        // PRESSED plus EDITABLE.
        private val POLICY = PRESSED + SettleState.EDITABLE

        /** Every check a pointer action makes; EDITABLE is typing's own. */
        fun all(): Set<SettleState> = ALL

        /** Shown, and its layout has stopped moving: the wait before an address is resolved again. */
        fun defaultSettle(): Set<SettleState> = SETTLE

        /** What a control fired without the pointer needs: shown, enabled and settled. */
        fun pressed(): Set<SettleState> = PRESSED

        /** What typing needs: a shown, enabled, settled control that takes typed text. */
        fun policy(): Set<SettleState> = POLICY
    }
}

package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.failure.FailureCode
import com.alravia.dbschema.ai.mcp.puppet.failure.Timeout
import com.alravia.dbschema.ai.mcp.puppet.tool.WaitForArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.WaitForResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo

import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import javafx.stage.Window

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive

/**
 * The `wait_for` tool: polls until exactly one condition holds, or fails with a timeout that
 * names what was seen instead.
 */
class WaitForTool(
    private val windows: WindowRegistry,
    private val resolver: AddressResolver,
    private val nodeFinder: NodeSearch,
    private val idle: TaskSpec,
    private val runOnFxThread: (Runnable) -> Unit,
    private val clock: () -> Long,
    private val sleeper: (Duration) -> Unit,
) : Tool2<WaitForArguments, WaitForResult> {

    override val name = "wait_for"
    override val description =
        "Waits for exactly one of its conditions, polling every ${pollInterval.toMillis()}ms. Fails " +
            "with TIMEOUT when timeoutMs runs out, naming what was seen, unlike wait_until_idle, " +
            "which answers. timeoutMs is capped at ${maxTimeout.toMillis()}"
    override val timeout = ToolDefinition.maxTimeout
    override val executionMode = ExecutionMode.BACKGROUND

    override fun respond(arguments: WaitForArguments): WaitForResult {
        val strategy = buildCondition(arguments)
        if (strategy is SelectorCondition) checkSelectorPath(strategy.address)
        // This check runs after the condition is read, so a call with no condition and a zero
        // timeout reports the condition first.
        if (arguments.timeoutMs < 1) throw invalidArgument(
            "the timeoutMs argument of tool \"$name\" must be at least 1, and was ${arguments.timeoutMs}",
        )
        // The requested wait is capped at maxTimeout, one second under ToolBudget.maxWait; a
        // timeoutMs of 10 minutes waits only maxTimeout.
        val timeout = minOf(Duration.ofMillis(arguments.timeoutMs), maxTimeout)
        val started = clock()
        // clock() counts nanoseconds, so the deadline and every remaining-time check are in
        // nanoseconds.
        val deadline = started + timeout.toNanos()
        var observed: String? = null
        while (true) {
            // notBusy is answered off the JavaFX thread; every other condition is probed on it,
            // each probe timed out on its own.
            val step = if (strategy is NotBusyWait) probeIdle(deadline) else awaitProbe(strategy, deadline)
            when (step) {
                is Step.Matched -> return WaitForResult(
                    condition = strategy.condition(),
                    waitedMillis = Duration.ofNanos(clock() - started).toMillis(),
                    matched = step.seen,
                )
                is Step.NotYet -> observed = step.seen ?: observed
            }
            // Pace the probes; the idle wait paces itself.
            val remaining = deadline - clock()
            // Checked after the probe, so even a 1ms timeout probes the condition once before
            // failing.
            if (remaining <= 0) throw timeoutFailure(strategy, observed, timeout)
            // The sleep never runs past the deadline; with 30ms left it sleeps 30ms, not 100ms.
            if (strategy !is NotBusyWait) sleeper(minOf(pollInterval, Duration.ofNanos(remaining)))
        }
    }

    /** Reads the one condition the arguments set; none or several is an invalid call. */
    private fun buildCondition(arguments: WaitForArguments): WaitStrategy {
        // notBusy is a flag, so it counts as given only when true.
        val given = listOfNotNull(
            "windowOpen".takeIf { arguments.windowOpen != null },
            "windowClosed".takeIf { arguments.windowClosed != null },
            "selector".takeIf { arguments.selector != null },
            "text".takeIf { arguments.text != null },
            "textGone".takeIf { arguments.textGone != null },
            "notBusy".takeIf { arguments.notBusy },
        )
        if (given.size != 1) throw invalidArgument(
            "tool \"$name\" waits for exactly one condition \u2014 windowOpen, windowClosed, selector, " +
                "text, textGone or notBusy \u2014 but this call gives ${given.ifEmpty { listOf("none") }.joinToString()}",
        )
        // single() cannot fail after the size check; the else branch is notBusy.
        return when (given.single()) {
            "windowOpen" -> WindowOpen(arguments.windowOpen!!)
            "windowClosed" -> WindowClosed(arguments.windowClosed!!)
            "selector" -> SelectorCondition(arguments.selector!!)
            "text" -> TextCondition(arguments.text!!)
            "textGone" -> TextGoneCondition(arguments.textGone!!)
            else -> NotBusyWait.INSTANCE
        }
    }

    /** Rejects a selector that names anything but a node's id path. */
    private fun checkSelectorPath(address: Address) {
        // Only a NodeIdTarget passes; every other target kind is rejected with its description.
        val notANode = when (val target = address.target) {
            is NodeIdTarget -> null
            is CellTarget -> "a cell of the view \"${target.id}\""
            is EditorPositionTarget -> "a position in the editor \"${target.id}\""
            is WebElementTarget -> "an element of the web view \"${target.id}\""
            is DiagramElementTarget -> "an element of the diagram \"${target.id}\""
        }
        if (notANode != null) throw invalidArgument(
            "the selector argument of tool \"$name\" takes a node's id path alone, as " +
                "{\"id\": \"...\"}, and this one names $notANode",
        )
    }

    /** One look at the condition, run on the JavaFX application thread. */
    private fun probe(strategy: WaitStrategy): Step = when (strategy) {
        is WindowOpen -> probeWindow(strategy.id, open = true)
        is WindowClosed -> probeWindow(strategy.id, open = false)
        is SelectorCondition -> probeSelector(strategy.address)
        is TextCondition -> probeText(strategy.value, gone = false)
        is TextGoneCondition -> probeText(strategy.value, gone = true)
        // notBusy never reaches here; the wait answers it off the JavaFX thread.
        else -> error("notBusy is answered off the JavaFX thread, through UiIdle.awaitIdle")
    }

    /**
     * Runs one [probe] on the JavaFX application thread and waits for its answer at most
     * [probeCap], and never past the deadline. A failure the probe threw is rethrown here.
     */
    private fun awaitProbe(strategy: WaitStrategy, deadline: Long): Step {
        val probe = WaitTask(this, strategy)
        try {
            // The probe itself runs later on the JavaFX thread; this only queues it.
            runOnFxThread(Runnable(probe::run))
        } catch (_: IllegalStateException) {
            // Dispatching onto a stopped application throws; that counts as not yet.
            return Step.NotYet()
        }
        // A deadline already passed gives a zero budget, so the await returns at once. Whole
        // milliseconds only: 1.9ms remaining waits 1ms.
        val budget = minOf(probeCap, Duration.ofNanos((deadline - clock()).coerceAtLeast(0)))
        // On timeout the queued probe may still run; its answer is then ignored.
        if (!probe.latch.await(budget.toMillis(), TimeUnit.MILLISECONDS)) return Step.NotYet()
        // A thrown failure is rethrown before any result is read.
        probe.failure?.let { throw it }
        return probe.outcome ?: error("an answered probe carries its result")
    }

    private fun probeWindow(windowId: String, open: Boolean): Step {
        val windows = windows.inventory()
        val showing = windows.any { it.id == windowId }
        // windowOpen wants the id showing and windowClosed wants it absent; either way the miss
        // reports the windows seen.
        return if (showing == open) Step.Matched() else Step.NotYet(describeWindows(windows))
    }

    private fun probeSelector(address: Address): Step = try {
        // resolve throws when the address does not resolve; its result is not needed.
        resolver.resolve(address, AccessMode.READ)
        Step.Matched()
    } catch (ambiguous: ToolCallException) {
        // An ambiguous selector found nodes, so it counts as matched.
        if (ambiguous.failureCode() == FailureCode.AMBIGUOUS) Step.Matched(ambiguous.failureDetail())
        else Step.NotYet(ambiguous.failureDetail())
    }

    /** Searches the focused window, or every window when none has focus. */
    private fun probeText(value: String, gone: Boolean): Step {
        val visible = focusedOrVisibleWindows().any { item ->
            nodeFinder.search(item, Query(text = value)).nodes.any { it.visible }
        }
        // text wants a match and textGone wants none.
        return if (visible == gone) Step.NotYet(describeWindows(windows.inventory())) else Step.Matched()
    }

    private fun focusedOrVisibleWindows(): List<Window> {
        val all = windows.showingWindows()
        // A focused window narrows the search to it alone.
        return all.firstOrNull { it.isFocused }?.let { listOf(it) } ?: all
    }

    /** Waits for the instance to go idle, at most [idleCap] and never past the deadline. */
    private fun probeIdle(deadline: Long): Step {
        val remaining = deadline - clock()
        // With no time left this answers not yet without waiting, and the loop then times out.
        if (remaining <= 0) return Step.NotYet()
        val slice = minOf(idleCap, Duration.ofNanos(remaining))
        val outcome = idle.awaitIdle(slice)
        return if (outcome.idle) Step.Matched() else Step.NotYet(outcome.pending.joinToString())
    }

    private fun describeWindows(windows: List<WindowInfo>): String =
        if (windows.isEmpty()) "no window is showing"
        else windows.joinToString { it.id?.let { id -> "\"$id\"" } ?: this.windows.summarize(it) }

    private fun ToolCallException.failureCode(): FailureCode? =
        (details?.get("code") as? JsonPrimitive)?.content?.let { code -> FailureCode.entries.find { it.name == code } }

    private fun ToolCallException.failureDetail(): String? {
        val details = details ?: return message
        // nearest is preferred over matches; an empty or missing list falls back to the message.
        val matches = ((details["nearest"] ?: details["matches"]) as? JsonArray)
            ?.mapNotNull { (it as? JsonPrimitive)?.content }.orEmpty()
        return matches.ifEmpty { null }?.joinToString() ?: message
    }

    /** What the caller can act on: how long it waited, and what it saw instead. */
    private fun timeoutFailure(strategy: WaitStrategy, observed: String?, timeout: Duration): ToolCallException {
        val seen = observed?.let { "; seen instead: $it" }.orEmpty()
        return ToolCallException(
            "tool \"$name\" waited ${timeout.toMillis()}ms for ${describeCondition(strategy)} and gave up$seen",
            JsonCodec.encode(
                Timeout.serializer(),
                Timeout(tool = name, timeoutMs = timeout.toMillis(), reason = observed),
            ),
        )
    }

    private fun describeCondition(strategy: WaitStrategy): String = when (strategy) {
        is WindowOpen -> "the window \"${strategy.id}\" to open"
        is WindowClosed -> "the window \"${strategy.id}\" to close"
        is SelectorCondition -> "the selector \"${strategy.address.target.id}\" to resolve"
        is TextCondition -> "the text \"${strategy.value}\" to show"
        is TextGoneCondition -> "the text \"${strategy.value}\" to disappear"
        else -> "the instance to stop being busy"
    }

    /** A finished test of one condition. */
    private sealed interface Step {
        data class Matched(val seen: String? = null) : Step
        data class NotYet(val seen: String? = null) : Step
    }

    /**
     * One probe on the JavaFX application thread: the [probe]'s result, or whatever it threw,
     * released through [latch] once it has answered.
     */
    private class WaitTask(private val owner: WaitForTool, private val strategy: WaitStrategy) {
        val latch = CountDownLatch(1)
        private var value: Step? = null
        private var raised: Throwable? = null

        fun run() {
            try {
                val result = owner.probe(strategy)
                // The probe writes on the JavaFX thread and the waiting thread reads, so both
                // sides synchronize.
                synchronized(this) { value = result }
            } catch (e: Throwable) {
                synchronized(this) { raised = e }
            } finally {
                // Counted down even when the probe throws, so the waiting thread is released
                // either way.
                latch.countDown()
            }
        }

        val outcome: Step? get() = synchronized(this) { value }
        val failure: Throwable? get() = synchronized(this) { raised }
    }

    private companion object {
        val pollInterval: Duration = Duration.ofMillis(100)

        val probeCap: Duration = Duration.ofSeconds(2)

        val idleCap: Duration = Duration.ofSeconds(2)

        /**
         * ToolBudget.maxWait is a Kotlin Duration; toComponents rebuilds it as a java.time
         * Duration before the second is subtracted.
         */
        val maxTimeout: Duration = ToolDefinition.maxTimeout.toComponents { seconds, nanoseconds ->
            Duration.ofSeconds(seconds, nanoseconds.toLong())
        } - Duration.ofSeconds(1)
    }
}

/*
 * Adapts a bound WindowRegistry into a one-argument function of a JavaFX Window, and reports
 * itself through FunctionReferenceImpl as a reference named infoOf.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import javafx.stage.Window
import kotlin.jvm.internal.FunctionReferenceImpl

/** Kotlin function reference to the registry's infoOf. */
private class WindowInfoReference(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, WindowRegistry::class.java, "infoOf", "infoOf(Ljavafx/stage/Window;)Lcom/alravia/dbschema/ai/mcp/puppet/window/WindowInfo;", 0),
    (Window) -> Any? {
    override fun invoke(p1: Window) = infoFor(p1)
    /**
     * The receiver is cast on every call, so a receiver that is not a WindowRegistry fails only at
     * invoke.
     */
    fun infoFor(window: Window) = (receiver as WindowRegistry).describe(window)
}

/*
 * Fills a caller's int array with screen pixels by calling the toolkit robot's getScreenCapture
 * through reflection. The first capture looks up the robot and method and caches them, and later
 * captures reuse them. Lookup and access failures become a RobotException naming the launch
 * option. A platform InternalError becomes one without an option, which FallbackScreenCapturer
 * treats as a refusal.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import java.lang.reflect.InaccessibleObjectException
import java.lang.reflect.InvocationTargetException

/**
 * Reads the screen through the toolkit's own robot capture call, reached by reflection. That needs
 * the launch option --add-exports=javafx.graphics/com.sun.glass.ui=ALL-UNNAMED; where the call is out
 * of reach, FallbackScreenCapturer takes the supported capture instead.
 */
public class ScreenRobotCapturer : ScreenCaptureStrategy {

    /**
     * Stays null while lookups fail, since also runs only after createRobot returns, so each
     * capture retries the lookup until one succeeds.
     */
    private var robot: RobotHandle? = null

    override fun capture(bounds: Bounds, region: CaptureRegion, pixels: IntArray) {
        val handle = robot ?: createRobot().also { robot = it }
        try {
            handle.captureMethod.invoke(
                handle.robot,
                region.x,
                region.y,
                region.width,
                region.height,
                pixels,
                false,
            )
        } catch (e: InvocationTargetException) {
            // A platform whose robot lacks this capture reports an InternalError; as a RobotException
            // it lets FallbackScreenCapturer switch to the supported capture.
            val cause = e.cause ?: e
            if (cause is InternalError) {
                throw RobotException(
                    "this platform's robot does not implement the toolkit's array screen capture: ${ClassNames.nameOf(cause.javaClass)}",
                    null,
                    cause,
                )
            }
            // Causes other than InternalError, including RuntimeExceptions, propagate unwrapped;
            // FallbackScreenCapturer turns RuntimeExceptions into a tool failure.
            throw cause
        } catch (e: IllegalAccessException) {
            throw captureProblem(e)
        }
    }

    private fun createRobot(): RobotHandle {
        try {
            val applicationClass = Class.forName("com.sun.glass.ui.Application")
            // GetApplication is static, so it is invoked with a null receiver. A null result means
            // no running application and throws without a launch option.
            val application = applicationClass.getMethod("GetApplication").invoke(null)
                ?: throw RobotException(
                    "the toolkit has no running application to create a screen robot from",
                    null,
                    null,
                )
            val screenRobot: Any = applicationClass.getMethod("createRobot").invoke(application)
            val robotClass = Class.forName("com.sun.glass.ui.GlassRobot")
            // create is called on the new robot before its capture method is looked up; its return
            // value is discarded.
            robotClass.getMethod("create").invoke(screenRobot)
            // getMethod matches parameter types exactly, so the primitive int and boolean classes
            // are needed; boxed Integer or Boolean would find no method.
            val ints = Int::class.javaPrimitiveType ?: error("Kotlin's Int has no primitive type")
            val captureMethod = robotClass.getMethod(
                "getScreenCapture",
                ints, ints, ints, ints,
                IntArray::class.java,
                Boolean::class.javaPrimitiveType ?: error("Kotlin's Boolean has no primitive type"),
            )
            return RobotHandle(screenRobot, captureMethod)
        } catch (e: ReflectiveOperationException) {
            // A missing class or method and a refused module access are both reported with the
            // add-exports option as the remedy.
            throw captureProblem(e)
        } catch (e: InaccessibleObjectException) {
            throw captureProblem(e)
        }
    }

    private fun captureProblem(cause: Throwable): RobotException =
        RobotException(
            "the toolkit's own screen capture is out of reach: ${ClassNames.nameOf(cause.javaClass)}",
            "--add-exports=javafx.graphics/com.sun.glass.ui=ALL-UNNAMED",
            cause,
        )

    public companion object
}

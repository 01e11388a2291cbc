package unnamed

import java.lang.reflect.Method

/** The toolkit robot and the method that reads the screen from it, retrieved once by reflection. */
internal class RobotHandle(val robot: Any, val captureMethod: Method)

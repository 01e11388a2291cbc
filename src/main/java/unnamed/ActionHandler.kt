package unnamed

/**
 * Marks a method that the button or menu item of the same key calls. With a [flag], the control is
 * enabled only while that flag holds.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActionHandler(val flag: String = "")

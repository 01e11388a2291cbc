// Stand-in for the host application's annotation RequiresFeature.
package unnamed

/** Marks a method as a [value] feature, which the licence in force must allow ([Licensing.allows]). */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class RequiresFeature(val value: String)

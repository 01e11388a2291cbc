// Stand-in for the host application's class UrlParameter.
package unnamed

/** A parameter of a JDBC URL, and where its values come from. */
class UrlParameter(val name: String, val source: ParamSource)

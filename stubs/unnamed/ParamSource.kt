// Stand-in for the host application's enum ParamSource.
package unnamed

/** Where the values of a URL parameter come from: typed, or listed by the database. */
enum class ParamSource { TEXT, DYNAMIC_LIST }

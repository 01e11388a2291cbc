// Stand-in for the host application's class ExportRequest.
package unnamed

/** An export named [name] made from [template]; [text] is the script it made. */
class ExportRequest(val name: String, private val template: Template) {
    var text: String? = null

    fun template(): Template = template

    /** The script text of an export, with placeholders, for the model [unit] it is about. */
    class Template(private val text: String, private val unit: Any?) {
        fun text(): String = text

        fun unit(): Any? = unit
    }
}

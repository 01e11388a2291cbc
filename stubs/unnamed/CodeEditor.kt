// Stand-in for the host application's SQL editor: a text area that answers by lines.
package unnamed

import javafx.scene.control.TextArea

open class CodeEditor : TextArea() {
    fun lineCount(): Int = paragraphs.size

    fun lineText(index: Int): String = paragraphs[index].toString()

    fun allowsVirtualSpace(): Boolean = false

    fun text(): String = text
}

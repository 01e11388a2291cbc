// Stand-in for the host application's enum OutputFormat, the forms rows are written in.
package unnamed

/** Plain text in aligned columns, a Markdown table, or JSON. */
enum class OutputFormat { TEXT, MD, JSON }

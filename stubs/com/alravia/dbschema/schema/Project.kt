// Stand-in for the host application's class Project.
package com.alravia.dbschema.schema

/** A design project named [name]: its schemas, and the [connector] of the database it was read from, if any. */
class Project(val name: String = "") {
    var connector: Connector? = null

    val schemas: MutableList<Schema> = ArrayList()
}

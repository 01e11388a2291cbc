// Stand-in for the host application's class Project.
package com.alravia.dbschema.schema

/** A design project: its schemas. */
class Project {
    val schemas: MutableList<Schema> = ArrayList()
}

// Stand-in for the host application's class Dbms.
package com.alravia.dbschema.dbms

import unnamed.ParamSource
import unnamed.UrlParameter

/**
 * A database system the application connects to, with its JDBC driver's class and Maven artifact where it has one, the
 * parameters its JDBC URLs take, and the URL and user a new connection starts from.
 */
class Dbms private constructor(
    val dbId: String,
    val displayNameOrDbId: String,
    val driverClassName: String?,
    val driverArtifact: String?,
    val urlParameters: List<UrlParameter> = emptyList(),
    val defaultUrl: String? = null,
    val defaultUser: String? = null,
) {
    /** Whether the driver can be downloaded. */
    val hasJDBCDriverOnWeb = Availability(driverArtifact != null)

    fun getParamSource(parameter: UrlParameter): ParamSource = parameter.source

    class Availability(private val value: Boolean) {
        fun value(): Boolean = value
    }

    companion object {
        private val KNOWN = listOf(
            Dbms("mariadb", "MariaDB", "org.mariadb.jdbc.Driver", "org.mariadb.jdbc:mariadb-java-client", defaultUrl = "jdbc:mariadb://localhost:3306/", defaultUser = "root"),
            Dbms(
                "postgres", "PostgreSQL", "org.postgresql.Driver", "org.postgresql:postgresql",
                listOf(UrlParameter("currentSchema", ParamSource.DYNAMIC_LIST), UrlParameter("sslmode", ParamSource.TEXT)),
                "jdbc:postgresql://localhost:5432/postgres", "postgres",
            ),
            Dbms("sqlite", "SQLite", "org.sqlite.JDBC", "org.xerial:sqlite-jdbc"),
        )

        fun forDbId(dbId: String): Dbms = KNOWN.firstOrNull { it.dbId.equals(dbId, ignoreCase = true) } ?: Dbms(dbId, dbId, null, null)

        /** The ids of the systems known. */
        fun ids(): List<String> = KNOWN.map { it.dbId }
    }
}

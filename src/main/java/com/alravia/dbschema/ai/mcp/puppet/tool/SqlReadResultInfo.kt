/*
 * Answers a request to read an SQL editor's result. It gives the column list, a window of rows in
 * the format asked, counts of loaded and modified rows, and the outcome of the last run. TEXT and
 * MARKDOWN fill rows, JSON fills rowObjects, and format echoes which one was used. For a script
 * run, statements lists each statement in order, and error stays null.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.FailureDetailsSerializer

/**
 * With offset 0 and limit 100 against 40 loaded rows, count is 40 and totalRows is 40. hasMore can
 * still be true when the database holds further rows. modifiedRows is always present, while
 * rowsModified appears only when the last run returned no rows. Each rowObjects entry is encoded
 * through FailureDetailsSerializer rather than the default JsonObject serializer.
 */
@AiToolModel
@Serializable
data class SqlReadResultInfo(
    @AiToolDescription("The result's columns, in order")
    val columns: List<SqlResultColumnInfo>,
    @AiToolDescription("The rows read, as text in the format asked, header first; absent for JSON or where no rows came")
    val rows: String? = null,
    @AiToolDescription("For JSON: one object per row read, by column name; a null value is left out")
    val rowObjects: List<@Serializable(with = FailureDetailsSerializer::class) JsonObject>? = null,
    val format: ResultFormat,
    @AiToolDescription("Index of the first row read")
    val offset: Int,
    @AiToolDescription("How many rows were asked for, up to the rows loaded")
    val count: Int,
    @AiToolDescription("Rows the statement inserted, updated or deleted")
    val modifiedRows: Int,
    @AiToolDescription("Rows loaded in the result")
    val totalRows: Int,
    @AiToolDescription("Whether the database holds more rows than were loaded")
    val hasMore: Boolean,
    @AiToolDescription("The result pane's label; absent if it has none")
    val pane: String? = null,
    @AiToolDescription("The editor or result pane read, as its id path names it")
    val editor: String,
    @AiToolDescription("Why the last run failed; absent where it ran, or for a script")
    val error: String? = null,
    @AiToolDescription("Rows the last run modified, where it returned no rows; absent otherwise")
    val rowsModified: Int? = null,
    @AiToolDescription("For Run Script: one entry per statement that ran, in order; absent otherwise")
    val statements: List<SqlStatementInfo>? = null,
    @AiToolDescription("Whether the editor's connection holds a transaction to commit or roll back; absent if it has none")
    val transactionOpen: Boolean? = null,
)

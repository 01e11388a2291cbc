/*
 * Holds the arguments for answering an open file chooser, either with paths or by cancelling, plus
 * the caption shown in place of the chooser while a video session records.
 * UiAnswerFileChooserArguments.toVideoArguments builds one of these, copying paths, cancel and
 * returnOpenedWindowTree.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel
import unnamed.ToolArguments

/**
 * Paths and cancel default to null and false, and the descriptions ask for one of them; captionMs
 * defaults to 2000, two seconds of clip time, and toVideoArguments leaves caption null, so the
 * default wording applies.
 */
@AiToolModel
@Serializable
data class UiAnswerFileChooserVideoArguments(
    @AiToolDescription("Absolute paths on the instance's machine: one for an OPEN, SAVE or DIRECTORY chooser, one or more for OPEN_MULTIPLE. Each path must exist, except a SAVE path, whose directory must. Given instead of cancel")
    val paths: List<String>? = null,
    @AiToolDescription("true cancels the chooser; given instead of paths")
    val cancel: Boolean = false,
    @AiToolDescription("While a video session records, the words of the caption bar that shows in place of the chooser, which shows on no screen, before the answer goes in. When left out: \"Choosing < file name>…\" naming the first path, \"and N more files\" where there are more, and \"Cancelling the file dialog…\" for cancel. Checked and otherwise ignored outside a session")
    val caption: String? = null,
    @AiToolDescription("While a video session records, how long the caption shows once faded in, in milliseconds of clip time; the answer goes in as it starts to fade out. Checked and otherwise ignored outside a session")
    val captionMs: Long = 2000,
    @AiToolDescription("false leaves openedWindowTree out; windows is answered either way")
    override val returnOpenedWindowTree: Boolean = true
) : ToolArguments

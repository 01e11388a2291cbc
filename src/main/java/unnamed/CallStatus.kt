/*
 * The four outcomes a tool call is recorded with, in `CallRecord.outcome`.
 */
package unnamed

enum class CallStatus { SUCCESS, FAILURE, ERROR, CANCELLED }

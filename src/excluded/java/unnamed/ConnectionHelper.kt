/*
 * Stateless decision helpers for connection settings: each method maps the flags, strings or
 * descriptors it is given to a message, a choice or a boolean, and no method reads or keeps state
 * of its own.
 */
package unnamed

class ConnectionHelper private constructor() {
    fun describeDefaultUser(dbName: String, userEmail: String, password: String?): String {
        return "$dbName default user is '$userEmail'" + (if (password != null) " with password '$password'" else "")
    }

    /**
     * A changed database id settles the question first and gives false; otherwise a null entry
     * counts as missing, and an existing entry counts as missing only in state 1 or 2.
     */
    fun isDriverMissing(dbIdChanged: Boolean, driverEntry: ConnectionDescriptor?): Boolean {
        return if (dbIdChanged) {
            false
        } else if (null == driverEntry) {
            true
        } else driverEntry.hasState(1) || driverEntry.hasState(2)
    }

    fun pickValue(
        englishSelected: Boolean,
        driverChanged: Boolean,
        enabled: Boolean,
        semicolonSelected: Boolean,
        currentSeed: String?,
        oldSeed: String?,
        urlSeed: String?,
        urlString: String?
    ): String? {
        // The first matching condition wins, so order matters: with englishSelected true,
        // driverChanged false, enabled true and semicolonSelected false, the result is urlString.
        return if (!englishSelected) currentSeed
        else if (driverChanged) oldSeed
        else if (!enabled) null
        else if (semicolonSelected) urlSeed
        else urlString
    }

    fun isPasswordMissing(
        hasEmail: Boolean,
        hasPassword: Boolean,
        email: String?,
        password: String?
    ): Boolean {
        // A blank email means nothing is missing; an empty or null password counts as missing,
        // while a blank but non-empty one does not.
        return hasEmail && hasPassword && !email.isNullOrBlank() && password.isNullOrEmpty()
    }

    fun findMatchingDriver(
        all: List<ConnectionDescriptor>,
        desiredJar: String?,
        desiredClass: String?,
        strict: Boolean
    ): ConnectionDescriptor? {
        // The jar name and the class name are both compared against identifier(); a match on the
        // jar name beats a match on the class name.
        val exact = all.firstOrNull { desiredJar != null && it.identifier() == desiredJar }
        if (exact != null) return exact
        val byClass = all.firstOrNull { desiredClass != null && it.identifier() == desiredClass }
        if (byClass != null) return byClass
        // When not strict, a list holding exactly one driver gives that driver; an empty list or a
        // list of several gives null.
        return if (strict) null else all.singleOrNull()
    }

    fun hasFlag(selectionFlags: Int): Boolean {
        return Flags.isSet(selectionFlags, 1)
    }

    fun describeResult(connected: Boolean, cancelledAfterFailure: Boolean, cancelledAfterAttempt: Boolean): String {
        return when {
            connected -> "connected"
            cancelledAfterFailure -> "cancelled after failure"
            cancelledAfterAttempt -> "cancelled after attempt"
            else -> "cancelled without attempt"
        }
    }
}

// Stand-in for the host application's licensing class TrialState.
package com.alravia.dbschema.sys.licensing.states

import java.time.LocalDate

/** A trial that runs until its end date. */
class TrialState(private val endDate: LocalDate) : LicenseState() {
    fun endDate(): LocalDate = endDate
}

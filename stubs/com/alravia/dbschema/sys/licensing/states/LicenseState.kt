// Stand-in for the host application's licensing class LicenseState.
package com.alravia.dbschema.sys.licensing.states

/** The state of the licence. No state allows the Pro features here. */
abstract class LicenseState {
    fun allowsPro(): Boolean = false
}

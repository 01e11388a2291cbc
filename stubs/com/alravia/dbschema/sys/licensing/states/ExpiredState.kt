// Stand-in for the host application's licensing class ExpiredState.
package com.alravia.dbschema.sys.licensing.states

/** A licence past its end. */
class ExpiredState : LicenseState()

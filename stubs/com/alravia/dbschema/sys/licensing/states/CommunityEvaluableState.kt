// Stand-in for the host application's licensing class CommunityEvaluableState.
package com.alravia.dbschema.sys.licensing.states

/** The community edition, whose user may ask for a Pro trial. */
class CommunityEvaluableState : LicenseState()

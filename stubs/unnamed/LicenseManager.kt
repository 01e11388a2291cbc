// Stand-in for the host application's class LicenseManager.
package unnamed

import com.alravia.dbschema.sys.licensing.states.CommunityEvaluableState
import com.alravia.dbschema.sys.licensing.states.LicenseState

/** The licence in force: always the community edition, with no licence behind it. */
object LicenseManager {
    private val COMMUNITY = CommunityEvaluableState()

    fun state(): LicenseState = COMMUNITY

    fun license(): License? = null
}

// Stand-in for the host application's class RenewalInfo.
package unnamed

import java.time.LocalDate

/** The renewal of [license]: renewing is not available, so it always counts as failed. */
class RenewalInfo(private val license: License) {
    fun renewalFailed(): Boolean = true

    fun coveredUntil(): LocalDate? = null

    fun renewalLink(): String? = null
}

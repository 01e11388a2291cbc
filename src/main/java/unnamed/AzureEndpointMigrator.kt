package unnamed

import org.apache.logging.log4j.LogManager

/**
 * Repairs an Azure endpoint stored as a full deployment URL: the part before the
 * `/openai/deployments/` segment becomes the endpoint and, where the deployment field is blank,
 * the deployment name is taken out of the URL and put into it.
 */
internal object SettingsMigrations {

    private val log = AppLog(LogManager.getLogger(loggerTarget(SettingsMigrations::class.java)))

    private const val DEPLOYMENT_SEGMENT = "/openai/deployments/"

    fun migrateEndpoint(endpoint: Setting, deployment: Setting) {
        val url = endpoint.text()?.trim().orEmpty()
        // Matching ignores case and uses the first occurrence of the segment.
        val segmentIndex = url.indexOf(DEPLOYMENT_SEGMENT, ignoreCase = true)
        if (segmentIndex < 0) return                       // no deployment baked in — nothing to undo

        val root = url.substring(0, segmentIndex)
        if (root.isEmpty()) {                                // nothing of value to put in the field
            log.warn { "Azure endpoint [$url] names a deployment but no resource; leaving it for the user" }
            return
        }

        endpoint.setText(root)
        var deploymentRescued = false
        // A deployment the user already entered is never overwritten.
        if (deployment.text().isNullOrBlank()) {
            // Example: "res/openai/deployments/dep/chat?v=1" gives endpoint "res" and deployment
            // "dep"; an empty name leaves the field untouched.
            url.substring(segmentIndex + DEPLOYMENT_SEGMENT.length)
                .substringBefore('/').substringBefore('?')
                .takeIf { it.isNotEmpty() }
                ?.let { deployment.setText(it); deploymentRescued = true }
        }
        log.info { "Migrated the Azure endpoint to a resource URL" + if (deploymentRescued) ", taking the deployment name out of it" else "" }
    }
}

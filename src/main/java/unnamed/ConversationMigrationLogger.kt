/*
 * Runs the file store's conversation migration once and writes its report to the log. If migrate
 * throws an Exception or an ExceptionInInitializerError, the error is logged and the method
 * returns with nothing else logged. Otherwise migrated and deleted conversations are logged at
 * info, and quarantined and skipped ones at warn together with their errors.
 */
package unnamed

import org.apache.logging.log4j.LogManager

object ConversationMigrationLogger {

    private val logger = AppLog(LogManager.getLogger(loggerTarget(ConversationMigrationLogger::class.java)))

    fun migrate() {
        // Сбой миграции не прерывает запуск: он только пишется в журнал.
        val report = try {
            AiToolServices.fileStore.migrate()
        } catch (e: Exception) {
            logger.error(e) { "the AI conversations could not be migrated; the next startup tries again" }
            return
        } catch (e: ExceptionInInitializerError) {
            logger.error(e) { "the AI conversations could not be migrated; the next startup tries again" }
            return
        }
        for (success in report.migrated) {
            logger.info {
                "migrated the AI conversation [${success.sourceId}] into [${success.targetId}]"
            }
        }
        for (deletion in report.deleted) {
            logger.info {
                "deleted the AI conversation [${deletion.sourceId}], already migrated into [${deletion.targetId}]"
            }
        }
        // A quarantined conversation is reported along with the location it was moved to.
        for (moved in report.quarantined) {
            logger.warn(moved.error) {
                "moved the undecodable AI conversation [${moved.sourceId}] to [${moved.target}]"
            }
        }
        for (skipped in report.skipped) {
            logger.warn(skipped.error) {
                "left the AI conversation [${skipped.sourceId}] in place, for the next startup to migrate"
            }
        }
    }
}

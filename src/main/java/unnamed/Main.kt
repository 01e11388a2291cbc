/*
 * Entry point: runs a migration step, then launches the JavaFX application, which opens the
 * welcome window and starts the report service.
 */
package unnamed

import java.io.File
import javafx.application.Application
import javafx.stage.Stage

/**
 * The application: opens the welcome window on the primary stage, with the project file the command line names, if any,
 * then starts the puppet's launcher, which serves MCP on 127.0.0.1:PUPPET_PORT/mcp where the environment names that port.
 */
class App : Application() {
    override fun start(stage: Stage) {
        // With no arguments there is no file, and the welcome window opens without a project.
        WelcomeScene(stage, parameters.raw.firstOrNull()?.let(::File))
        AppContainer.reportService.start(parameters.raw)
    }
}

fun main(args: Array<String>) {
    // The migration runs before launch, so it finishes before the JavaFX toolkit starts.
    ConversationMigrationLogger.migrate()
    Application.launch(App::class.java, *args)
}

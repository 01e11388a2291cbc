package unnamed

import java.io.File
import javafx.application.Application
import javafx.stage.Stage

/** The application: opens the welcome window on the primary stage, with the project file the command line names, if any. */
class App : Application() {
    override fun start(stage: Stage) {
        WelcomeScene(stage, parameters.raw.firstOrNull()?.let(::File))
    }
}

fun main(args: Array<String>) = Application.launch(App::class.java, *args)

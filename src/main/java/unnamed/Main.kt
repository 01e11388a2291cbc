package unnamed

import javafx.application.Application
import javafx.scene.Scene
import javafx.scene.layout.StackPane
import javafx.stage.Stage

/** The application: shows the primary stage. */
class App : Application() {
    override fun start(stage: Stage) {
        stage.scene = Scene(StackPane(), 800.0, 600.0)
        stage.show()
    }
}

fun main(args: Array<String>) = Application.launch(App::class.java, *args)

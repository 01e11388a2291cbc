// Stand-in for the host application's class SampleSetupTask.
package unnamed

import javafx.concurrent.Task

/** Makes the folder of the sample projects. */
class SampleSetupTask : Task<Unit>() {
    override fun call() {
        FileChooser.sampleFile("").parentFile.mkdirs()
    }
}

package tasks

import java.util.concurrent.Executors

/**
 * Runs work off the main thread, one task after another in the order given.
 */
object TaskRunner {
    private val executor = Executors.newSingleThreadExecutor()

    fun runAsync(task: () -> Unit) {
        executor.execute { task() }
    }
}

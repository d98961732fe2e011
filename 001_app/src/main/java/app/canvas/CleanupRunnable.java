/*
 * Stops a loading task's channel and clears the task's reference to it, but only while the channel
 * exists and is still running.
 */
package app.canvas;

class CleanupRunnable implements Runnable {
    private final LoadingTask task;

    CleanupRunnable(LoadingTask task) {
        this.task = task;
    }

    public void run() {
        if (task.channel == null) {
            return;
        }

        if (!task.channel.isRunning()) {
            return;
        }

        task.channel.stop();
        task.channel = null;
    }

}

/*
 * Repaints a loading task's graph when its channel reports one particular event type, and ignores
 * every other event.
 */
package app.canvas;

import app.channel.ChannelEvent;
import app.channel.ChannelListener;

class ChannelStateListener implements ChannelListener {
    private final LoadingTask task;

    ChannelStateListener(LoadingTask task) {
        this.task = task;
    }

    public void onEvent(ChannelEvent event) {
        // Only event type 4 repaints the graph.
        if (event.getType() != 4) {
            return;
        }

        task.graph.paintAll();
    }

}

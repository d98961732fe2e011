/*
 * Applies a response to its graph at once through the controller, with no channel playback. On
 * finish it runs the base finish, repaints the graph, and then calls the optional result listener
 * and done runnable in that order. Either callback may be null and is then skipped.
 */
package app.canvas;

import app.diagram.ConnectionParams;
import app.diagram.Response;

class CompletingTask extends LoadingController.LoadTask {
    private final LoadingController controller;

    private final LoadingController.LoadListener listener;

    private final Runnable doneListener;

    CompletingTask(LoadingController controller, Request request, GraphView graph,
            ConnectionParams params, boolean local, LoadingController.LoadListener listener,
            Runnable runnable) {
        controller.super(request, graph, params, local);

        this.controller = controller;
        this.listener = listener;
        this.doneListener = runnable;
    }

    protected void onResponse(Response response) {
        controller.applyResult(graph, response.getResult());
    }

    protected void finish() {
        super.finish();

        // The graph is repainted before the result listener and the done runnable run.
        graph.paintAll();

        // The listener is called only when a result is present, but the done runnable still runs
        // when the result is null.
        if (result != null) {
            if (listener != null) {
                listener.onResult(result);
            }
        }

        if (doneListener == null) {
            return;
        }

        doneListener.run();
    }

}

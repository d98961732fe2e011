/*
 * Plays a response back through a channel instead of applying it at once. onResponse opens a
 * blocking channel and asks the controller for a ticket. With a ticket it may smooth it, attaches
 * the request and repaints on channel events; without one it applies the result directly. restore
 * then plays the ticket, start also schedules a CleanupRunnable that stops the channel, and finish
 * notifies the callbacks.
 */
package app.canvas;

import app.canvas.view.EdgeView;
import app.channel.Channel;
import app.channel.Ticket;
import app.channel.TicketOps;
import app.diagram.ConnectionParams;
import app.diagram.Response;

class LoadingTask extends LoadingController.LoadTask {
    private final LoadingController controller;

    private final LoadingController.LoadListener listener;

    private final Runnable doneListener;

    /**
     * Written in onResponse and read in restore; volatile so that a write made on one thread is
     * visible to readers on others.
     */
    private volatile Ticket ticket;

    /**
     * Package-visible so that CleanupRunnable can stop the channel and null it out.
     */
    volatile Channel channel;

    LoadingTask(LoadingController controller, Request request, GraphView graph,
            ConnectionParams params, boolean local, LoadingController.LoadListener listener,
            Runnable runnable) {
        controller.super(request, graph, params, local);

        this.controller = controller;
        this.listener = listener;
        this.doneListener = runnable;
    }

    protected void onResponse(Response response) {
        EdgeView view = (EdgeView) lookup.get(EdgeView.class);
        if (view != null) {
            view.prepare(graph);
        }

        channel = controller.createChannel();
        channel.setBlocking(true);

        ticket = controller.createTicket(request, graph,
                response.getResult());

        if (ticket != null) {
            if (controller.getOptions().isSmooth()) {
                ticket = TicketOps.smooth(ticket);
            }
            channel.attach(request);
            channel.addListener(new ChannelStateListener(this));
        } else {
            controller.applyResult(graph, response.getResult());
        }
    }

    void start() {
        super.start();

        schedule(new CleanupRunnable(this));
    }

    protected void restore(Response response) {
        // There is nothing to play if no ticket was built or the cleanup has already cleared the
        // channel.
        if (channel == null || ticket == null) {
            return;
        }

        channel.play(ticket);
    }

    protected void finish() {
        super.finish();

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

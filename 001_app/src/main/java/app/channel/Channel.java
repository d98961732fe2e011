package app.channel;

import app.canvas.Paintable;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.Timer;

/**
 * Plays a {@link Ticket} over a fixed time in frames driven by a Swing timer, so the frames run on
 * the event dispatch thread. Listeners get event 3 when a run starts, 0 for every frame (its
 * source a {@link GeometricChannelEvent}, complete on the last frame) and 4 when the run ends; the
 * attached view is repainted after every frame. A blocking channel returns from {@link #play} once
 * the run has ended; on the event dispatch thread it keeps dispatching events while it waits.
 */
public class Channel {

    private static final int FRAME_MILLIS = 20;

    private final long duration;
    private final List listeners = new ArrayList();
    private boolean blocking;
    private Paintable view;
    private Ticket ticket;
    private Timer timer;
    private long started;
    private CountDownLatch ended;
    private SecondaryLoop loop;

    /** A channel whose runs last the given number of milliseconds. */
    public Channel(int duration) {
        this.duration = duration;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    /** Sets the view repainted after every frame. */
    public void attach(Paintable view) {
        this.view = view;
    }

    public synchronized void addListener(ChannelListener listener) {
        listeners.add(listener);
    }

    public synchronized boolean isRunning() {
        return ticket != null;
    }

    /** Plays the ticket from its start to its end; a run still going is ended first. */
    public void play(Ticket t) {
        CountDownLatch latch;
        synchronized (this) {
            stop();
            ticket = t;
            ended = latch = new CountDownLatch(1);
            fire(new ChannelEvent(this, 3));
            started = System.nanoTime();
            timer = new Timer(FRAME_MILLIS, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    frame();
                }
            });
            timer.start();
        }
        if (blocking) {
            await(latch);
        }
    }

    /** Ends a run at once, showing its last frame. */
    public synchronized void stop() {
        if (ticket != null) {
            show(1);
            end();
        }
    }

    private synchronized void frame() {
        if (ticket == null) {
            return;
        }
        double fraction = Math.min(1, (System.nanoTime() - started) / 1e6 / duration);
        show(fraction);
        if (fraction >= 1) {
            end();
        }
    }

    private void show(double fraction) {
        ticket.apply(fraction);
        fire(new ChannelEvent(new Frame(fraction >= 1), 0));
        if (view != null) {
            view.update();
        }
    }

    private void end() {
        timer.stop();
        ticket = null;
        fire(new ChannelEvent(this, 4));
        ended.countDown();
        if (loop != null) {
            // Posted, so that it runs inside the loop even when the loop has not been entered yet.
            final SecondaryLoop l = loop;
            loop = null;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    l.exit();
                }
            });
        }
    }

    private void fire(ChannelEvent event) {
        Object[] a = listeners.toArray();
        for (int i = 0; i < a.length; i++) {
            ((ChannelListener) a[i]).onEvent(event);
        }
    }

    private void await(CountDownLatch latch) {
        if (EventQueue.isDispatchThread()) {
            SecondaryLoop l = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            synchronized (this) {
                if (latch.getCount() == 0) {
                    return;
                }
                loop = l;
            }
            l.enter();
            return;
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The source of a frame event. */
    private static final class Frame implements GeometricChannelEvent {
        private final boolean complete;

        Frame(boolean complete) {
            this.complete = complete;
        }

        public boolean isComplete() {
            return complete;
        }

        public boolean isRelevant() {
            return true;
        }
    }
}

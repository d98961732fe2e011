package app.canvas;

import app.channel.Channel;
import app.channel.Ticket;
import app.diagram.ConnectionParams;
import app.diagram.DiagramBase;
import app.diagram.MappedDiagram;
import app.diagram.Response;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphNode;
import app.graph.NodeCursor;
import app.graph.NodeMap;
import diagram.util.DefaultMap;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a layouter for a graph view and applies its result, directly ({@link CompletingTask}) or
 * played through an animation channel ({@link LoadingTask}). The layouter runs on a copy of the
 * graph that reads the graph's data providers, or, for a local task, on the graph itself, whose
 * geometry is then put back until the result is applied. A result maps each node of the graph to
 * its new bounds, a {@link Rectangle2D}.
 */
public class LoadingController {

    /** How long an animated run takes, in milliseconds. */
    static final int DURATION = 500;

    /** Receives the result of a task. */
    public interface LoadListener {
        void onResult(Object result);
    }

    /** How results are played. */
    public static class Options {
        private boolean smooth = true;

        /** Whether an animated run starts and ends slowly. */
        public boolean isSmooth() {
            return smooth;
        }

        public void setSmooth(boolean smooth) {
            this.smooth = smooth;
        }
    }

    private final Options options = new Options();

    /** Services the tasks look up by their class. */
    final Map lookup = new HashMap();

    public Options getOptions() {
        return options;
    }

    /**
     * Lays out the graph with the layouter and applies the result, played through a channel that
     * repaints the request when animated; returns when the result is applied. The listener and
     * the runnable, each may be null, run at the end.
     */
    public void execute(Request request, GraphView graph, ConnectionParams layouter, boolean animated,
                        LoadListener listener, Runnable done) {
        LoadTask task = animated
            ? new LoadingTask(this, request, graph, layouter, false, listener, done)
            : new CompletingTask(this, request, graph, layouter, false, listener, done);
        task.start();
    }

    /** Gives each node of the result its bounds. */
    public void applyResult(GraphView graph, Object result) {
        for (Iterator it = ((Map) result).entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            GraphNode node = (GraphNode) entry.getKey();
            Rectangle2D r = (Rectangle2D) entry.getValue();
            if (graph.contains(node)) {
                graph.setSize(node, r.getWidth(), r.getHeight());
                graph.setLocation(node, r.getX(), r.getY());
            }
        }
    }

    Channel createChannel() {
        return new Channel(DURATION);
    }

    /** A ticket moving the nodes from their bounds now to those of the result; null if none moves. */
    Ticket createTicket(Request request, final GraphView graph, Object result) {
        final List nodes = new ArrayList();
        final List from = new ArrayList();
        final List to = new ArrayList();
        Map now = boundsOf(graph);
        for (Iterator it = ((Map) result).entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object start = now.get(entry.getKey());
            if (start != null && !start.equals(entry.getValue())) {
                nodes.add(entry.getKey());
                from.add(start);
                to.add(entry.getValue());
            }
        }
        if (nodes.isEmpty()) {
            return null;
        }
        return new Ticket() {
            public void apply(double f) {
                for (int i = 0; i < nodes.size(); i++) {
                    Rectangle2D a = (Rectangle2D) from.get(i);
                    Rectangle2D b = (Rectangle2D) to.get(i);
                    GraphNode node = (GraphNode) nodes.get(i);
                    graph.setSize(node, a.getWidth() + f * (b.getWidth() - a.getWidth()),
                        a.getHeight() + f * (b.getHeight() - a.getHeight()));
                    graph.setLocation(node, a.getX() + f * (b.getX() - a.getX()),
                        a.getY() + f * (b.getY() - a.getY()));
                }
            }
        };
    }

    static Map boundsOf(DiagramBase graph) {
        Map bounds = new LinkedHashMap();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            GraphNode n = nc.node();
            bounds.put(n, new Rectangle2D.Double(graph.getX(n), graph.getY(n), graph.getWidth(n), graph.getHeight(n)));
        }
        return bounds;
    }

    /**
     * One layout run: {@link #start()} lays the graph out, then, given a result, calls
     * {@link #onResponse} and {@link #restore}, and at last {@link #finish()}.
     */
    public abstract class LoadTask {
        protected final Request request;
        protected final GraphView graph;
        protected final ConnectionParams params;
        protected final boolean local;
        protected final Map lookup = LoadingController.this.lookup;
        protected Object result;

        protected LoadTask(Request request, GraphView graph, ConnectionParams params, boolean local) {
            this.request = request;
            this.graph = graph;
            this.params = params;
            this.local = local;
        }

        void start() {
            DiagramBase target = local ? graph : new LayoutCopy(graph);
            if (params.canLayout(target)) {
                Map before = local ? boundsOf(graph) : null;
                params.doLayout(target);
                if (local) {
                    result = boundsOf(graph);
                    applyResult(graph, before);
                } else {
                    result = ((LayoutCopy) target).result();
                }
                Response response = new Response(result);
                onResponse(response);
                restore(response);
            }
            finish();
        }

        protected abstract void onResponse(Response response);

        /** Plays or otherwise completes the response once it is handled; nothing by default. */
        protected void restore(Response response) {
        }

        protected void finish() {
        }

        /** Runs the runnable at once: {@link #start()} has finished the task before anything is scheduled. */
        void schedule(Runnable runnable) {
            runnable.run();
        }
    }

    /**
     * A copy of a graph's nodes, geometry and edges for a layouter. Its data providers are those of
     * the graph, asked with the graph's nodes (and the graph for the copy), until it sets its own.
     */
    private static final class LayoutCopy extends MappedDiagram {
        private final GraphView source;
        private final Map originals = new LinkedHashMap();

        LayoutCopy(GraphView source) {
            this.source = source;
            Map copies = new HashMap();
            for (NodeCursor nc = source.nodes(); nc.ok(); nc.next()) {
                GraphNode n = nc.node();
                GraphNode c = createNode();
                originals.put(c, n);
                copies.put(n, c);
                setSize(c, source.getWidth(n), source.getHeight(n));
                setLocation(c, source.getX(n), source.getY(n));
            }
            for (EdgeCursor ec = source.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();
                createEdge((GraphNode) copies.get(e.source()), (GraphNode) copies.get(e.target()));
            }
        }

        public NodeMap getDataProvider(Object key) {
            NodeMap own = super.getDataProvider(key);
            final NodeMap shared = source.getDataProvider(key);
            if (own != null || shared == null) {
                return own;
            }
            return new DefaultMap() {
                public Object get(Object k) {
                    return shared.get(k == LayoutCopy.this ? source : originals.containsKey(k) ? originals.get(k) : k);
                }
            };
        }

        /** The graph's nodes with the bounds of their copies. */
        Map result() {
            Map bounds = new LinkedHashMap();
            for (Iterator it = originals.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                GraphNode c = (GraphNode) entry.getKey();
                bounds.put(entry.getValue(), new Rectangle2D.Double(getX(c), getY(c), getWidth(c), getHeight(c)));
            }
            return bounds;
        }
    }
}

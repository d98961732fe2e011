package app.graph.attr;

import app.canvas.GraphView;

/**
 * Builds the handler of a {@code graph} section: a {@link GraphDefaults} for the view with the
 * {@code node} handler (a {@link NestedGraph} with its {@code graphics}) and the {@code edge} handler.
 */
public class RenderHints {

    public Attributes2 create(GraphView view, GraphContext context) {
        GraphDefaults graph = new GraphDefaults(view);
        graph.putChild("node", new NestedGraph(view, graph.getNodeMap(), context, this));
        graph.putChild("edge", new EdgeSpec(view, graph.getNodeMap(), graph.getEdgeMap()));
        context.graphs.add(graph);
        return graph;
    }
}

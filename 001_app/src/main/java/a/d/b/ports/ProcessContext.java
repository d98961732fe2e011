package a.d.b.ports;

import app.graph.PlaceholderNode;

/**
 * The graph a port collector works on.
 */
public interface ProcessContext {

    PlaceholderNode getGraph();
}

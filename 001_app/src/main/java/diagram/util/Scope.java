/*
 * Takes nodes out of a diagram and later puts them back: enter gathers every edge touching the
 * given nodes, removes those edges and then the nodes, and remembers both; leave reinserts the
 * nodes first and the edges after, then forgets them.
 */
package diagram.util;

import app.diagram.DiagramBase;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphNode;
import app.graph.NodeCursor;
import app.graph.NodeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Hides nodes of a diagram, with their edges, until {@link #leave()} puts them back.
 */
public class Scope {

    private final DiagramBase diagram;
    private final List hiddenNodes = new ArrayList();
    /**
     * A set, so an edge between two hidden nodes, met from both ends, is removed and reinserted
     * once.
     */
    private final Set hiddenEdges = new LinkedHashSet();

    public Scope(DiagramBase diagram) {
        this.diagram = diagram;
    }

    public void enter(NodeSet nodes) {
        for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
            for (EdgeCursor ec = nc.node().edges(); ec.ok(); ec.next()) {
                hiddenEdges.add(ec.edge());
            }
        }
        for (Iterator it = hiddenEdges.iterator(); it.hasNext();) {
            diagram.removeEdge((Edge) it.next());
        }
        for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
            hiddenNodes.add(nc.node());
            diagram.removeNode(nc.node());
        }
    }

    public void leave() {
        for (int i = 0; i < hiddenNodes.size(); i++) {
            // Nodes come back before edges, so each edge's end nodes are in the diagram when it is
            // reinserted.
            diagram.reinsertNode((GraphNode) hiddenNodes.get(i));
        }
        for (Iterator it = hiddenEdges.iterator(); it.hasNext();) {
            diagram.reinsertEdge((Edge) it.next());
        }
        hiddenNodes.clear();
        hiddenEdges.clear();
    }
}

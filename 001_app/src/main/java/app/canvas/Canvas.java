package app.canvas;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * A Swing view of a GraphView, in graph coordinates: it paints the edges, then the nodes, through
 * their realizers, and repaints when the graph asks its views to.
 */
public class Canvas extends JComponent implements Paintable {

    private final GraphView graph;

    public Canvas(GraphView graph) {
        this.graph = graph;
        graph.addSelectionListener(this);
    }

    public GraphView getGraph() {
        return graph;
    }

    /** The component that hosts renderer components while they paint. */
    public Container getCanvasComponent() {
        return this;
    }

    public void update() {
        repaint();
    }

    public void update(double x, double y, double width, double height) {
        int left = (int) Math.floor(x);
        int top = (int) Math.floor(y);
        repaint(left, top, (int) Math.ceil(x + width) - left + 1, (int) Math.ceil(y + height) - top + 1);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderHints.RENDER_HINT_KEY, new RenderHint(this, false, true));
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                graph.getEdgeRealizer(ec.edge()).paint(g2);
            }
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                graph.getRealizer(nc.node()).paint(g2);
            }
        } finally {
            g2.dispose();
        }
    }
}

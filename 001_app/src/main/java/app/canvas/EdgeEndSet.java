package app.canvas;

import app.graph.GraphNode;

/**
 * A stand-in node placed in a view at a point, with the order in which its seven edge-end slots
 * are used and whether it faces up.
 */
public class EdgeEndSet {

    private final GraphNode node;
    private final boolean faceUp;
    private final int[] slotOrder;

    public EdgeEndSet(GraphView view, double x, double y, boolean faceUp,
                      int s0, int s1, int s2, int s3, int s4, int s5, int s6) {
        this.node = view.createNode(x, y);
        this.faceUp = faceUp;
        this.slotOrder = new int[] {s0, s1, s2, s3, s4, s5, s6};
    }

    public GraphNode getNode() {
        return node;
    }

    public boolean isFaceUp() {
        return faceUp;
    }

    public int getSlot(int index) {
        return slotOrder[index];
    }
}

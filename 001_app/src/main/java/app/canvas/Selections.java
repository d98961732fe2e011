/*
 * Sets a node's selection in a GraphView, and the view's selection listeners hear of it only when
 * the selection really changes.
 */
package app.canvas;

import app.graph.GraphNode;

/**
 * Selects and unselects nodes, telling the view's selection listeners about each change.
 */
public final class Selections {

    private Selections() {
    }

    public static void select(GraphView view, GraphNode node) {
        set(view, node, true);
    }

    public static void unselect(GraphView view, GraphNode node) {
        set(view, node, false);
    }

    private static void set(GraphView view, GraphNode node, boolean selected) {
        // Selecting an already selected node does nothing, so no duplicate event fires.
        if (view.isNodeSelected(node) != selected) {
            view.setNodeSelected(node, selected);
            view.fireSelectionChanged(node);
        }
    }
}

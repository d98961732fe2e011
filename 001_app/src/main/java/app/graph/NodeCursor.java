/*
 * Narrows an item cursor so the current item reads as a node.
 */
package app.graph;

public interface NodeCursor extends ItemCursor {

    GraphNode node();
}

/*
 * Narrows an item cursor so the current item reads as an edge.
 */
package app.graph;

public interface EdgeCursor extends ItemCursor {

    Edge edge();
}

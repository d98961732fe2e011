package app.diagram;

/**
 * A label that belongs to a node.
 */
public interface DiagramEdge {
}

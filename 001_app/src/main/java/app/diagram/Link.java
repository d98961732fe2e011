package app.diagram;

/**
 * A label that belongs to an edge.
 */
public interface Link {
}

package app.graph;

/**
 * A grip on an item that can be dragged; realizers hand these out by coordinate.
 */
public interface Handle {
}

package app.diagram;

/**
 * A graph that supplies node shapes, edge points and labels.
 */
public interface DiagramSource {
}

package app.diagram;

/**
 * A layouter: it tells whether it can lay out a diagram and lays it out in place.
 */
public interface ConnectionParams {

    boolean canLayout(DiagramBase diagram);

    void doLayout(DiagramBase diagram);
}

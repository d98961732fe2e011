package app.diagram;

/**
 * The size of the node a point is snapped against, as the caller knows it.
 */
public interface SnapQuery {

    double getWidth();

    double getHeight();
}

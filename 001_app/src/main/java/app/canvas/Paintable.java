package app.canvas;

/**
 * Something that shows a graph and repaints on request.
 */
public interface Paintable {

    /** Repaints everything. */
    void update();

    /** Repaints the given region, in graph coordinates. */
    void update(double x, double y, double width, double height);
}

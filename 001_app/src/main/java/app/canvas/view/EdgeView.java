package app.canvas.view;

/**
 * A view service that prepares a graph before a layout result is played on it.
 */
public interface EdgeView {

    void prepare(Object graph);
}

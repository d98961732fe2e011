package app.canvas;

/**
 * Where a view mode works: the Canvas it belongs to.
 */
public interface ViewContext {

    Canvas getCanvas();
}

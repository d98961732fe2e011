package app.canvas;

/**
 * A {@link Paintable} that can hold an open editor.
 */
public interface Request extends Paintable {

    /** Ends editing, keeping what was entered. */
    void finishEditing();
}

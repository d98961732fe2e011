package app.canvas;

import java.util.EventObject;

/**
 * Tells that the selection state of an item of a GraphView changed.
 */
public class SelectionEvent extends EventObject {

    private final Object subject;

    public SelectionEvent(GraphView view, Object subject) {
        super(view);
        this.subject = subject;
    }

    /** The item whose selection changed. */
    public Object getSubject() {
        return subject;
    }
}

package app.canvas;

import java.util.EventListener;

/**
 * Listener that receives selection events.
 */
public interface SelectionEventListener extends EventListener {

    /**
     * Called when a selection event occurs.
     *
     * @param e the selection event.
     */
    void onGraph2DSelectionEvent(SelectionEvent e);
}

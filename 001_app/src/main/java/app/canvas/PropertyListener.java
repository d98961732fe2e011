package app.canvas;

import java.util.EventListener;

/**
 * Receives the property changes of a GraphView.
 */
public interface PropertyListener extends EventListener {

    void propertyChange(NodeChangeEvent event);
}

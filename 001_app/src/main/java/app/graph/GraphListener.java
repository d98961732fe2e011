package app.graph;

import java.util.EventListener;

/**
 * Receives the structure events of a graph.
 */
public interface GraphListener extends EventListener {

    void onGraphEvent(StructureChange event);
}

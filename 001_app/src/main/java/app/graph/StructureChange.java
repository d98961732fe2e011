package app.graph;

import java.util.EventObject;

/**
 * Tells graph listeners that a node (type 0) or an edge (type 1) was created.
 */
public class StructureChange extends EventObject {

    public static final byte NODE_CREATED = 0;
    public static final byte EDGE_CREATED = 1;

    private final byte type;
    private final Object item;

    public StructureChange(PlaceholderNode graph, byte type, Object item) {
        super(graph);
        this.type = type;
        this.item = item;
    }

    public byte getType() {
        return type;
    }

    public Object getItem() {
        return item;
    }
}

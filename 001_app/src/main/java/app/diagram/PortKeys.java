package app.diagram;

/**
 * Keys of the graph's edge data providers for port constraints ({@link ArrowType} values) and
 * edge groups.
 */
public final class PortKeys {

    public static final String SOURCE_PORT_CONSTRAINT_KEY = "PortKeys.SOURCE_PORT_CONSTRAINT";
    public static final String TARGET_PORT_CONSTRAINT_KEY = "PortKeys.TARGET_PORT_CONSTRAINT";
    public static final String SOURCE_GROUP_ID_KEY = "PortKeys.SOURCE_GROUP_ID";
    public static final String TARGET_GROUP_ID_KEY = "PortKeys.TARGET_GROUP_ID";

    private PortKeys() {
    }
}

package a.d.b;

/**
 * The scopes of GraphML data keys, as a key element's {@code for} attribute names them.
 */
public final class GraphmlKeys {

    public static final String EDGE_DATA = "edge";

    private GraphmlKeys() {
    }
}

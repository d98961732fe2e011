package diagram.util;

import app.graph.NodeMap;

/**
 * Turns plain values into data providers.
 */
public final class Converter {

    private Converter() {
    }

    /**
     * A data provider that answers the same value for every key.
     */
    public static NodeMap toProvider(final Object value) {
        return new DefaultMap() {
            public Object get(Object key) {
                return value;
            }
        };
    }
}

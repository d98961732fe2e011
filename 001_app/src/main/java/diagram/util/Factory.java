package diagram.util;

import app.graph.EdgeMap;

/**
 * Creates the maps that layout stages register as data providers.
 */
public final class Factory {

    private Factory() {
    }

    public static EdgeMap createMap() {
        return new EdgeMap();
    }
}

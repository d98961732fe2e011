/*
 * Stores every value in one hash map under its key, so a later set for the same key replaces the
 * earlier one whatever its type.
 */
package app.graph;

import diagram.util.DefaultMap;

import java.util.HashMap;
import java.util.Map;

/**
 * A hash-backed {@link ArrowMap}; a missing value reads as null, 0 or false.
 */
public class EdgeMap extends DefaultMap implements ArrowMap {

    private final Map values = new HashMap();

    public Object get(Object key) {
        return values.get(key);
    }

    public void set(Object key, Object value) {
        values.put(key, value);
    }

    public void setInt(Object key, int value) {
        // Boxes the int so it can share the map with object values.
        values.put(key, Integer.valueOf(value));
    }

    public void setDouble(Object key, double value) {
        values.put(key, Double.valueOf(value));
    }

    public void setBool(Object key, boolean value) {
        values.put(key, Boolean.valueOf(value));
    }
}

package diagram.util;

import app.graph.NodeMap;

/**
 * A data provider that answers null, 0 and false; subclasses override {@link #get(Object)}, and
 * the typed getters read through it.
 */
public class DefaultMap implements NodeMap {

    public Object get(Object key) {
        return null;
    }

    public int getInt(Object key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(Object key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBool(Object key) {
        return Boolean.TRUE.equals(get(key));
    }
}

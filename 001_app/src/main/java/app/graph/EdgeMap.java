package app.graph;

import java.util.HashMap;
import java.util.Map;

/**
 * A hash-backed {@link ArrowMap}; a missing value reads as null, 0 or false.
 */
public class EdgeMap implements ArrowMap {

    private final Map values = new HashMap();

    public Object get(Object key) {
        return values.get(key);
    }

    public int getInt(Object key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public double getDouble(Object key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public boolean getBool(Object key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public void set(Object key, Object value) {
        values.put(key, value);
    }

    public void setInt(Object key, int value) {
        values.put(key, Integer.valueOf(value));
    }

    public void setDouble(Object key, double value) {
        values.put(key, Double.valueOf(value));
    }

    public void setBool(Object key, boolean value) {
        values.put(key, Boolean.valueOf(value));
    }
}

package app.graph;

/**
 * A data provider whose values can be set.
 */
public interface ArrowMap extends NodeMap {

    void set(Object key, Object value);

    void setInt(Object key, int value);

    void setDouble(Object key, double value);

    void setBool(Object key, boolean value);
}

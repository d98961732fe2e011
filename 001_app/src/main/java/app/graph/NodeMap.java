package app.graph;

/**
 * Read access to values kept per item (a data provider).
 */
public interface NodeMap {

    Object get(Object key);

    int getInt(Object key);

    double getDouble(Object key);

    boolean getBool(Object key);
}

package a.d.b.b;

import java.util.HashMap;
import java.util.Map;

/**
 * The creation properties of the element being read, under the key strings the plug-ins use.
 */
public class CreationProperties {

    private final Map values = new HashMap();

    public Object get(String key) {
        return values.get(key);
    }

    /** A missing key is false. */
    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}

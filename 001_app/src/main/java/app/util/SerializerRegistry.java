/*
 * Keeps one shared registry that maps a value class to its serializer. The constructor registers a
 * single text serializer for six plain types, and serialize looks up the class and hands the value
 * to what it finds.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The value serializers by value class; strings, numbers and booleans are written as their text.
 */
public final class SerializerRegistry {

    private static final SerializerRegistry INSTANCE = new SerializerRegistry();

    private final Map serializers = new HashMap();

    private SerializerRegistry() {
        ValueSerializer text = new ValueSerializer() {
            public String serialize(Object value, Class type) {
                return String.valueOf(value);
            }
        };
        // Lookup is by exact class, so a subclass or a primitive class such as int.class finds no
        // serializer.
        Class[] plain = {String.class, Integer.class, Long.class, Double.class, Float.class, Boolean.class};
        for (int i = 0; i < plain.length; i++) {
            serializers.put(plain[i], text);
        }
    }

    public static SerializerRegistry getInstance() {
        return INSTANCE;
    }

    /** The serializer of the class, or null. */
    public ValueSerializer getSerializer(Class type) {
        return (ValueSerializer) serializers.get(type);
    }

    public String serialize(Object value, Class type) {
        ValueSerializer serializer = getSerializer(type);
        // An unregistered class, for example Short, fails here before the value is used.
        if (serializer == null) {
            throw new IllegalArgumentException("no serializer for " + type.getName());
        }
        return serializer.serialize(value, type);
    }
}

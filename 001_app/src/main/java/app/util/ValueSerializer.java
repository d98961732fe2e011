package app.util;

/**
 * Turns values of a class into text.
 */
public interface ValueSerializer {

    String serialize(Object value, Class type);
}

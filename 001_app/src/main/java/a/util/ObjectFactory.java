package a.util;

/**
 * Builds an object of the given class from its text.
 */
public interface ObjectFactory {

    Object create(String text, Class type);
}

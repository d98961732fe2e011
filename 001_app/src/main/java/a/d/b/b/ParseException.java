package a.d.b.b;

/**
 * GraphML input that cannot be read.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}

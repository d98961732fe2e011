package app.io;

import java.io.IOException;

/**
 * Stored data in a format the reader does not know.
 */
public class FormatException extends IOException {

    public FormatException() {
        super("unknown format");
    }

    public FormatException(byte expected, byte found) {
        super("format " + found + " where " + expected + " was expected");
    }
}

/*
 * Writes error messages to the java.util.logging logger named "app" at severe level.
 */
package app.util;

import java.util.logging.Logger;

/**
 * The library's error log.
 */
public final class Log {

    private static final Logger LOG = Logger.getLogger("app");

    private Log() {
    }

    public static void error(String message) {
        LOG.severe(message);
    }
}

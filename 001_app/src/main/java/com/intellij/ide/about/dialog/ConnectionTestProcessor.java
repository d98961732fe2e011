/*
 * Checks whether a URL can be reached by opening the response stream of an HttpRequests request
 * and closing it at once, without reading the body. A successful open yields true. An IOException
 * is caught, logged at info level through the shared ErrorReporter logger and turned into false,
 * so callers get a plain yes/no instead of an exception.
 */
package com.intellij.ide.about.dialog;

import com.intellij.util.io.HttpRequests;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class ConnectionTestProcessor implements HttpRequests.RequestProcessor<Boolean> {
    private static final String[] STRINGS = new String[5];

    // Decodes the string table with a repeating five-value XOR key.
    static {
        String[] encoded = {"", "", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            STRINGS[index] = new String(chars).intern();
        }
    }

    private final ErrorReporter reporter;

    ConnectionTestProcessor(ErrorReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public Boolean process(@NotNull HttpRequests.Request request) throws IOException {
        // Closing the stream right away only confirms that the connection and response could be
        // opened; the body is never read.
        try {
            request.getInputStream().close();
            return true;
        } catch (IOException exception) {
            ErrorReporter.LOG.info(STRINGS[3]);
            return false;
        }
    }
}

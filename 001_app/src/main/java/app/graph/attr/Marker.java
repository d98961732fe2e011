package app.graph.attr;

import java.io.IOException;

/**
 * The output of a {@link RealizerWriter}: attributes of the open element and nested elements.
 */
public interface Marker {

    void writeAttribute(String name, String value) throws IOException;

    void writeAttribute(String name, double value) throws IOException;

    void writeAttribute(String name, int value) throws IOException;

    void writeAttribute(String name, boolean value) throws IOException;

    void startElement(String name) throws IOException;

    void endElement() throws IOException;
}

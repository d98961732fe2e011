package app.graph.attr;

import java.io.IOException;

/**
 * Writes a realizer's attributes into the element a {@link Marker} has open.
 */
public interface RealizerWriter {

    void writeNode(Object realizer, Marker writer) throws IOException;
}

/*
 * Turns a value into text by writing it with Java object serialization into an in-memory byte
 * buffer and Base64-encoding those bytes; one shared instance serves all callers.
 */
package app.graph.attr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * Writes a serializable value as Base64 text of its Java serialization.
 */
public final class BinarySerializer {

    private static final BinarySerializer INSTANCE = new BinarySerializer();

    private BinarySerializer() {
    }

    public static BinarySerializer getInstance() {
        return INSTANCE;
    }

    public String serialize(Object value, Class type) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(value);
        // Closing flushes the object stream's buffered bytes into the array before it is read.
        out.close();
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}

/*
 * Checks where a Port sits relative to its node and when it is hit, and reads and writes its
 * offsets through object streams. This covers a current round trip, an older layout and an
 * unrecognised leading byte.
 */
package app.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.io.FormatException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.jupiter.api.Test;

class PortTest {

  @Test
  void portSitsAtItsOffsetFromTheNodeCentreAndIsHitOnlyOnASelectedEdge() {
    GraphView view = new GraphView();
    Edge e = view.addEdge(view.createNode(100, 40), view.createNode(300, 40));
    EdgeEndList r = view.getEdgeRealizer(e);
    Port port = r.getSourcePort();
    // The offset is applied to the source centre (100, 40), which gives (110, 35).
    port.setOffset(10, -5);
    assertEquals(110, port.getX(r.getSourceRealizer()), 1e-9);
    assertEquals(35, port.getY(r.getSourceRealizer()), 1e-9);
    // The port is not hit until its edge is selected; the target port at (300, 40) is never hit
    // here.
    assertFalse(port.contains(111, 36));
    r.setSelected(true);
    assertTrue(port.contains(111, 36));
    assertFalse(r.getTargetPort().contains(111, 36));
  }

  /**
   * Closes the stream before taking the bytes, so that buffered output is flushed into buf.
   */
  private static byte[] bytes(IOExceptionConsumer<ObjectOutputStream> writer) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(buf)) {
      writer.accept(out);
    }
    return buf.toByteArray();
  }

  /**
   * Lets the lambdas and method references below throw IOException, which
   * java.util.function.Consumer does not allow.
   */
  interface IOExceptionConsumer<T> {
    void accept(T t) throws IOException;
  }

  @Test
  void writeReadRoundTripAndUnknownVersion() throws Exception {
    byte[] data = bytes(new Port(2.5, -7.25)::writeData);
    Port read = new Port();
    read.readData(new ObjectInputStream(new ByteArrayInputStream(data)));
    assertEquals(2.5, read.getOffsetX());
    assertEquals(-7.25, read.getOffsetY());

    // The leading byte 0 is followed by a byte 9 and two floats; the assertion shows that y is
    // taken from the second float.
    byte[] old = bytes(out -> {
      out.writeByte(0);
      out.writeByte(9);
      out.writeFloat(1);
      out.writeFloat(2);
    });
    read.readData(new ObjectInputStream(new ByteArrayInputStream(old)));
    assertEquals(2, read.getOffsetY());

    // A stream that starts with byte 2 is rejected with FormatException.
    byte[] unknown = bytes(out -> out.writeByte(2));
    assertThrows(FormatException.class,
        () -> read.readData(new ObjectInputStream(new ByteArrayInputStream(unknown))));
  }
}

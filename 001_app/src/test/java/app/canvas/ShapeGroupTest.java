/*
 * Checks that a ShapeGroup passes geometry and shape type on to its target child, falls back to
 * its own bounds without a target, and rebuilds its children and target from writeState and
 * readState.
 */
package app.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.graph.GraphNode;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.jupiter.api.Test;

class ShapeGroupTest {

  @Test
  void groupForwardsGeometryToItsTarget() {
    ShapeGroup group = new ShapeGroup();
    group.setBounds(0, 0, 10, 10);
    ShapeBase child = new ShapeBase(ShapePainter.ELLIPSE);
    group.addChild(new ShapeBase());
    group.addChild(child);
    group.setTarget(child);

    // The size and centre go to the child: x = 100 - 40 / 2 = 80, width 40, and the group reports
    // the child's bounds.
    group.setSize(40, 20);
    group.setCenter(100, 50);
    assertEquals(80, child.getX(), 1e-9);
    assertEquals(40, child.getWidth(), 1e-9);
    assertEquals(child.getBounds(), group.getBounds());
    assertEquals(ShapePainter.ELLIPSE, group.getShapeType());

    GraphView view = new GraphView();
    GraphNode node = view.createNodeFrom(group);
    // A node created from the group is also seen by its target child.
    assertSame(node, child.getNode());

    // Without a target, the group returns to its own bounds, (0, 0, 10, 10).
    group.setTarget(null);
    assertEquals(0, group.getX(), 1e-9);
    assertEquals(10, group.getWidth(), 1e-9);
  }

  @Test
  void stateRoundTripRebuildsChildrenAndTarget() throws Exception {
    ShapeGroup group = new ShapeGroup();
    ShapeBase child = new ShapeBase(ShapePainter.DIAMOND);
    group.addChild(new ShapeBase());
    group.addChild(child);
    group.setTarget(child);
    group.setBounds(5, 6, 70, 80);

    ShapeGroup read = roundTrip(group);

    assertEquals(2, read.getChildCount());
    assertSame(read.getChild(1), read.getTarget());
    // The target is rebuilt as the second of the read children, a new instance and not the written
    // one.
    assertNotSame(child, read.getTarget());
    assertEquals(ShapePainter.DIAMOND, read.getShapeType());
    assertEquals(group.getBounds(), read.getBounds());
  }

  @Test
  void aGroupWithoutTargetHasNoneAfterARoundTrip() throws Exception {
    // An empty group reads back with no children.
    assertEquals(0, roundTrip(new ShapeGroup()).getChildCount());
    ShapeGroup group = new ShapeGroup();
    group.addChild(new ShapeBase(ShapePainter.DIAMOND));
    group.setBounds(5, 6, 70, 80);

    ShapeGroup read = roundTrip(group);
    // A group whose only child was never set as target reads back with no target.
    assertNull(read.getTarget());
    assertEquals(group.getBounds(), read.getBounds());
  }

  /**
   * Closes the output before reading it back, so that every written byte is in buf.
   */
  private static ShapeGroup roundTrip(ShapeGroup group) throws Exception {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(buf)) {
      group.writeState(out);
    }
    ShapeGroup read = new ShapeGroup();
    read.readState(new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray())));
    return read;
  }
}

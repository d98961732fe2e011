/*
 * Checks that an edge's path survives storage on a MappedDiagram. Two default nodes are joined by
 * one edge and the target is moved. The path is set from three points, and the test expects one
 * port point, the same three points back in order, and a bounding box around nodes and path.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.GeometryUtil;
import app.graph.Edge;
import app.graph.GraphNode;
import diagram.geom.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class MappedDiagramTest {

  @Test
  void pathPointsRoundTripThroughDefaultShapesAndPortLists() {
    MappedDiagram d = new MappedDiagram();
    GraphNode a = d.createNode();
    GraphNode b = d.createNode();
    Edge e = d.createEdge(a, b);
    d.setCenterXY(b, 200, 15);
    GeometryUtil start = new GeometryUtil(20, 20);
    GeometryUtil bend = new GeometryUtil(100, 60);
    GeometryUtil end = new GeometryUtil(190, 10);
    d.setPathPoints(e, new Path(List.of(start, bend, end)));

    assertEquals(1, d.getPortList(e).pointCount());
    assertEquals(new GeometryUtil(5, 5), d.getFirstPortPoint(e));
    assertArrayEquals(new Object[] {start, bend, end}, d.getPathPointSet(e).toArray());
    // The right side at 215 lies past b's center x of 200, and the bottom at 60 equals the bend's
    // y.
    assertEquals(new java.awt.Rectangle(0, 0, 215, 60), d.getBoundingBox());
  }
}

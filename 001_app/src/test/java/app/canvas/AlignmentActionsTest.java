/*
 * Checks the alignment and distribution actions of AlignmentActions on three selected nodes of a
 * GraphView. The actions are fired with a Canvas as the event source, and then with another source
 * to show that nothing moves.
 */
package app.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graph.GraphNode;
import java.awt.event.ActionEvent;
import javax.swing.Action;
import org.junit.jupiter.api.Test;

class AlignmentActionsTest {

  static {
    System.setProperty("java.awt.headless", "true");
  }

  private final GraphView graph = new GraphView();
  /**
   * Each realizer is given by centre and size: a starts at x 40, y 30, b at x 50, y 80, and c at x
   * 190, y 30.
   */
  private final NodeRealizer a = realizer(50, 40, 20, 20);
  private final NodeRealizer b = realizer(70, 100, 40, 40);
  private final NodeRealizer c = realizer(200, 60, 20, 60);
  private final Canvas canvas = new Canvas(graph);
  private final AlignmentActions owner = new AlignmentActions();

  /**
   * Creates a node centred at (cx, cy) and selects it, so every node in the fixture starts out
   * selected.
   */
  private NodeRealizer realizer(double cx, double cy, double w, double h) {
    GraphNode n = graph.createNode(cx, cy, w, h, "");
    graph.setNodeSelected(n, true);
    return graph.getRealizer(n);
  }

  /**
   * The event source is the canvas, which ties the action to this graph's view.
   */
  private void run(Action action) {
    action.actionPerformed(new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, "run"));
  }

  @Test
  void alignsAndDistributesTheSelectedNodesOfTheEventsView() {
    // Top 30, bottom 120: the centres go to 75.
    run(new AlignCenterAction(owner, "centre"));
    // Each y is 75 minus half the node's height: 75 - 10, 75 - 20, and 75 - 30.
    assertEquals(65, a.getY(), 1e-9);
    assertEquals(55, b.getY(), 1e-9);
    assertEquals(45, c.getY(), 1e-9);

    // From x 40 to 210, 80 wide in all: gaps of 45.
    run(new DistributeAction(owner, "spread", false, (byte) 3));
    // 170 of span minus 80 of width leaves 90 for two gaps: b starts at 40 + 20 + 45, and c at 105
    // + 40 + 45.
    assertEquals(40, a.getX(), 1e-9);
    assertEquals(105, b.getX(), 1e-9);
    assertEquals(190, c.getX(), 1e-9);

    run(new ApplyTopAction(owner, "top"));
    b.moveBy(0, 50);
    run(new ApplyDefaultAction(owner, "default"));
    assertEquals(45, b.getY(), 1e-9);
  }

  @Test
  void withNothingSelectedOrNoViewNothingMoves() {
    graph.unselectAll();
    Action[] actions = owner.createActions();
    for (int i = 0; i < actions.length; i++) {
      run(actions[i]);
    }
    graph.setNodeSelected(a.getNode(), true);
    graph.setNodeSelected(c.getNode(), true);
    // The event source here is the test and not a Canvas, so the bottom alignment leaves both
    // selected nodes where they started.
    new AlignBottomAction(owner, "bottom").actionPerformed(new ActionEvent(this, 0, "run"));
    assertEquals(30, a.getY(), 1e-9);
    assertEquals(80, b.getY(), 1e-9);
    assertEquals(30, c.getY(), 1e-9);
    assertEquals(190, c.getX(), 1e-9);
  }
}

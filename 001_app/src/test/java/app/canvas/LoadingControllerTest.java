/*
 * Drives LoadingController, which runs a RowLayouter over a view whose three nodes sit in the
 * columns of a one-row LayoutBlock. It checks both direct and animated application and the cleanup
 * of a running channel. The controller subclass records every channel event, and the Request
 * counts its update calls.
 */
package app.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.channel.Channel;
import app.channel.ChannelEvent;
import app.channel.GeometricChannelEvent;
import app.graph.EdgeMap;
import app.graph.GraphNode;
import diagram.layout.tiers.TierLayouter;
import diagram.util.Converter;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.SwingUtilities;
import layout.chains.LayoutBlock;
import layout.chains.RowLayouter;
import org.junit.jupiter.api.Test;

class LoadingControllerTest {

  private final GraphView view = new GraphView();
  private final GraphNode[] nodes = new GraphNode[3];
  /**
   * One row and three columns; the constructor maps node i to column 2 - i, which reverses their
   * order.
   */
  private final LayoutBlock block = new LayoutBlock(1, 3);
  private final RowLayouter layouter = new RowLayouter();
  private final List<Object> results = new ArrayList<>();
  private final List<ChannelEvent> events = new ArrayList<>();
  private int updates;
  /**
   * Only the no-argument update is counted, to compare it with the number of channel events.
   */
  private final Request request = new Request() {
    public void finishEditing() {
    }

    public void update() {
      updates++;
    }

    public void update(double x, double y, double w, double h) {
    }
  };
  /**
   * Records the events of every channel the controller creates, including the channel made
   * directly in the cleanup test.
   */
  private final LoadingController controller = new LoadingController() {
    Channel createChannel() {
      Channel channel = super.createChannel();
      channel.addListener(events::add);
      return channel;
    }
  };

  LoadingControllerTest() {
    EdgeMap cells = new EdgeMap();
    for (int i = 0; i < 3; i++) {
      // All three nodes start at the same centre with widths 30, 40 and 50, so only the layout can
      // separate them.
      nodes[i] = view.createNode(200, 200, 30 + 10 * i, 20, "n" + i);
      cells.set(nodes[i], block.getCell(0, 2 - i));
    }
    view.addEdge(nodes[0], nodes[1]);
    // The block is registered so that LayoutBlock.getBlock can find it, and the cell map is
    // registered under CELL_KEY.
    view.addDataProvider(LayoutBlock.BLOCK_KEY, Converter.toProvider(block));
    view.addDataProvider(LayoutBlock.CELL_KEY, cells);
    layouter.setCoreLayouter(new TierLayouter());
  }

  /**
   * There must be exactly one result: a map from node to bounds that matches the view, with each
   * node's x at its column's x and the edge still present.
   */
  private void assertAtResult() {
    assertEquals(1, results.size());
    Map<?, ?> result = (Map<?, ?>) results.get(0);
    for (int i = 0; i < 3; i++) {
      GraphNode n = nodes[i];
      Rectangle2D r = (Rectangle2D) result.get(n);
      assertEquals(r, new Rectangle2D.Double(view.getX(n), view.getY(n), view.getWidth(n), view.getHeight(n)));
      assertEquals(block.getNode(2 - i).getX(), view.getX(n), 1e-9);
    }
    assertNotEquals(view.getX(nodes[0]), view.getX(nodes[1]));
    assertEquals(1, view.edgeCount());
  }

  @Test
  void directApplyMovesTheNodesIntoTheirColumns() {
    int[] done = {0};
    // With animation off, the result is applied at once: the completion callback runs once and no
    // channel events are fired.
    controller.execute(request, view, layouter, false, results::add, () -> done[0]++);
    assertAtResult();
    assertEquals(1, done[0]);
    assertTrue(events.isEmpty());
  }

  @Test
  void animatedApplyFromTheEventThreadEndsAtTheResultAndFiresItsEnd() throws Exception {
    // The animated run is started on the event thread and is expected to have reached the result
    // by the time invokeAndWait returns.
    SwingUtilities.invokeAndWait(() -> controller.execute(request, view, layouter, true, results::add, null));
    assertAtResult();
    // The first event has type 3 and the last has type 4; the one before the last is type 0 and
    // comes from a complete GeometricChannelEvent.
    assertEquals(3, events.get(0).getType());
    assertEquals(4, events.get(events.size() - 1).getType());
    ChannelEvent last = events.get(events.size() - 2);
    assertEquals(0, last.getType());
    assertTrue(((GeometricChannelEvent) last.getSource()).isComplete());
    assertTrue(events.size() > 3);
    // The view is updated at least once for each event except the first and the last.
    assertTrue(updates >= events.size() - 2);
  }

  @Test
  void cleanupStopsARunningChannelAtItsEnd() {
    LoadingTask task = new LoadingTask(controller, request, view, layouter, false, null, null);
    List<Double> shown = new ArrayList<>();
    // Sets up the channel by hand so that CleanupRunnable finds one that is already playing.
    task.channel = controller.createChannel();
    task.channel.play(shown::add);
    Channel channel = task.channel;
    assertTrue(channel.isRunning());
    new CleanupRunnable(task).run();
    assertFalse(channel.isRunning());
    assertNull(task.channel);
    // Stopping the channel still shows its final value, 1.0.
    assertEquals(1.0, shown.get(shown.size() - 1));
    assertEquals(4, events.get(events.size() - 1).getType());
    assertInstanceOf(GeometricChannelEvent.class, events.get(events.size() - 2).getSource());
  }
}

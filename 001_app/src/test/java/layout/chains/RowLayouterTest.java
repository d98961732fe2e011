/*
 * Lays out small blocks of rows and columns with RowLayouter over a MappedDiagram. The block and
 * each node's cell are attached through data providers. The tests check the columns (LayoutNode)
 * and rows (LayoutLine) that the layouter assigns. The cases cover the mode and reversed settings,
 * a multi-cell spanning rows, nodes with no cell when every cell is taken, and a run with no core
 * layouter or no block.
 */
package layout.chains;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.diagram.MappedDiagram;
import app.graph.EdgeMap;
import app.graph.GraphNode;
import app.graph.NodeList2;
import diagram.layout.grouping.LayoutKeys;
import diagram.layout.tiers.TierLayouter;
import diagram.util.Converter;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class RowLayouterTest {

  private final MappedDiagram d = new MappedDiagram();
  /**
   * Maps each node to its LayoutCell; the layout reads it through CELL_KEY.
   */
  private final EdgeMap cells = new EdgeMap();

  private GraphNode node(double w, double h, LayoutCell cell) {
    GraphNode n = d.createNode();
    d.setSize(n, w, h);
    // Every node starts at (500, 500), so any position checked afterwards comes from the layout.
    d.setLocation(n, 500, 500);
    cells.set(n, cell);
    return n;
  }

  private void layout(LayoutBlock block) {
    // The block and the cell map reach the layouter only through these providers, so they must be
    // added before doLayout.
    d.addDataProvider(LayoutBlock.BLOCK_KEY, Converter.toProvider(block));
    d.addDataProvider(LayoutBlock.CELL_KEY, cells);
    RowLayouter layouter = new RowLayouter();
    // A TierLayouter is set as the core layouter before the layout runs.
    layouter.setCoreLayouter(new TierLayouter());
    layouter.doLayout(d);
  }

  /** Columns or rows as spans; a mirrored axis gives its far edge as the position. */
  private static void assertDisjoint(double[] pos, double[] size, boolean far) {
    double[][] spans = new double[pos.length][];
    for (int i = 0; i < pos.length; i++) {
      assertTrue(size[i] > 0);
      // A far position is the far edge: pos 100 with size 30 gives the span [70, 100], otherwise
      // [100, 130].
      spans[i] = far ? new double[] {pos[i] - size[i], pos[i]} : new double[] {pos[i], pos[i] + size[i]};
    }
    // After sorting by start, each span must end no later than the next one starts; the 1e-9
    // allows for floating-point rounding.
    Arrays.sort(spans, (a, b) -> Double.compare(a[0], b[0]));
    for (int i = 1; i < spans.length; i++) {
      assertTrue(spans[i - 1][1] <= spans[i][0] + 1e-9, Arrays.deepToString(spans));
    }
  }

  /**
   * Mode 0 gives near-edge positions on both axes, mode 1 mirrors only y, and mode 0 reversed
   * mirrors both axes; farX and farY tell the check which axes report the far edge.
   */
  @ParameterizedTest
  @CsvSource({"0, false, false, false", "1, false, false, true", "0, true, true, false"})
  void twoByThreeBlockGetsDisjointColumnsAndRows(byte mode, boolean reversed, boolean farX, boolean farY) {
    LayoutBlock block = new LayoutBlock(2, 3);
    block.setMode(mode);
    block.setReversed(reversed);
    GraphNode[][] nodes = new GraphNode[2][3];
    for (int r = 0; r < 2; r++) {
      for (int c = 0; c < 3; c++) {
        // The sizes differ per cell: width 20 + 15c + 5r and height 10 + 20r + c, so cell (1, 2)
        // is 20 + 30 + 5 = 55 wide and 10 + 20 + 2 = 32 high.
        nodes[r][c] = node(20 + 15 * c + 5 * r, 10 + 20 * r + c, block.getCell(r, c));
      }
    }
    layout(block);

    double[] x = new double[3], w = new double[3], y = new double[2], h = new double[2];
    for (int c = 0; c < 3; c++) {
      x[c] = block.getNode(c).getX();
      w[c] = block.getNode(c).getWidth();
    }
    for (int r = 0; r < 2; r++) {
      y[r] = block.getLine(r).getY();
      h[r] = block.getLine(r).getHeight();
    }
    assertDisjoint(x, w, farX);
    assertDisjoint(y, h, farY);
    // Containment is checked only in the unmirrored case, where every position is a near edge.
    if (mode == 0 && !reversed) {
      for (int r = 0; r < 2; r++) {
        for (int c = 0; c < 3; c++) {
          GraphNode n = nodes[r][c];
          assertTrue(d.getX(n) >= x[c] && d.getX(n) + d.getWidth(n) <= x[c] + w[c]);
          assertTrue(d.getY(n) >= y[r] && d.getY(n) + d.getHeight(n) <= y[r] + h[r]);
        }
      }
    }
  }

  @Test
  void fixedMultiCellSpansItsRowsAndLosesItsEdges() {
    LayoutBlock block = new LayoutBlock(2, 2);
    GraphNode a = node(40, 20, block.getCell(0, 0));
    node(30, 30, block.getCell(1, 0));
    node(50, 20, block.getCell(0, 1));
    NodeList2 lines = new NodeList2();
    NodeList2 columns = new NodeList2();
    lines.add(block.getLine(0));
    lines.add(block.getLine(1));
    columns.add(block.getNode(1));
    columns.add(block.getNode(1));
    // The multi-cell covers both rows of column 1.
    GraphNode fixed = node(5, 5, block.createMultiCell(lines, columns));
    d.createEdge(a, fixed);
    d.addDataProvider(LayoutKeys.PARENT_ID_KEY, Converter.toProvider(null));
    layout(block);

    LayoutNode column = block.getNode(1);
    // The fixed node is stretched to the column's x and width, and from the top of row 0 to the
    // bottom of row 1.
    assertEquals(column.getX(), d.getX(fixed), 1e-9);
    assertEquals(column.getWidth(), d.getWidth(fixed), 1e-9);
    assertEquals(block.getLine(0).getY(), d.getY(fixed), 1e-9);
    assertEquals(block.getLine(1).getY() + block.getLine(1).getHeight(), d.getY(fixed) + d.getHeight(fixed), 1e-9);
    // Row 0 holds nodes 20 high and row 1 a node 30 high, so the two rows together span at least
    // 20 + 30 = 50.
    assertTrue(d.getHeight(fixed) >= 50);
    // The edge from a to the fixed node is gone after the layout, while all four nodes remain.
    assertEquals(0, d.edgeCount());
    assertEquals(4, d.nodeCount());
  }

  @Test
  void withAllCellsFixedOtherNodesTakeTheFirstCellButGroupsNone() {
    LayoutBlock block = new LayoutBlock(1, 1);
    NodeList2 lines = new NodeList2();
    NodeList2 columns = new NodeList2();
    lines.add(block.getLine(0));
    columns.add(block.getNode(0));
    // The block's only cell is taken by this fixed multi-cell.
    GraphNode fixed = node(5, 5, block.createMultiCell(lines, columns));
    GraphNode p = node(40, 20, null);
    GraphNode q = node(30, 25, null);
    GraphNode group = node(60, 60, null);
    EdgeMap groups = new EdgeMap();
    // Only the node named group is marked as a group.
    groups.setBool(group, true);
    d.addDataProvider(LayoutKeys.GROUP_KEY, groups);
    d.addDataProvider(LayoutKeys.PARENT_ID_KEY, Converter.toProvider(null));
    layout(block);

    LayoutNode column = block.getNode(0);
    LayoutLine line = block.getLine(0);
    // p and q have no cell, yet each ends inside the only column and row.
    for (GraphNode n : new GraphNode[] {p, q}) {
      assertTrue(d.getX(n) >= column.getX() && d.getX(n) + d.getWidth(n) <= column.getX() + column.getWidth());
      assertTrue(d.getY(n) >= line.getY() && d.getY(n) + d.getHeight(n) <= line.getY() + line.getHeight());
    }
    // The group is placed at or past the column's right edge, outside the cell.
    assertTrue(d.getX(group) >= column.getX() + column.getWidth());
    assertEquals(column.getWidth(), d.getWidth(fixed), 1e-9);
    assertEquals(line.getHeight(), d.getHeight(fixed), 1e-9);
  }

  @Test
  void withoutACoreLayouterTheStageStillRuns() {
    RowLayouter layouter = new RowLayouter();
    // With no core layouter and no block or cell providers, canLayout is true and doLayout runs
    // without throwing.
    assertTrue(layouter.canLayout(d));
    layouter.doLayout(d);

    LayoutBlock block = new LayoutBlock(1, 2);
    node(20, 10, block.getCell(0, 0));
    node(30, 10, block.getCell(0, 1));
    d.addDataProvider(LayoutBlock.BLOCK_KEY, Converter.toProvider(block));
    d.addDataProvider(LayoutBlock.CELL_KEY, cells);
    layouter.doLayout(d);
    // The layout leaves the same cell map registered under CELL_KEY.
    assertSame(cells, d.getDataProvider(LayoutBlock.CELL_KEY));
  }
}

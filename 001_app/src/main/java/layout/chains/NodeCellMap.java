package layout.chains;

import app.graph.NodeMap;
import diagram.util.DefaultMap;

/**
 * Maps each node to the cell saved for it; other nodes get the given cell,
 * except group nodes, which get none.
 */
class NodeCellMap extends DefaultMap {
  private final NodeMap groupNodes;
  private final LayoutCell cell;
  private final RowLayouter outer;

  /**
   * Creates a new instance of NodeCellMap
   */
  NodeCellMap(RowLayouter outer, NodeMap groups, LayoutCell cell) {
    this.outer = outer;
    this.groupNodes = groups;
    this.cell = cell;
  }

  /**
   * A cell saved for the node wins. Otherwise group nodes get null and every other node gets the
   * shared cell.
   */
  public Object get(Object key) {
    NodeMap s = outer.savedCells;
    if(s != null && outer.savedCells.get(key) != null)
      return outer.savedCells.get(key);
    if(groupNodes != null && groupNodes.getBool(key))
      return null;
    else
      return cell;
  }
}

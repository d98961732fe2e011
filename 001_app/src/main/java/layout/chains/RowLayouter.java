/*
 * Lays out a diagram that carries a LayoutBlock by first copying the block into a normalized
 * orientation, then solving it as a row of resizable chains for the core layouter, and finally
 * mapping the results back onto the original block. doLayout drives the steps in a fixed order,
 * and each step reads data providers or fields written by an earlier one. rebuildSegments sets
 * mode, reversed, chainNodeMap and lineMap, which applyAlignment reads at the end. buildChains
 * sets nodeChainMap, chainMembers, lastChain, lastNode and groupMap, which placeChains reads after
 * the core layout. The original cell, block and parent-id providers are kept in fields or locals
 * and put back at the end.
 */
package layout.chains;

import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.GraphNode;
import app.graph.ItemCursor;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.NodeMap;
import app.graph.NodeSet;
import app.diagram.ConnectionParams;
import app.diagram.DiagramBase;
import app.diagram.GraphUtil;
import app.diagram.LayoutBase;
import diagram.layout.grouping.CellNeighbor;
import diagram.layout.grouping.LayoutKeys;
import diagram.layout.tiers.TierKeys;
import diagram.util.Converter;
import diagram.util.Factory;
import diagram.util.Scope;
import diagram.util.Sorting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Layout stage for a {@link LayoutBlock}: it copies the block into a normalized
 * orientation, groups the nodes of the block into chains for the core layouter
 * and afterwards copies the computed positions and sizes back into the
 * original block. Nodes with fixed cells are sized to the bounds of the nodes
 * and lines linked to their cells.
 */
public class RowLayouter extends LayoutBase {

  /**
   * Determining if a layout can be done is delegated to the core layouter;
   * without one, any diagram can be laid out.
   * @param diagram the diagram to layout
   */
  public boolean canLayout(DiagramBase diagram) {
    ConnectionParams sequencer = getCoreLayouter();
    return sequencer == null || sequencer.canLayout(diagram);
  }
  
  /**
   * The steps run in this order: repair the block, register a fallback cell provider, rebuild the
   * block, collect the fixed nodes, build the chains, run the core layouter, place the chains,
   * size the fixed nodes, remove their edges and map positions back. The order matters because
   * each step reads providers that an earlier step registered.
   */
  public void doLayout(DiagramBase diagram) {
    LayoutBlock lb = LayoutBlock.getBlock(diagram);
    // without a layout block only the core layouter runs
    if (lb == null) {
      if (getCoreLayouter() != null)
        getCoreLayouter().doLayout(diagram);
      return;
    }
    
    // save the block and cell providers, rebuildSegments replaces them
    savedBlocks = diagram.getDataProvider(LayoutBlock.BLOCK_KEY);
    // savedCells is package-visible because NodeCellMap reads it through its outer reference on
    // every lookup. It keeps the original provider even after the CELL_KEY entry is replaced
    // below, so NodeCellMap answers from the original cells first.
    savedCells = diagram.getDataProvider(LayoutBlock.CELL_KEY);
    // The dirty and invalid repairs, and the fallback cell provider, apply only to a non-empty
    // diagram; an empty one goes straight to rebuildSegments.
    if (!diagram.isEmpty()) {
      if ( lb.isDirty() ) lb.clean(diagram);
      if ( lb.isInvalid() ) lb.validate(diagram);
      
      // if all cells are fixed, nodes without a cell get the first cell
      if ( allCellsFixed(diagram) ) {
        // With the NodeCellMap below, a node that has no saved cell and is not a group node gets
        // this cell at (0, 0). Group nodes get null. When no cell provider existed at all, every
        // non-group node gets this cell.
        LayoutCell cell = lb.getCell(0, 0);
        final NodeMap groups = diagram.getDataProvider(LayoutKeys.GROUP_KEY);
        // NodeCellMap reads savedCells on every lookup, so savedCells is already set when
        // this provider is registered.
        diagram.addDataProvider(LayoutBlock.CELL_KEY, new NodeCellMap(this, groups, cell));
      }
    }
    // copy the block into the normalized orientation
    lb = rebuildSegments(diagram, lb);
    // keep the parent ids to restore them afterwards
    NodeMap keys = diagram.getDataProvider(LayoutKeys.PARENT_ID_KEY);
    // Runs after rebuildSegments, so it reads the rebuilt cells. It may replace the PARENT_ID_KEY
    // provider, which is why the old one was taken into keys first.
    NodeSet fixed = collectFixedNodes(diagram);
    Scope scope = new Scope(diagram);
    scope.enter(fixed);
    // When no nodes are left, stackCells gives every column and row its minimum size instead of
    // running the chain and core layouts.
    if (diagram.nodeCount() > 0) {
      // buildChains must register the chain provider before the core layouter runs, and
      // placeChains reads the resulting chain positions afterwards.
      buildChains(lb, diagram);
      if (getCoreLayouter() != null)
        getCoreLayouter().doLayout(diagram);
      placeChains(diagram);
    } else {
      stackCells(lb);
    }
    scope.leave();
    
    // The CELL_KEY provider now holds the cells that rebuildSegments created. The bounds below are
    // therefore taken from the rebuilt block's nodes and lines.
    NodeMap cells = diagram.getDataProvider(LayoutBlock.CELL_KEY);
    // size and place each fixed node to the bounds of its linked nodes and lines
    for(NodeCursor nc = fixed.nodes(); nc.ok() ; nc.next())
    {
      GraphNode nd = nc.node();
      LayoutCell cell = (LayoutCell)cells.get(nd);
      // The extreme start values make the first link set every bound. For example, links to nodes
      // at x=10 (width 20) and x=40 (width 5), and to a line at y=0 (height 8), give a size of 35
      // by 8 at (10, 0).
      double x1 = Double.MAX_VALUE;
      double y1 = Double.MAX_VALUE;
      double x3 = -Double.MAX_VALUE;
      double y3 = -Double.MAX_VALUE;
      // Each link pairs a node, which gives the horizontal extent, with a line, which gives the
      // vertical extent.
      Collection linkedNodes = cell.getLinks();
      for(Iterator iter = linkedNodes.iterator(); iter.hasNext(); ) {
        LayoutCell.CellLink link = (LayoutCell.CellLink) iter.next();
        LayoutNode linkNode = link.node;
        x1 = Math.min(x1, linkNode.getX());
        x3 = Math.max(x3, linkNode.getX() + linkNode.getWidth());
        LayoutLine linkLine = link.line;
        y1 = Math.min(y1, linkLine.getY());
        y3 = Math.max(y3, linkLine.getY() + linkLine.getHeight());
      }
      // first set the size, then move to the origin of the bounds
      diagram.setSize(nd, x3 - x1, y3 - y1);
      diagram.setLocation(nd, x1, y1);
    }
    // remove the edges of the fixed nodes
    for(NodeCursor nc = fixed.nodes(); nc.ok() ; nc.next())
    {
      // Every edge at a fixed node is removed after the node has been placed, not before.
      for(EdgeCursor ec = nc.node().edges(); ec.ok(); ec.next())
        GraphUtil.removeEdge(diagram, ec.edge());
    }
    // Runs after the fixed nodes are placed. It reads the original block through the savedBlocks
    // field rather than through the BLOCK_KEY provider, which is restored only afterwards.
    applyAlignment(diagram);
    // restore the replaced providers
    if(keys != null)
      diagram.addDataProvider(LayoutKeys.PARENT_ID_KEY, keys);
    else
      diagram.removeDataProvider(LayoutKeys.PARENT_ID_KEY);
    // The cell and block providers are always restored.
    diagram.addDataProvider(LayoutBlock.CELL_KEY, savedCells);
    diagram.addDataProvider(LayoutBlock.BLOCK_KEY, savedBlocks);
  }
  
  /**
   * Returns true when there is no cell provider, or when each node's cell is either null or fixed.
   * An empty diagram also yields true. The first non-fixed cell found ends the loop with false.
   */
  private boolean allCellsFixed(DiagramBase diagram) {
    NodeMap segments = diagram.getDataProvider(LayoutBlock.CELL_KEY);
    if(segments == null) {
      return true;
    }
    for(NodeCursor nc = diagram.nodes(); nc.ok() ; nc.next()) {
      LayoutCell cell = (LayoutCell)segments.get(nc.node());
      if(cell != null && !cell.isFixed()) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Copies the positions and sizes from the rebuilt block back to the
   * original block, mapped according to the mode.
   */
  private void applyAlignment(DiagramBase diagram)
  {
    // Each original node or line is looked up in the maps filled by rebuildSegments. Its position
    // and size are copied back from its counterpart. Modes other than 0 to 3 change nothing.
    LayoutBlock origSegment = (LayoutBlock) savedBlocks.get(diagram);
    ItemCursor ic;
    LayoutNode n;
    LayoutNode chainNode;
    LayoutLine m;
    LayoutLine chainLine;
    // Mode 0 kept nodes as nodes and lines as lines. When reversed, a node's x becomes the right
    // edge (x plus width) of its counterpart.
    if(mode == 0) {
      for(ic = origSegment.getNodes().cursor(); ic.ok() ; ic.next())
      {
        n = (LayoutNode)ic.current();
        chainNode = (LayoutNode)chainNodeMap.get(n);
        if(reversed)
          n.setX(chainNode.getX() + chainNode.getWidth());
        else
          n.setX(chainNode.getX());
        n.setWidth(chainNode.getWidth());
      }
      for(ic = origSegment.getLines().cursor(); ic.ok(); ic.next())
      {
        m = (LayoutLine)ic.current();
        chainLine = (LayoutLine)lineMap.get(m);
        m.setY(chainLine.getY());
        m.setHeight(chainLine.getHeight());
      }
      return;
    }
    // Modes 1 and 3 swapped the axes, so an original node reads the y and height of its
    // counterpart line. An original line reads the x and width of its counterpart node. For
    // example, in mode 1 without reversal, a counterpart node at x=30 with width 10 gives the line
    // y=40 and height 10.
    if(mode == 1) {
      for(ic = origSegment.getNodes().cursor(); ic.ok() ; ic.next())
      {
        n = (LayoutNode)ic.current();
        chainLine = (LayoutLine)chainNodeMap.get(n);
        n.setX(chainLine.getY());
        n.setWidth(chainLine.getHeight());
      }
      for(ic = origSegment.getLines().cursor(); ic.ok(); ic.next())
      {
        m = (LayoutLine)ic.current();
        chainNode = (LayoutNode)lineMap.get(m);
        if(!reversed)
          m.setY(chainNode.getX() + chainNode.getWidth());
        else
          m.setY(chainNode.getX());
        m.setHeight(chainNode.getWidth());
      }
      return;
    }
    if(mode == 3) {
      for(ic = origSegment.getNodes().cursor(); ic.ok() ; ic.next())
      {
        n = (LayoutNode)ic.current();
        chainLine = (LayoutLine)chainNodeMap.get(n);
        // In mode 3 the node's x is the bottom edge of its counterpart line, not its top.
        n.setX(chainLine.getY() + chainLine.getHeight());
        n.setWidth(chainLine.getHeight());
      }
      for(ic = origSegment.getLines().cursor(); ic.ok(); ic.next())
      {
        m = (LayoutLine)ic.current();
        chainNode = (LayoutNode)lineMap.get(m);
        if(!reversed)
          m.setY(chainNode.getX());
        else
          m.setY(chainNode.getX() + chainNode.getWidth());
        m.setHeight(chainNode.getWidth());
      }
      return;
    }
    // In mode 2 lines always take the bottom edge of their counterpart. For nodes, the
    // counterpart's right edge is used only when not reversed.
    if(mode == 2) {
      for(ic = origSegment.getNodes().cursor(); ic.ok() ; ic.next())
      {
        n = (LayoutNode)ic.current();
        chainNode = (LayoutNode)chainNodeMap.get(n);
        if(reversed)
          n.setX(chainNode.getX());
        else
          n.setX(chainNode.getX() + chainNode.getWidth());
        n.setWidth(chainNode.getWidth());
      }
      for(ic = origSegment.getLines().cursor(); ic.ok(); ic.next())
      {
        m = (LayoutLine)ic.current();
        chainLine = (LayoutLine)lineMap.get(m);
        m.setY(chainLine.getY() + chainLine.getHeight());
        m.setHeight(chainLine.getHeight());
      }
    }
  }
  
  /**
   * Reads the BLOCK_KEY provider, which still holds the rebuilt block from rebuildSegments. The
   * nodes placed here are therefore the rebuilt ones that buildChains grouped.
   */
  private void placeChains(DiagramBase diagram) {
    LayoutBlock lb = LayoutBlock.getBlock(diagram);
    if(lb == null)
      return;
    // put back the chain provider that buildChains replaced
    diagram.removeDataProvider(layoutKey);
    if(groupMap != null)
      diagram.addDataProvider(layoutKey, groupMap);
    NodeList2 nl = lb.getNodes();
    if(nl == null)
      return;
    for(Iterator iter = nl.iterator(); iter.hasNext(); ) {
      LayoutNode n = (LayoutNode)iter.next();
      ChainLayout chain = (ChainLayout)nodeChainMap.get(n);
      if(chain == null)
        continue;
      // The members of a chain are laid left to right from the chain's x at their minimum widths,
      // and the anchor node gets the rest of the chain width. For example, a chain at x=100 with
      // width 60 and members of minimum width 10 and 15 puts the members at 100 and 110, and the
      // anchor at 125 with width 35.
      double pos = chain.getX();
      double sum = 0.0D;
      NodeList2 l = (NodeList2)chainMembers.get(chain);
      if(l != null)
      {
        for(ItemCursor ic = l.cursor(); ic.ok(); ic.next()) {
          LayoutNode node = (LayoutNode)ic.current();
          node.setX(pos);
          node.setWidth(node.getMinimumWidth());
          sum += node.getWidth();
          pos += node.getWidth();
        }
      }
      n.setX(pos);
      n.setWidth(chain.getWidth() - sum);
    }
    if(lastChain == null)
      return;
    // the trailing nodes are stacked leftwards from the right end of the last chain node
    double pos = lastNode.getX() + lastNode.getWidth();
    lastChain.reverse();
    for(ItemCursor ic = lastChain.cursor(); ic.ok(); ic.next()) {
      LayoutNode l = (LayoutNode)ic.current();
      pos -= l.getMinimumWidth();
      l.setX(pos);
      l.setWidth(l.getMinimumWidth());
    }
    lastNode.setWidth(pos - lastNode.getX());
  }
  
  /**
   * Used when no nodes remain. Columns are placed left to right and rows top to bottom, each from
   * 0 at its minimum size. For example, minimum widths 10 and 20 give x positions 0 and 10.
   */
  private void stackCells(LayoutBlock newSegment) {
    double pos = 0.0D;
    for(int i = 0; i < newSegment.getNodes().size(); i++)
    {
      LayoutNode n = newSegment.getNode(i);
      n.setX(pos);
      n.setWidth(n.getMinimumWidth());
      pos += n.getWidth();
    }

    pos = 0.0D;
    for(int i = 0; i < newSegment.getLines().size(); i++)
    {
      LayoutLine m = newSegment.getLine(i);
      m.setY(pos);
      m.setHeight(m.getMinimumHeight());
      pos += m.getHeight();
    }

  }
  
  /**
   * Collects the nodes that have a fixed cell. Every other node gets the id
   * of its first neighbor without a fixed cell as parent id.
   */
  private NodeSet collectFixedNodes(DiagramBase diagram) {
    // Returns an empty set, and leaves PARENT_ID_KEY untouched, when the diagram has no neighbor
    // data or no cell provider.
    NodeSet fixed = new NodeSet();
    if(!CellNeighbor.hasNeighbors(diagram))
      return fixed;
    NodeMap groupTarget = diagram.getDataProvider(LayoutKeys.NODE_ID_KEY);
    CellNeighbor neighborIndex = new CellNeighbor(diagram);
    NodeMap segments = diagram.getDataProvider(LayoutBlock.CELL_KEY);
    if(segments != null)
    {
      EdgeMap em = Factory.createMap();
      for(NodeCursor nc = diagram.nodes(); nc.ok(); nc.next())
      {
        GraphNode nd = nc.node();
        LayoutCell cell = (LayoutCell)segments.get(nd);
        if(cell != null && cell.isFixed())
        {
          fixed.add(nd);
          continue;
        }
        // walk on to the first neighbor without a fixed cell
        GraphNode grpNode = neighborIndex.neighborOf(nd);
        LayoutCell grp = (LayoutCell)segments.get(grpNode);
        while(grp != null && grp.isFixed())
        {
          grpNode = neighborIndex.neighborOf(grpNode);
          grp = (LayoutCell)segments.get(grpNode);
        }
        Object target;
        // The parent id is the NODE_ID_KEY value of that neighbor when there is one, otherwise the
        // neighbor node itself.
        if(groupTarget == null || groupTarget.get(grpNode) == null)
          target = grpNode;
        else
          target = groupTarget.get(grpNode);
        em.set(nd, target);
      }
      diagram.addDataProvider(LayoutKeys.PARENT_ID_KEY, em);
    }
    return fixed;
  }
  
  /**
   * Groups the nodes of the block into chains: every node whose column holds
   * a non-fixed cell ends a chain of the nodes before it. Nodes after the last
   * such node are kept in lastChain.
   */
  private void buildChains(LayoutBlock lb, DiagramBase diagram) {
    // The maps are recreated on every call. lastChain is reset to null, so it is non-null only if
    // this walk ends with trailing nodes.
    nodeChainMap = new HashMap();
    chainMembers = new HashMap();
    ChainBuilder builder = new ChainBuilder();
    lastChain = null;
    // the previous chain provider, which placeChains puts back
    groupMap = diagram.getDataProvider(layoutKey);
    // columns that hold a non-fixed cell
    HashSet anchors = new HashSet();
    anchors.add(null);
    // The anchors are the rebuilt nodes named by non-fixed cells. They match the entries of lb,
    // because both come from rebuildSegments.
    NodeMap segments = diagram.getDataProvider(LayoutBlock.CELL_KEY);
    for(NodeCursor nc = diagram.nodes(); nc.ok(); nc.next()) {
      LayoutCell cell = (LayoutCell)segments.get(nc.node());
      if(cell != null && !cell.isFixed())
        anchors.add(cell.getNode());
    }
    NodeList2 nodes = lb.getNodes();
    if(nodes == null)
      return;
    if(nodes.isEmpty())
      return;
    // The node list is sorted in place before the walk, and runs are formed in this sorted order.
    Sorting.sort(nodes, null);
    Iterator iter = nodes.iterator();
    while(iter.hasNext()) {
      NodeList2 members = new NodeList2();
      double width = 0.0D;
      LayoutNode n = (LayoutNode)iter.next();
      // Collects the non-anchor nodes that precede the next anchor and sums their minimum widths.
      // If the list ends first, the break leaves n as a non-anchor, and the run is handled by the
      // trailing branch below.
      while(!anchors.contains(n)) {
        width += n.getMinimumWidth();
        members.add(n);
        if(!iter.hasNext())
          break;
        n = (LayoutNode)iter.next();
      }
      if(anchors.contains(n)) {
        // For example, with sorted nodes a, b, C, d where only C is an anchor, a and b become the
        // members of C's chain. Their summed minimum widths are added to the chain's right border,
        // and the chain's minimum width becomes its left border plus that sum.
        ChainLayout chain = builder.newChain(n);
        chain.setRightBorder(chain.getRightBorder() + width);
        chain.setMinimumWidth(chain.getLeftBorder() + width);
        chainMembers.put(chain, members);
        nodeChainMap.put(n, chain);
        lastNode = n;
      } else {
        // Trailing nodes become lastChain. Their width is charged to the left border of the chain
        // of the last anchor.
        lastChain = members;
        ChainLayout chain = (ChainLayout)nodeChainMap.get(lastNode);
        chain.setLeftBorder(chain.getLeftInset() + width);
        chain.setMinimumWidth(chain.getLeftBorder() + width);
      }
    }
    // Each diagram node with a non-fixed cell maps to the chain of its cell's column. This is the
    // provider that the core layouter reads under layoutKey.
    EdgeMap chainMap = Factory.createMap();
    // Each node whose cell is not fixed maps to the chain of its cell's column.
    for(NodeCursor nc = diagram.nodes(); nc.ok(); nc.next()) {
      GraphNode nd = nc.node();
      LayoutCell cell = (LayoutCell)segments.get(nd);
      if(cell != null && !cell.isFixed())
        chainMap.set(nd, (ChainLayout)nodeChainMap.get(cell.getNode()));
    }
    diagram.addDataProvider(layoutKey, chainMap);
  }
  
  /**
   * Read from the block by rebuildSegments; it chooses mirrored indices and swapped borders there
   * and in applyAlignment.
   */
  private boolean reversed = false;
  
  /**
   * Orientation read from the block by rebuildSegments. Values 0 to 3 are handled; 1 and 3 swap
   * nodes with lines.
   */
  private byte mode = 0;
  
  /**
   * The chain provider present before buildChains. When it is null, placeChains leaves the key
   * removed.
   */
  private NodeMap groupMap;
  
  /**
   * Nodes after the last anchor in sorted order, or null. placeChains stacks them at the right end
   * of lastNode.
   */
  private NodeList2 lastChain;
 
  /**
   * Maps each anchor node to the chain that buildChains created for it.
   */
  private HashMap nodeChainMap;
  
  /**
   * Mapping from each chain to the nodes placed before its last node.
   */
  private HashMap chainMembers;
  
  /**
   * The block provider present at the start. applyAlignment gets the original block through it,
   * and doLayout restores it at the end.
   */
  private NodeMap savedBlocks;
  
  NodeMap savedCells;
  
  /**
   * Mapping from the LayoutNodes of the original block to their counterparts
   * in the rebuilt block.
   */
  private HashMap chainNodeMap;
  /**
   * Mapping from the LayoutLines of the original block to their counterparts
   * in the rebuilt block.
   */
  private HashMap lineMap;
  
  /**
   * The last anchor met by buildChains. Trailing node widths are charged to its chain, and
   * placeChains shrinks it to make room for them.
   */
  private LayoutNode lastNode;
  
  /** 
   * Builds a copy of the given block in the normalized orientation and
   * registers its cells for all nodes of the diagram.
   * @param diagram the diagram in which the component to lay out is located
   * @param lb a LayoutBlock that has been built for the component
   */
  private LayoutBlock rebuildSegments(DiagramBase diagram, LayoutBlock lb) {
    // In modes 0 and 2 nodes stay nodes and lines stay lines. In modes 1 and 3 the block is
    // transposed: original nodes become lines and original lines become nodes. chainNodeMap and
    // lineMap then hold counterparts of the other kind. The first constructor argument is the new
    // block's line count.
    mode = lb.getMode(diagram);
    reversed = lb.isReversed(diagram);
    lineMap = new HashMap();
    chainNodeMap = new HashMap();
    NodeMap segments = diagram.getDataProvider(LayoutBlock.CELL_KEY);
    
    LayoutBlock newSegment = null;
    EdgeMap em = Factory.createMap();
    if(mode == 0) 
    {
      // spread is the highest index. Mirroring maps index i to spread - i, so with 4 nodes index 0
      // becomes 3, and the left and right borders are swapped.
      int spread = lb.getNodes().size() - 1;
      newSegment = new LayoutBlock(lb.getLines().size(), lb.getNodes()
          .size());
      for(ItemCursor ic = lb.getNodes().cursor(); ic.ok(); ic.next())
      {
        LayoutNode n = (LayoutNode)ic.current();
        LayoutNode newNode;
        if(reversed)
        {
          newNode = newSegment.getNode(spread - n
              .getIndex());
          newNode.setLeftBorder(n.getRightBorder());
          newNode.setRightBorder(n.getLeftBorder());
        } else
        {
          newNode = newSegment.getNode(n.getIndex());
          newNode.setLeftBorder(n.getLeftBorder());
          newNode.setRightBorder(n.getRightBorder());
        }
        newNode.setData(n.getData());
        newNode.setMinimumWidth(n.getMinimumWidth());
        newNode.setStyle(n.getStyle());
        chainNodeMap.put(n, newNode);
      }

      for(ItemCursor ic = lb.getLines().cursor(); ic.ok(); ic.next())
      {
        LayoutLine m = (LayoutLine)ic.current();
        LayoutLine newLine = newSegment.getLine(m.getIndex());
        newLine.setData(m.getData());
        newLine.setMinimumHeight(m.getMinimumHeight());
        newLine.setTopBorder(m.getTopBorder());
        newLine.setBottomBorder(m.getBottomBorder());
        newLine.setStyle(m.getStyle());
        lineMap.put(m, newLine);
      }

      // Each diagram node with a cell gets a new cell in the rebuilt block. A fixed cell becomes a
      // multi cell over the counterparts of all its links, and any other cell becomes a single
      // cell at the counterparts of its line and node. Nodes without a cell get no entry.
      for(NodeCursor nc = diagram.nodes(); nc.ok(); nc.next())
      {
        GraphNode nd = nc.node();
        LayoutCell oldCell = (LayoutCell)segments.get(nd);
        if(oldCell == null)
          continue;
        if(oldCell.isFixed())
        {
          NodeList2 lines = new NodeList2();
          NodeList2 nds = new NodeList2();
          for(Iterator iter = oldCell.getLinks().iterator(); iter.hasNext(); )
          {
            LayoutCell.CellLink link = (LayoutCell.CellLink) iter.next();
            lines.add((LayoutLine)lineMap.get(link.line));
            nds.add((LayoutNode)chainNodeMap.get(link.node));
          }

          LayoutCell newCell = newSegment.createMultiCell(lines, nds);
          em.set(nd, newCell);
          continue;
        }
        Object m = lineMap.get(oldCell.getLine());
        em.set(nd, newSegment.createCell((LayoutLine)m, (LayoutNode)chainNodeMap
            .get(oldCell.getNode())));
      }
      
    } else if(mode == 1) {
      newSegment = new LayoutBlock(lb.getNodes().size(), lb.getLines()
          .size());
      for(ItemCursor ic = lb.getNodes().cursor(); ic.ok(); ic.next())
      {
        LayoutNode n = (LayoutNode)ic.current();
        LayoutLine newLine = newSegment.getLine(n.getIndex());
        newLine.setData(n.getData());
        newLine.setMinimumHeight(n.getMinimumWidth());
        // A node turned into a line maps its right border to the top and its left border to the
        // bottom. Non-reversed lines become nodes in mirrored order.
        newLine.setTopBorder(n.getRightBorder());
        newLine.setBottomBorder(n.getLeftBorder());
        newLine.setStyle(n.getStyle());
        chainNodeMap.put(n, newLine);
      }

      int spread = lb.getLines().size() - 1;
      for(ItemCursor ic = lb.getLines().cursor(); ic.ok(); ic.next())
      {
        LayoutLine m = (LayoutLine)ic.current();
        LayoutNode newNode;
        if(reversed)
        {
          newNode = newSegment.getNode(m.getIndex());
          newNode.setLeftBorder(m.getBottomBorder());
          newNode.setRightBorder(m.getTopBorder());
        } else
        {
          newNode = newSegment.getNode(spread - m.getIndex());
          newNode.setLeftBorder(m.getTopBorder());
          newNode.setRightBorder(m.getBottomBorder());
        }
        newNode.setData(m.getData());
        newNode.setMinimumWidth(m.getMinimumHeight());
        newNode.setStyle(m.getStyle());
        lineMap.put(m, newNode);
      }

      for(NodeCursor nc = diagram.nodes(); nc.ok(); nc.next())
      {
        GraphNode nd = nc.node();
        LayoutCell oldCell = (LayoutCell)segments.get(nd);
        if(oldCell == null)
          continue;
        if(oldCell.isFixed())
        {
          NodeList2 lines = new NodeList2();
          NodeList2 nds = new NodeList2();
          for(Iterator iter = oldCell.getLinks().iterator(); iter.hasNext(); )
          {
            LayoutCell.CellLink link = (LayoutCell.CellLink) iter.next();
            lines.add((LayoutLine)chainNodeMap.get(link.node));
            nds.add((LayoutNode)lineMap.get(link.line));
          }

          LayoutCell newCell = newSegment.createMultiCell(lines, nds);
          em.set(nd, newCell);
          continue;
        }
        // Because the axes are swapped, the new cell's line is the counterpart of the old node and
        // its node is the counterpart of the old line.
        Object m = chainNodeMap.get(oldCell.getNode());
        em.set(nd, newSegment.createCell((LayoutLine)m, (LayoutNode)lineMap
            .get(oldCell.getLine())));
      }

    } else if(mode == 3) {
      newSegment = new LayoutBlock(lb.getNodes().size(), lb.getLines()
          .size());
      int spread = lb.getNodes().size() - 1;
      for(ItemCursor ic = lb.getNodes().cursor(); ic.ok(); ic.next())
      {
        LayoutNode n = (LayoutNode)ic.current();
        // Mode 3 mirrors the node order when turning nodes into lines, keeping the left border on
        // top. Lines become nodes in mirrored order only when reversed.
        LayoutLine newLine = newSegment.getLine(spread - n.getIndex());
        newLine.setData(n.getData());
        newLine.setMinimumHeight(n.getMinimumWidth());
        newLine.setTopBorder(n.getLeftBorder());
        newLine.setBottomBorder(n.getRightBorder());
        newLine.setStyle(n.getStyle());
        chainNodeMap.put(n, newLine);
      }

      spread = lb.getLines().size() - 1;
      for(ItemCursor ic = lb.getLines().cursor(); ic.ok(); ic.next())
      {
        LayoutLine m = (LayoutLine)ic.current();
        LayoutNode newNode;
        if(reversed)
        {
          newNode = newSegment.getNode(spread - m.getIndex());
          newNode.setLeftBorder(m.getTopBorder());
          newNode.setRightBorder(m.getBottomBorder());
        } else
        {
          newNode = newSegment.getNode(m.getIndex());
          newNode.setLeftBorder(m.getBottomBorder());
          newNode.setRightBorder(m.getTopBorder());
        }
        newNode.setData(m.getData());
        newNode.setMinimumWidth(m.getMinimumHeight());
        newNode.setStyle(m.getStyle());
        lineMap.put(m, newNode);
      }

      for(NodeCursor nc = diagram.nodes(); nc.ok(); nc.next())
      {
        GraphNode nd = nc.node();
        LayoutCell oldCell = (LayoutCell)segments.get(nd);
        if(oldCell == null)
          continue;
        if(oldCell.isFixed())
        {
          NodeList2 lines = new NodeList2();
          NodeList2 nds = new NodeList2();
          for(Iterator iter = oldCell.getLinks().iterator(); iter.hasNext(); )
          {
            LayoutCell.CellLink link = (LayoutCell.CellLink) iter.next();
            lines.add((LayoutLine)chainNodeMap.get(link.node));
            nds.add((LayoutNode)lineMap.get(link.line));
          }

          LayoutCell newCell = newSegment.createMultiCell(lines, nds);
          em.set(nd, newCell);
          continue;
        }
        Object m = chainNodeMap.get(oldCell.getNode());
        em.set(nd, newSegment.createCell((LayoutLine)m, (LayoutNode)lineMap
            .get(oldCell.getLine())));
      }

    } else if(mode == 2) {
      newSegment = new LayoutBlock(lb.getLines().size(), lb.getNodes()
          .size());
      // Mode 2 mirrors the nodes and swaps their borders only when not reversed. The lines are
      // always mirrored with top and bottom swapped.
      int spread = lb.getNodes().size() - 1;
      for(ItemCursor ic = lb.getNodes().cursor(); ic.ok(); ic.next())
      {
        LayoutNode n = (LayoutNode)ic.current();
        LayoutNode newNode;
        if(reversed)
        {
          newNode = newSegment.getNode(n.getIndex());
          newNode.setLeftBorder(n.getLeftBorder());
          newNode.setRightBorder(n.getRightBorder());
        } else
        {
          newNode = newSegment.getNode(spread - n.getIndex());
          newNode.setLeftBorder(n.getRightBorder());
          newNode.setRightBorder(n.getLeftBorder());
        }
        newNode.setData(n.getData());
        newNode.setMinimumWidth(n.getMinimumWidth());
        newNode.setStyle(n.getStyle());
        chainNodeMap.put(n, newNode);
      }

      spread = lb.getLines().size() - 1;
      for(ItemCursor ic = lb.getLines().cursor(); ic.ok(); ic.next())
      {
        LayoutLine m = (LayoutLine)ic.current();
        LayoutLine newLine = newSegment.getLine(spread - m.getIndex());
        newLine.setData(m.getData());
        newLine.setMinimumHeight(m.getMinimumHeight());
        newLine.setTopBorder(m.getBottomBorder());
        newLine.setBottomBorder(m.getTopBorder());
        newLine.setStyle(m.getStyle());
        lineMap.put(m, newLine);
      }

      for(NodeCursor nc = diagram.nodes(); nc.ok(); nc.next())
      {
        GraphNode nd = nc.node();
        LayoutCell oldCell = (LayoutCell)segments.get(nd);
        if(oldCell == null)
          continue;
        if(oldCell.isFixed())
        {
          NodeList2 lines = new NodeList2();
          NodeList2 nds = new NodeList2();
          for(Iterator iter = oldCell.getLinks().iterator(); iter.hasNext(); )
          {
            LayoutCell.CellLink link = (LayoutCell.CellLink) iter.next();
            lines.add((LayoutLine)lineMap.get(link.line));
            nds.add((LayoutNode)chainNodeMap.get(link.node));
          }

          LayoutCell newCell = newSegment.createMultiCell(lines, nds);
          em.set(nd, newCell);
          continue;
        }
        Object m = lineMap.get(oldCell.getLine());
        em.set(nd, newSegment.createCell((LayoutLine)m, (LayoutNode)chainNodeMap
            .get(oldCell.getNode())));
      }

    }
    // These replace the original providers until the end of doLayout; the originals are kept in
    // savedCells and savedBlocks.
    diagram.addDataProvider(LayoutBlock.CELL_KEY, em);
    diagram.addDataProvider(LayoutBlock.BLOCK_KEY, 
        Converter.toProvider(newSegment));
    return newSegment;
  }

  public static boolean debugFlag = false;
  
  /**
   * Creates chains whose ids are their creation index, starting at 0, and keeps them in order.
   */
  private final static class ChainBuilder {
    private final ArrayList chainList = new ArrayList();
    private final Collection chainView = Collections.unmodifiableCollection(chainList);
    
    ChainBuilder() {}
    
    ChainLayout newChain(LayoutNode head) {
      // Each chain is resizable and starts with the head node's minimum width, borders and style.
      // buildChains then widens these by the widths of the chain's members.
      ChainLayout nodeChain = new ChainLayout(new Integer(chainList.size()));
      chainList.add(nodeChain);
      nodeChain.setResizable(true);
      nodeChain.setMinimumWidth(head.getMinimumWidth());
      nodeChain.setRightBorder(head.getRightBorder());
      nodeChain.setLeftBorder(head.getLeftBorder());
      nodeChain.setStyle(head.getStyle());
      return nodeChain;
    }
    
    Collection getChains() {
      return chainView;
    }
  }

  /**
   * The key under which buildChains registers the chain provider and placeChains puts back the
   * earlier one.
   */
  private final static Object layoutKey = TierKeys.CHAIN_KEY;
}

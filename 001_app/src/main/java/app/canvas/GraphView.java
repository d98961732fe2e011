/*
 * A diagram graph in which each node and edge owns a realizer that holds its geometry, labels,
 * ports, bends, layer and selection flag. Creation methods copy the default node or edge
 * prototype, wrap it in a NodeHandle or EdgeHandle and fire a StructureChange graph event when
 * listeners exist. Selection queries and bulk updates walk nodes, then their labels and ports, and
 * edges, then their bends and labels; bulk loops sit between beginUpdate and endUpdate. Changes
 * reach the outside through the single ViewHandler, selection listeners, property listeners and
 * the registered Paintable views.
 */
package app.canvas;

import app.tree.layout.Diagram;
import diagram.support.factory.PartFactory;
import app.diagram.DiagramBase;
import app.diagram.DiagramEdge;
import app.diagram.Link;
import app.diagram.NodeShape;
import app.diagram.PortList;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSet;
import app.graph.GraphNode;
import app.graph.ItemCursor;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.NodeSet;
import app.graph.PlaceholderNode;
import app.graph.StructureChange;

import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every node made here is a NodeHandle and every edge an EdgeHandle; getRealizer and
 * getEdgeRealizer cast to these types, so a node or edge of another class passed to any accessor
 * throws ClassCastException.
 */
public class GraphView
	extends DiagramBase
{
	/**
	 * Prototype copied by each createNode variant; setNodeFactory replaces it without copying, so
	 * later edits to the passed object affect nodes created afterwards but not existing ones.
	 */
	private NodeRealizer defaultNodeRealizer;
	private EdgeEndList defaultEdgeRealizer;
	/**
	 * Holds the Paintable views used by addView, removeView, getViews, paintAll and
	 * getCurrentPaintable.
	 */
	private NodeList2 paintables;
	/**
	 * Holds the BoundedPainter objects managed by addPaintable, removePaintable and getPaintables,
	 * not the views in paintables.
	 */
	private NodeList2 painters;
	/**
	 * When null, getCurrentPaintable falls back to the first registered view.
	 */
	private Paintable currentPaintable;
	private URL url;
	private Diagram diagram;

	private ViewHandler handler;

	/**
	 * Listeners for fireSelectionChanged; created in initialize, so every constructor must call it
	 * before listeners are added.
	 */
	private ArrayList selectionListeners;

	/**
	 * Listeners for fireValueChanged, which setRealizer and setUrl call with the old and new
	 * value.
	 */
	private ArrayList eventListeners;

	protected PartFactory createPartFactory() {
		return new PartSupport.PartFactoryImpl();
	}

	/**
	 * Starts with fresh ShapeBase and DefaultNode2 prototypes for nodes and edges.
	 */
	public GraphView() {
		initialize(new ShapeBase(), new DefaultNode2());
	}

	public GraphView(GraphView graph) {
		this(graph, graph.nodes());
	}

	/**
	 * The new graph gets its own copies of the source prototypes, but starts with no listeners,
	 * views, painters, handler, URL or diagram, since initialize only sets up empty lists.
	 */
	public GraphView(GraphView graph, ItemCursor cursor) {
		super(graph, cursor);
		initialize(
			graph.defaultNodeRealizer.createCopy(),
			graph.defaultEdgeRealizer.createCopy());
	}

	/**
	 * The lists are created here rather than at declaration, so skipping this call leaves them
	 * null and the first add or fire throws NullPointerException.
	 */
	private void initialize(NodeRealizer node, EdgeEndList edge) {
		this.defaultNodeRealizer = node;
		this.defaultEdgeRealizer = edge;
		this.paintables = new NodeList2();
		this.painters = new NodeList2();

		// Support for SelectionEvents.
		this.selectionListeners = new ArrayList();
		this.eventListeners = new ArrayList();
	}

	/**
	 * Copies over all nodes of this graph via the two-argument constructor.
	 */
	public PlaceholderNode copy() {
		return new GraphView(this);
	}

	public PlaceholderNode newInstance() {
		return new GraphView();
	}

	public void changeEdge(Edge edge, GraphNode opposite1,
		Edge pred1, int position1, GraphNode opposite2, Edge pred2,
		int position2) {

		super.changeEdge(edge, opposite1, pred1, position1, opposite2,
			pred2, position2);

		// After the superclass reconnects the edge, its realizer recomputes its end points so
		// drawn ends follow the new nodes; a null realizer is skipped.
		EdgeEndList realizer = getEdgeRealizer(edge);
		if (realizer != null) {
			realizer.updateEndpoints();
		}
	}

	public void changeEdge(Edge edge, GraphNode opposite1, GraphNode opposite2) {

		super.changeEdge(edge, opposite1, opposite2);

		EdgeEndList realizer = getEdgeRealizer(edge);
		if (realizer != null) {
			realizer.updateEndpoints();
		}
	}

	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	public Diagram getDiagram() {
		return this.diagram;
	}

	/**
	 * Each call takes a fresh copy of the edge prototype, so edges never share a realizer.
	 */
	public Edge addEdge(GraphNode opposite1, GraphNode opposite2) {
		return addEdge(
			opposite1,
			opposite2,
			defaultEdgeRealizer.createCopy());
	}

	public Edge addEdge(GraphNode opposite1, GraphNode opposite2, EdgeEndList realizer) {
		// Null predecessor edges and positions 0 are passed for both ends.
		return addEdge(opposite1, null, opposite2, null, 0, 0, realizer);
	}

	public Edge addEdge(GraphNode opposite1, Edge pred1, GraphNode opposite2,
		Edge pred2, int position1, int position2) {
		return addEdge(opposite1, pred1, opposite2, pred2, position1, position2,
			defaultEdgeRealizer.createCopy());
	}

	public Edge addEdge(GraphNode opposite1, Edge pred1, GraphNode opposite2,
		Edge pred2, int position1, int position2, EdgeEndList realizer) {

		// The event is built only when hasListeners is true, after the handle exists, so listeners
		// receive a fully constructed edge.
		EdgeHandle edge = new EdgeHandle(this, opposite1, pred1, opposite2, pred2, position1,
				position2, realizer);
		if (hasListeners()) {
			fireGraphEvent(
				new StructureChange(
					this,
					StructureChange.EDGE_CREATED,
					edge));
		}
		return edge;
	}

	/**
	 * Like every createNode variant, this funnels into createNodeFrom, so the NODE_CREATED event
	 * fires once per node.
	 */
	public GraphNode createNode() {
		return createNodeFrom(defaultNodeRealizer.createCopy());
	}

	public GraphNode createNode(double x, double y) {
		NodeRealizer realizer = defaultNodeRealizer.createCopy();
		realizer.setCenter(x, y);
		return createNodeFrom(realizer);
	}

	public GraphNode createNode(double x, double y, String label) {
		NodeRealizer realizer = defaultNodeRealizer.createCopy();
		realizer.setCenter(x, y);
		realizer.setLabelText(label);
		return createNodeFrom(realizer);
	}

	public GraphNode createNode(double x, double y, double width,
		double height, String label) {
		// Size is applied before the center, so the center given here is set last.
		NodeRealizer realizer = defaultNodeRealizer.createCopy();
		realizer.setSize(width, height);
		realizer.setCenter(x, y);
		realizer.setLabelText(label);
		return createNodeFrom(realizer);
	}

	public GraphNode createNodeFrom(NodeRealizer realizer) {
		NodeHandle node = new NodeHandle(this, realizer);
		if (hasListeners()) {
			fireGraphEvent(
				new StructureChange(
					this,
					StructureChange.NODE_CREATED,
					node));
		}
		return node;
	}

	public Rectangle getBoundingBox() {
		// Width and height -1 make java.awt.Rectangle treat the start as empty; with no nodes or
		// edges this rectangle is returned unchanged.
		Rectangle rect = new Rectangle(0, 0, -1, -1);
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			getRealizer(nc.node()).calcUnionRect(rect);
		}
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			getEdgeRealizer(ec.edge()).calcUnionRect(rect);
		}
		return rect;
	}

	/**
	 * Nodes receive the type in calcUnionRect, while edges are added only when their layer equals
	 * type exactly.
	 */
	public Rectangle getBounds(byte type) {
		Rectangle rect = new Rectangle(0, 0, -1, -1);
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			getRealizer(nc.node()).calcUnionRect(rect, type);
		}

		// Edges only count when they are on the requested layer.
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			EdgeEndList realizer = getEdgeRealizer(ec.edge());
			if (realizer.getLayer() == type) realizer.calcUnionRect(rect);
		}
		return rect;
	}

	/**
	 * Writes the same layer byte into every node and edge realizer, which getBounds later compares
	 * against.
	 */
	public void setNodeFlags(byte flags) {
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			NodeRealizer realizer = getRealizer(nc.node());
			realizer.setLayer(flags);
		}
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			EdgeEndList realizer = getEdgeRealizer(ec.edge());
			realizer.setLayer(flags);
		}
	}

	/**
	 * Shifts everything so the bounding box's top-left lands on (x, y); e.g. a box at (10, 20) and
	 * moveTo(100, 50) gives dx 90, dy 30, moving nodes and bends by that, and returns the box at
	 * (100, 50) with its old size.
	 */
	public Rectangle moveTo(double x, double y) {
		Rectangle rect = getBoundingBox();

		double dx = x - rect.getX();
		double dy = y - rect.getY();

		moveNodes(nodes(), dx, dy);
		moveBends(getEdgeCursor(), dx, dy);

		// The casts truncate fractional coordinates, so the returned location can differ from
		// where nodes were moved by less than one unit.
		rect.setLocation((int) x, (int) y);

		return rect;
	}

	/**
	 * Despite its name it returns a BendCursor; moveTo, selectedBends, unselectBends and
	 * selectBoxContent use it to visit bends.
	 */
	public BendCursor getEdgeCursor() {
		return new EdgeCursorImpl(this);
	}

	/**
	 * Stores the prototype itself; nodes get copies only at creation time.
	 */
	public void setNodeFactory(NodeRealizer prototype) {
		this.defaultNodeRealizer = prototype;
	}

	public void setEdgeFactory(EdgeEndList prototype) {
		this.defaultEdgeRealizer = prototype;
	}

	public NodeRealizer getNodeFactory() {
		return this.defaultNodeRealizer;
	}

	public EdgeEndList getEdgeFactory() {
		return this.defaultEdgeRealizer;
	}

	public NodeRealizer getRealizer(GraphNode node) {
		return ((NodeHandle) node).realizer;
	}

	public EdgeEndList getEdgeRealizer(Edge edge) {
		return ((EdgeHandle) edge).realizer;
	}

	/**
	 * The old realizer is captured before replacement so listeners get both values; applyRealizer
	 * binds the new one to the node before it is stored.
	 */
	public void setRealizer(GraphNode node, NodeRealizer realizer) {
		NodeRealizer previous = ((NodeHandle) node).realizer;
		realizer.applyRealizer(node);
		((NodeHandle) node).realizer = realizer;
		fireValueChanged(node, "realizer", previous, realizer);
	}

	/**
	 * setEdge binds the new realizer to the edge before it is stored and the "realizer" property
	 * event fires.
	 */
	public void setRealizer(Edge edge, EdgeEndList realizer) {
		EdgeEndList previous = ((EdgeHandle) edge).realizer;
		realizer.setEdge(edge);
		((EdgeHandle) edge).realizer = realizer;
		fireValueChanged(edge, "realizer", previous, realizer);
	}

	/**
	 * The node realizer itself serves as the NodeShape, and the edge realizer below as the
	 * PortList.
	 */
	public NodeShape getNodeShape(GraphNode attachTo) {
		return getRealizer(attachTo);
	}

	public PortList getPortList(Edge attachTo) {
		return getEdgeRealizer(attachTo);
	}

	/**
	 * Builds a new array of the node realizer's labels on each call; an empty array results when
	 * the node has no labels.
	 */
	public DiagramEdge[] getEdges(GraphNode node) {
		NodeRealizer realizer = getRealizer(node);

		DiagramEdge[] labels = new DiagramEdge[realizer.labelCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = realizer.getLabel(i);
		}
		return labels;
	}

	public Link[] getLinks(Edge edge) {
		EdgeEndList realizer = getEdgeRealizer(edge);
		Link[] labels = new Link[realizer.labelCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = realizer.getLabel(i);
		}
		return labels;
	}

	/**
	 * Only works for labels of the TextBearer class, and getNodeOfLink below only for LinkHandle.
	 */
	public GraphNode getNodeOfEdge(DiagramEdge attachTo) {
		return ((TextBearer) attachTo).getNode();
	}

	public Edge getNodeOfLink(Link attachTo) {
		return ((LinkHandle) attachTo).getEdge();
	}

	/**
	 * Returns true if no node, node label, port, edge, bend or edge label is selected.
	 */
	public boolean isSelectionEmpty() {
		// Nodes are checked first, then edges; the first selected item found ends the scan with
		// false.
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			GraphNode node = nc.node();
			if (isNodeSelected(node)) {
				return false;
			}
			NodeRealizer realizer = getRealizer(node);
			if (realizer.labelCount() > 0) {
				for (int i = 0; i < realizer.labelCount(); i++) {
					if (isSelected(realizer.getLabel(i))) {
						return false;
					}
				}
			}
			if (realizer.portCount() > 0) {
				for (Iterator it = realizer.ports(); it.hasNext();) {
					if (isSelected((View) it.next())) {
						return false;
					}
				}
			}
		}

		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			if (isEdgeSelected(edge)) {
				return false;
			}
			EdgeEndList realizer = getEdgeRealizer(edge);
			if (realizer.bendCount() > 0) {
				for (BendCursor bnc = realizer.bends(); bnc.ok(); bnc.next()) {
					if (isSelected(bnc.bend())) {
						return false;
					}
				}
			}
			if (realizer.labelCount() > 0) {
				for (int i = 0; i < realizer.labelCount(); i++) {
					if (isSelected(realizer.getLabel(i))) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns true if exactly one node or bend is selected.
	 */
	public boolean isSingleSelected() {
		// Builds both full selection lists just to count them, so cost grows with all nodes and
		// bends; selected edges and labels do not count.
		int count = this.selectedNodes().size()
			+ this.selectedBends().size();
		return count == 1;
	}

	/**
	 * The returned cursor walks a new NodeSet, so later selection changes do not alter it.
	 */
	public NodeCursor selectedNodes() {
		NodeSet list = new NodeSet();

		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			GraphNode node = nc.node();
			if (isNodeSelected(node)) list.add(node);
		}

		return list.nodes();
	}

	public EdgeCursor selectedEdges() {
		EdgeSet list = new EdgeSet();

		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			if (isEdgeSelected(edge)) list.add(edge);
		}

		return list.edges();
	}

	/**
	 * Edge labels come before node labels in the returned cursor.
	 */
	public ItemCursor selectedLabels() {
		NodeList2 list = new NodeList2();

		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			EdgeEndList realizer = getEdgeRealizer(ec.edge());
			if (realizer.labelCount() > 0) {
				for (int j = 0; j < realizer.labelCount(); j++) {
					LinkHandle label = realizer.getLabel(j);
					if (isSelected(label)) {
						list.add(label);
					}
				}
			}
		}

		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			NodeRealizer realizer = getRealizer(nc.node());
			if (realizer.labelCount() > 0) {
				for (int i = 0; i < realizer.labelCount(); i++) {
					TextBearer label = realizer.getLabel(i);
					if (isSelected(label)) {
						list.add(label);
					}
				}
			}
		}
		return list.cursor();
	}

	/**
	 * Scans every bend reached through getEdgeCursor and keeps the selected ones in a new
	 * BendList.
	 */
	public BendCursor selectedBends() {
		BendList list = new BendList();

		for (BendCursor bends = getEdgeCursor(); bends.ok(); bends.next()) {
			EdgeEnd bend = bends.bend();
			if (isSelected(bend)) {
				list.append(bend);
			}
		}

		return list.bends();
	}

	/**
	 * Clears nodes, node labels, ports, edges, edge labels and bends inside one update bracket.
	 */
	public void unselectAll() {
		beginUpdate();

		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			GraphNode node = nc.node();
			setNodeSelected(node, false);
			NodeRealizer realizer = getRealizer(node);
			if (realizer.labelCount() > 0) {
				for (int i = 0; i < realizer.labelCount(); i++) {
					setItemSelected(realizer.getLabel(i), false);
				}
			}
			if (realizer.portCount() > 0) {
				for (Iterator it = realizer.ports(); it.hasNext();) {
					setPortSelected((View) it.next(), false);
				}
			}
		}

		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			setEdgeSelected(edge, false);
			EdgeEndList realizer = getEdgeRealizer(edge);
			if (realizer.labelCount() > 0) {
				for (int i = 0; i < realizer.labelCount(); i++) {
					setItemSelected(realizer.getLabel(i), false);
				}
			}
			for (BendCursor bnc = realizer.bends(); bnc.ok(); bnc.next()) {
				setBendSelected(bnc.bend(), false);
			}
		}

		endUpdate();
	}

	public void unselectNodes() {
		beginUpdate();
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			setNodeSelected(nc.node(), false);
		}
		endUpdate();
	}

	public void unselectEdges() {
		beginUpdate();
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			setEdgeSelected(ec.edge(), false);
		}
		endUpdate();
	}

	public void unselectBends() {
		beginUpdate();
		for (BendCursor bnc = getEdgeCursor(); bnc.ok(); bnc.next()) {
			setBendSelected(bnc.bend(), false);
		}
		endUpdate();
	}

	public void unselectLabels() {
		beginUpdate();
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			NodeRealizer realizer = getRealizer(nc.node());
			if (realizer.labelCount() > 0) {
				for (int j = 0; j < realizer.labelCount(); j++) {
					setItemSelected(realizer.getLabel(j), false);
				}
			}
		}
		for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
			EdgeEndList realizer = getEdgeRealizer(ec.edge());
			if (realizer.labelCount() > 0) {
				for (int j = 0; j < realizer.labelCount(); j++) {
					setItemSelected(realizer.getLabel(j), false);
				}
			}
		}
		endUpdate();
	}

	public void unselectPorts() {
		beginUpdate();
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			NodeRealizer realizer = getRealizer(nc.node());
			if (realizer.portCount() > 0) {
				for (Iterator it = realizer.ports(); it.hasNext();) {
					setPortSelected((View) it.next(), false);
				}
			}
		}
		endUpdate();
	}

	/**
	 * toFirst rewinds the cursor, so a cursor already walked to its end still moves every node it
	 * holds.
	 */
	public void moveNodes(NodeCursor nc, double dx, double dy) {
		for (nc.toFirst(); nc.ok(); nc.next()) {
			NodeRealizer realizer = getRealizer(nc.node());
			realizer.moveBy(dx, dy);
		}
	}

	public void moveBends(BendCursor bnc, double dx, double dy) {
		for (bnc.toFirst(); bnc.ok(); bnc.next()) {
			EdgeEnd bend = bnc.bend();
			bend.moveBy(dx, dy);
		}
	}

	/**
	 * Edges are processed before nodes, and endUpdate runs in finally so an exception cannot leave
	 * an update bracket open; the bracket is used only when listeners were present at the start.
	 */
	public void deleteSelection() {
		boolean listening = hasListeners();
		if (listening) {
			beginUpdate();
		}
		try {
			// For each edge, selected bends and labels are removed first; the edge itself is
			// removed only if it is selected.
			for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
				Edge edge = ec.edge();
				EdgeEndList realizer = getEdgeRealizer(edge);

				boolean bendSelected = false;
				for (BendCursor bnc = realizer.bends(); bnc.ok(); bnc.next()) {
					if (isSelected(bnc.bend())) {
						bendSelected = true;
						break;
					}
				}

				boolean labelSelected = false;
				if (realizer.labelCount() > 0) {
					for (int i = 0; i < realizer.labelCount(); i++) {
						if (isSelected(realizer.getLabel(i))) {
							labelSelected = true;
							break;
						}
					}
				}

				if (bendSelected || labelSelected) {
					// The handler is told about the edge before its bends and labels are removed.
					fireEdgesChanged(new EdgeSet(edge).edges());
					// Re-read after the handler call so that a realizer installed during it, for
					// example through setRealizer, is the one edited.
					realizer = getEdgeRealizer(edge);

					for (BendCursor bnc = realizer.bends(); bnc.ok(); bnc.next()) {
						EdgeEnd bend = bnc.bend();
						if (isSelected(bend)) {
							realizer.removeBend(bend);
						}
					}

					// Labels are removed from the highest index down so indices not yet visited
					// stay valid; with labels 0 to 2 and 1 and 2 selected, removing 2 then 1
					// leaves label 0 untouched.
					for (int i = realizer.labelCount() - 1; i >= 0; i--) {
						if (isSelected(realizer.getLabel(i))) {
							realizer.removeLabel(i);
						}
					}
				}

				if (isEdgeSelected(edge)) {
					removeEdge(edge);
				}
			}

			for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
				GraphNode vertex = nc.node();
				NodeRealizer realizer = getRealizer(vertex);

				boolean portSelected = false;
				if (realizer.portCount() > 0) {
					for (Iterator it = realizer.ports(); it.hasNext();) {
						if (isSelected((View) it.next())) {
							portSelected = true;
							break;
						}
					}
				}

				boolean labelSelected = false;
				if (realizer.labelCount() > 0) {
					for (int i = 0; i < realizer.labelCount(); i++) {
						if (isSelected(realizer.getLabel(i))) {
							labelSelected = true;
							break;
						}
					}
				}

				if (portSelected || labelSelected) {
					// The handler is told about the node before its ports and labels are removed.
					fireNodesChanged(new NodeSet(vertex).nodes());
					// Re-read after the handler call for the same reason as with edges; ports and
					// labels then go from the highest index down.
					realizer = getRealizer(vertex);

					for (int i = realizer.portCount() - 1; i >= 0; i--) {
						if (isSelected(realizer.getPort(i))) {
							realizer.removePort(i);
						}
					}

					for (int i = realizer.labelCount() - 1; i >= 0; i--) {
						if (isSelected(realizer.getLabel(i))) {
							realizer.removeLabel(i);
						}
					}
				}

				if (this.isNodeSelected(vertex)) {
					this.removeNode(vertex);
				}
			}
		} finally {
			if (listening) {
				endUpdate();
			}
		}
	}

	public void selectBoxContent(Rectangle r) {
		this.selectBoxContent(r.getX(),
			r.getY(),
			r.getWidth(),
			r.getHeight());
	}

	/**
	 * Only nodes whose realizer reports isInBox and bends inside the box become selected; edges
	 * and labels are not considered, and nothing outside the box is unselected.
	 */
	public void selectBoxContent(double x, double y, double width, double height) {
		for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
			GraphNode node = nc.node();
			NodeRealizer realizer = getRealizer(node);
			if (realizer.isInBox(x, y, width, height)) {
				Selections.select(this, node);
			}
		}

		for (BendCursor bnc = getEdgeCursor(); bnc.ok(); bnc.next()) {
			EdgeEnd bend = bnc.bend();
			if (bend.isInBox(x, y, width, height)) {
				setBendSelected(bend, true);
			}
		}
	}

	public EdgeEndSet createDummyNode(double x, double y, boolean faceUp) {
		return new EdgeEndSet(this, x, y, faceUp, 0, 1, 2, 3, 4, 6, 5);
	}

	public EdgeEndSet createDummyNode(double x, double y) {
		// faceUp defaults to true.
		return createDummyNode(x, y, true);
	}

	public void setNodeLabelText(GraphNode node, String string) {
		getRealizer(node).setLabelText(string);
	}

	public String getNodeLabelText(GraphNode node) {
		return getRealizer(node).getLabelText();
	}

	public void setEdgeLabelText(Edge edge, String string) {
		getEdgeRealizer(edge).setLabelText(string);
	}

	public String getEdgeLabelText(Edge edge) {
		return getEdgeRealizer(edge).getLabelText();
	}

	public void setEdgeSelected(Edge edge, boolean selected) {
		getEdgeRealizer(edge).setSelected(selected);
	}

	public void setItemSelected(SelectableItem item, boolean selected) {
		item.setSelected(selected);
	}

	public void setBendSelected(EdgeEnd bend, boolean selected) {
		bend.setSelected(selected);
	}

	public void setPortSelected(View port, boolean selected) {
		port.setSelected(selected);
	}

	/**
	 * An empty cursor returns before beginUpdate, so no empty bracket is opened; unlike moveNodes
	 * the cursor is not rewound, and it is used up when the loop finishes.
	 */
	public void setEdgesSelected(EdgeCursor ec, boolean selected) {
		if (!ec.ok()) {
			return;
		}
		beginUpdate();
		for (; ec.ok(); ec.next()) {
			setEdgeSelected(ec.edge(), selected);
		}
		endUpdate();
	}

	public void setNodeSelected(GraphNode node, boolean selected) {
		getRealizer(node).setSelected(selected);
	}

	public void setSelectedNodes(NodeCursor nc, boolean selected) {
		if (!nc.ok()) {
			return;
		}
		beginUpdate();
		for (; nc.ok(); nc.next()) {
			setNodeSelected(nc.node(), selected);
		}
		endUpdate();
	}

	public void setSelectedBends(BendCursor bnc, boolean selected) {
		if (!bnc.ok()) {
			return;
		}
		beginUpdate();
		for (; bnc.ok(); bnc.next()) {
			setBendSelected(bnc.bend(), selected);
		}
		endUpdate();
	}

	public void setBendsSelectedForEdge(Edge edge, boolean selected) {
		this.setSelectedBends(getEdgeRealizer(edge).bends(), selected);
	}

	public void setBendsSelectedForEdges(EdgeCursor ec, boolean selected) {
		if (!ec.ok()) {
			return;
		}
		beginUpdate();
		for (; ec.ok(); ec.next()) {
			setBendsSelectedForEdge(ec.edge(), selected);
		}
		endUpdate();
	}

	/**
	 * Affects nodes and bends only; edge selection flags and labels stay as they were.
	 */
	public void setAllSelected(boolean selected) {
		beginUpdate();
		this.setSelectedNodes(nodes(), selected);
		this.setBendsSelectedForEdges(edges(), selected);
		endUpdate();
	}

	public boolean isEdgeSelected(Edge edge) {
		return getEdgeRealizer(edge).isSelected();
	}

	public boolean isSelected(SelectableItem item) {
		return item.isSelected();
	}

	public boolean isSelected(EdgeEnd bend) {
		return bend.isSelected();
	}

	public boolean isSelected(View port) {
		return port.isSelected();
	}

	public boolean isNodeSelected(GraphNode node) {
		return getRealizer(node).isSelected();
	}

	public static boolean debugEnabled;

	public double getCenterX(GraphNode node) {
		return getRealizer(node).getCenterX();
	}

	public double getCenterY(GraphNode node) {
		return getRealizer(node).getCenterY();
	}

	public double getX(GraphNode node) {
		return getRealizer(node).getX();
	}

	public double getY(GraphNode node) {
		return getRealizer(node).getY();
	}

	public double getWidth(GraphNode node) {
		return getRealizer(node).getWidth();
	}

	public double getHeight(GraphNode node) {
		return getRealizer(node).getHeight();
	}

	public void setCenterXY(GraphNode node, double x, double y) {
		getRealizer(node).setCenter(x, y);
	}

	public void setSize(GraphNode node, double w, double h) {
		getRealizer(node).setSize(w, h);
	}

	public void setLocation(GraphNode node, double x, double y) {
		getRealizer(node).setLocation(x, y);
	}

	public void setUrl(URL url) {
		// Reads the old value through getUrl so listeners receive it with the new one under the
		// property "URL", with this graph as target.
		URL oldURL = getUrl();
		this.url = url;
		fireValueChanged(this, "URL", oldURL, url);
	}

	public URL getUrl() {
		return url;
	}

	public void addPaintable(BoundedPainter p) {
		painters.add(p);
	}

	public ItemCursor getPaintables() {
		return painters.cursor();
	}

	public void removePaintable(BoundedPainter p) {
		painters.remove(p);
	}

	public ItemCursor getViews() {
		return paintables.cursor();
	}

	public Paintable getCurrentPaintable() {
		// Returns the explicit current view, else the first registered view, else null when none
		// are registered.
		return (Paintable) ((this.currentPaintable != null) ? currentPaintable : (paintables.size() > 0) ? paintables.first() : null);
	}

	public void setCurrentPaintable(final Paintable currentPaintable) {
		this.currentPaintable = currentPaintable;
	}

	public void addView(Paintable p) {
		paintables.add(p);
	}

	public void removeView(Paintable p) {
		// The check goes through getCurrentPaintable, so removing the first view while it serves
		// as the fallback also clears the field, which has no further effect.
		if (getCurrentPaintable() == p)
			setCurrentPaintable(null);
		paintables.remove(p);
	}

	/**
	 * Each registered view is asked to update in registration order; the overload below passes the
	 * region to redraw.
	 */
	public void paintAll() {
		for (ItemCursor viewListenersCursor = paintables.cursor();
			viewListenersCursor.ok();
			viewListenersCursor.next()) {
			Paintable p = (Paintable) viewListenersCursor.current();
			p.update();
		}
	}

	public void paintAll(double x, double y, double width, double height) {
		for (ItemCursor viewListenersCursor = paintables.cursor();
			viewListenersCursor.ok();
			viewListenersCursor.next()) {
			Paintable p = (Paintable) viewListenersCursor.current();
			p.update(x, y, width, height);
		}
	}

	/**
	 * Calls <code>finishEditing</code> on the current paintable if it is a
	 * {@link Request}.
	 */
	public void finishEditing() {
		// Does nothing when there is no current view or it is not a Request.
		Paintable request = getCurrentPaintable();
		if (request instanceof Request)
			((Request) getCurrentPaintable()).finishEditing();
	}

	public void setHandler(ViewHandler handler) {
		this.handler = handler;
	}

	public ViewHandler getHandler() {
		return this.handler;
	}

	/**
	 * Notifies the handler about all nodes and edges.
	 */
	public void refresh() {
		// Sends every node, then every edge, to the handler within one update bracket; without a
		// handler nothing is sent.
		beginUpdate();
		fireNodesChanged(nodes());
		fireEdgesChanged(edges());
		endUpdate();
	}

	/**
	 * Both fire methods do nothing when no handler is set.
	 */
	public void fireEdgesChanged(EdgeCursor ec) {
		if (handler != null)
			handler.onEdgesChanged(this, ec);
	}

	public void fireNodesChanged(NodeCursor nc) {
		if (handler != null)
			handler.onNodesChanged(this, nc);
	}

	public void addSelectionChangeListener(SelectionEventListener sel) {
		selectionListeners.add(sel);
	}

	public void removeSelectionChangeListener(
		SelectionEventListener sel) {
		selectionListeners.remove(sel);
	}

	public Iterator selectionChangeListeners() {
		return selectionListeners.iterator();
	}

	/**
	 * Listeners are copied to an array before dispatch, so one that adds or removes listeners
	 * during the call does not disturb the loop; nothing is built when the list is empty.
	 */
	public void fireSelectionChanged(Object source) {
		if (!selectionListeners.isEmpty()) {
			SelectionEvent event = new SelectionEvent(this, source);
			SelectionEventListener[] a = new SelectionEventListener[selectionListeners
				.size()];
			selectionListeners.toArray(a);
			for (int j = 0; j < a.length; j++) {
				a[j].onGraph2DSelectionEvent(event);
			}
		}
	}

	public void addEventListener(PropertyListener listener) {
		eventListeners.add(listener);
	}

	public void removeEventListener(PropertyListener listener) {
		eventListeners.remove(listener);
	}

	public Iterator eventListeners() {
		return eventListeners.iterator();
	}

	/**
	 * Same snapshot dispatch as selection events; with no listeners no event object is created.
	 */
	public void fireValueChanged(Object target, String property,
		Object oldValue, Object newValue) {
		if (!eventListeners.isEmpty()) {
			NodeChangeEvent event = new NodeChangeEvent(this, target,
				property, oldValue, newValue);
			PropertyListener[] a = new PropertyListener[eventListeners
				.size()];
			eventListeners.toArray(a);
			for (int j = 0; j < a.length; j++)
				a[j].propertyChange(event);
		}
	}

	/**
	 * Single receiver of bulk change notices from refresh and deleteSelection; setHandler replaces
	 * any previous one.
	 */
	public static interface ViewHandler {

		void onEdgesChanged(GraphView gv, EdgeCursor ec);

		void onNodesChanged(GraphView gv, NodeCursor nc);

	}
}

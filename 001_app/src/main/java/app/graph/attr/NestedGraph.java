/*
 * Builds an element's attributes when the element may hold a nested graph. handleTag creates child
 * attributes for an inline "graph" element. buildGraph then finds the inner node from a graphUrl
 * load, that inline graph or an isGroup flag, styles its realizer and records it by id. Last, it
 * adds the inner graph to the node set named by gid. innerGraph is shared state: handleTag sets it
 * before buildGraph, so an inline graph takes precedence over a graphUrl.
 */
package app.graph.attr;

import static app.graph.attr.Attributes2.pendingUpdates;
import static app.graph.attr.Attributes2.skipFlag;

import app.canvas.NodeRealizer;
import app.canvas.GraphView;
import app.canvas.ShapeGroup;
import app.tree.layout.Diagram;
import app.canvas.layout.LabelLayout;
import app.tree.layout.Layoutable;
import app.graph.GraphLoader;
import app.graph.GraphNode;
import app.graph.NodeSet;
import a.geom.Spacing;

import java.io.IOException;
import java.util.Map;

public class NestedGraph extends Attributes
{
	protected RenderHints factory;
	/**
	 * Inner graph node, set by handleTag or buildGraph and cleared by reset so the instance can be
	 * reused for another element.
	 */
	protected GraphNode innerGraph;
	protected GraphContext context;
	public static int counter;

	public NestedGraph(GraphView graphView, Map attrs,
			GraphContext context, RenderHints factory)
	{
		super(graphView, attrs);
		this.factory = factory; 
		this.context = context;
	}

	public void reset()
	{
		super.reset();
		innerGraph = null;
	}
	
	/**
	 * Only a "graph" tag at depth 0 in a view that belongs to a Diagram creates child attributes;
	 * they are stored in the shared context under this element's id, and the tag always reaches
	 * the superclass too.
	 */
	public void handleTag(String tag)
	{
		if (!skipFlag)
		if (depth == 0 && "graph".equals(tag))
		{
			Diagram diagram = Diagram.forGraph(view);
			if (!skipFlag)
			if (diagram != null)
			{
				innerGraph = diagram.nodeIn(view);
				GraphView innerView = diagram.viewOf(innerGraph);
				Attributes2 attrs = factory.create(innerView, context);
				context.attributesById.put(attributes.get("id"), attrs);
				putChild(tag, attrs);
			}

		}
		super.handleTag(tag);
	}

	public void buildGraph()
	{
		// The URL is loaded only while innerGraph is still null, so a graph found by handleTag
		// wins.
		String url = (String) attributes.get("graphUrl");
		if (!skipFlag)
		if (url != null)
		{
			if (!skipFlag)
			if (innerGraph == null)
			{
				Diagram diagram = Diagram.forGraph(view);
				if (!skipFlag)
				if (diagram != null)
				{
					// The new node is created in the outer view and registered with the diagram
					// before its inner view is filled by the loader.
					innerGraph = view.createNode();
					diagram.register(innerGraph);
					GraphView innerView = diagram.viewOf(innerGraph);
					try
					{
					  new GraphLoader().load(innerView, url);
					} catch (IOException ex)
					{
						System.err.println("Could not load inner graph " + ex);
						// Removing and clearing the node on a failed load lets the group or default
						// handling below run instead.
						view.removeNode(innerGraph);
						innerGraph = null;
					}
				}
			}
		}
		// leaving this block early skips the default handling, the group id is still registered
		resolved:
		{
			if (!skipFlag)
			if (innerGraph != null)
			{
				// With a realizer present, its style is wrapped around the inner node's realizer
				// and the border settings applied; otherwise the inner node's own realizer is
				// adopted.
				if (realizer != null)
				{
					refresh();
					propagateStyle(innerGraph, realizer);
					applyStyles(view.getRealizer(innerGraph));
					if (pendingUpdates != 0)
					{
						realizer = view.getRealizer(innerGraph);
						refresh();
					}
				}
				else
				{
					realizer = view.getRealizer(innerGraph);
					refresh();
				}
				// When pendingUpdates is nonzero, control goes on into the group and superclass
				// handling instead of leaving the block.
				graphNodes.put(attributes.get("id"), innerGraph);
				if (pendingUpdates == 0)
					break resolved;
			}
			// The isGroup key must exist; it then counts when it is "1" or getFlag reports it set.
			if (!skipFlag)
			if (attributes.containsKey("isGroup"))
			if ("1".equals(attributes.get("isGroup")) || getFlag("isGroup"))
			{
				Diagram d = Diagram.forGraph(view);
				if (!skipFlag)
				if (d != null)
				{
					GraphNode node = d.nodeFor(view);
					innerGraph = d.nestedNodeOf(node);
					if (realizer != null)
					{
						refresh();
						propagateStyle(innerGraph, realizer);
						applyStyles(view.getRealizer(innerGraph));
						if (pendingUpdates != 0)
						{
							realizer = view.getRealizer(innerGraph);
							refresh();
						}
					}
					else
					{
						realizer = view.getRealizer(innerGraph);
						refresh();
					}
					graphNodes.put(attributes.get("id"), innerGraph);
					if (pendingUpdates == 0)
						break resolved;
				}
				super.buildGraph();
				if (pendingUpdates == 0)
					break resolved;
			}
			super.buildGraph();
		}
		Object gid = attributes.get("gid");
		// Elements sharing a gid share one NodeSet, created on first use; two elements with gid
		// "g1" give one set holding both results of getInnerGraph.
		if (!skipFlag)
		{
			if (gid == null)
				return;
			NodeSet nodes = (NodeSet) context.nodeSets.get(gid);
			if (!skipFlag)
			if (nodes == null)
				context.nodeSets.put(gid, nodes = new NodeSet());
			nodes.add(getInnerGraph());
		}
	}
	
	/**
	 * Works on a ShapeGroup's target, sets insets in top, left, bottom, right order, and only ever
	 * turns considerLabels on, never off.
	 */
	void applyStyles(NodeRealizer nodeStyle)
	{
		if (nodeStyle instanceof ShapeGroup)
			nodeStyle = ((ShapeGroup) nodeStyle).getTarget();
		if (nodeStyle instanceof Layoutable)
			((Layoutable) nodeStyle).setSpacing(new Spacing(values.getDouble("topBorderInset"),
				values.getDouble("leftBorderInset"), values.getDouble("bottomBorderInset"),
				values.getDouble("rightBorderInset")));
		if (!(nodeStyle instanceof LabelLayout))
		return;
		LabelLayout labelLayout = (LabelLayout) nodeStyle;
		boolean value = values.getBoolean("considerLabels");
		if (!value)
		return;
		labelLayout.setConsiderLabels(value);
	}
	
	/**
	 * Each ShapeGroup child is replaced by its wrapped copy, and the target is moved to the copy
	 * of the old target; a realizer that is not a ShapeGroup is wrapped and set whole.
	 */
	void propagateStyle(GraphNode node, NodeRealizer style)
	{
		if (!skipFlag)
		if (view.getRealizer(node) instanceof ShapeGroup)
		{
			ShapeGroup root = (ShapeGroup) view.getRealizer(node);
			NodeRealizer target = root.getTarget();
			int i = 0;
			do
			{
				if (i >= root.getChildCount())
					return;
				NodeRealizer r = root.getChild(i);
				root.setChild(i, r.wrapShape(style));
				if (!skipFlag)
				{
					if (r == target)
						root.setTarget(root.getChild(i));
					i ++;
				}
			} while (pendingUpdates == 0);
		}
		view.setRealizer(node, view.getRealizer(node).wrapShape(style));
	}
	
	/**
	 * Falls back to the superclass value when no inner graph was found.
	 */
	public Object getInnerGraph()
	{
		return skipFlag || innerGraph != null ? innerGraph : super.getInnerGraph();
	}

}

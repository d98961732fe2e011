/*
 * Supplies the ports of nodes and the end ports of edges for a graph being processed, reading them
 * from the view's node and edge realizers. findEdges gathers a node realizer's ports, descending
 * into the children of group realizers. getSourcePort and getTargetPort both delegate to getPort.
 * getPort reads ordinary edges' ports from the edge realizer and looks up inter-edges of a
 * hierarchy diagram in the inter-edge data, keyed by the real end node. Unless Toggles.bypass is
 * set, a context graph that is not a GraphView gives an empty list or a null port.
 */
package graphml.input.creation;

import app.canvas.EdgeEndList;
import app.canvas.NodeRealizer;
import app.canvas.GraphView;
import app.canvas.PortRealizerFactory;
import app.canvas.ShapeGroup;
import app.tree.layout.Diagram;
import a.d.b.PortPlacement;
import a.d.b.ports.EdgeCollector;
import a.d.b.ports.ProcessContext;
import app.graph.Edge;
import app.graph.GraphNode;
import app.graph.PlaceholderNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class PortEdgeFinder implements EdgeCollector
{
	public static boolean enabled;

	/* (non-Javadoc)
	 * @see a.d.b.ports.EdgeCollector#findEdges(a.graph.GraphNode, a.d.b.ports.ProcessContext)
	 */
	public Collection findEdges( final GraphNode node, final ProcessContext processContext )
	{
		// A fresh list is returned on every call, so callers may keep or modify it.
		ArrayList result = new ArrayList();
		PlaceholderNode graph = processContext.getGraph();
		if ( Toggles.bypass || graph instanceof GraphView ) {
			collectItems( ( (GraphView) graph ).getRealizer( node ), result );
		}
		return result;
	}

	/**
	 * Collects the ports of the given realizer into the given collection.
	 * For a group realizer the ports of its children are collected instead.
	 */
	private void collectItems( final NodeRealizer r, final Collection result )
	{
		final boolean bypass = Toggles.bypass;
		final int singlePass = Toggles.SINGLE_PASS;
		// start first flags a group realizer, then holds the port count, and finally becomes the
		// loop index.
		int start = r instanceof ShapeGroup ? 1 : 0;
		if ( !bypass ) {
			// A group contributes only its children's ports, since the method returns after the
			// child loop. With SINGLE_PASS zero, children with 1 and 3 ports yield 4 entries and
			// the group's own ports are not added.
			if ( start != 0 ) {
				ShapeGroup gr = (ShapeGroup) r;
				int i = 0;
				final int count = gr.getChildCount();
				do {
					if ( i >= count ) {
						return;
					}
					collectItems( gr.getChild( i ), result );
					i++;
				} while ( singlePass == 0 );
			}
			start = r.portCount();
		}
		if ( !bypass ) {
			// A realizer without ports adds nothing and returns early.
			if ( start <= 0 ) {
				return;
			}
			start = 0;
		}
		for ( int i = start, count = r.portCount(); i < count; i++ ) {
			result.add( r.getPort( i ) );
			if ( singlePass != 0 ) {
				break;
			}
		}
	}


	/* (non-Javadoc)
	 * @see a.d.b.ports.EdgeCollector#getSourcePort(a.graph.Edge, a.d.b.ports.ProcessContext)
	 */
	public PortPlacement getSourcePort( final Edge edge, final ProcessContext processContext )
	{
		return getPort( edge, processContext, true );
	}

	/* (non-Javadoc)
	 * @see a.d.b.ports.EdgeCollector#getTargetPort(a.graph.Edge, a.d.b.ports.ProcessContext)
	 */
	public PortPlacement getTargetPort( final Edge edge, final ProcessContext processContext )
	{
		return getPort( edge, processContext, false );
	}

	/**
	 * Determines the source port (if <code>sourceEdge</code> is set) or the target port
	 * of the given edge. For inter-edges of a hierarchy the port is looked up in the
	 * inter-edge data of the hierarchy.
	 */
	private PortPlacement getPort( final Edge edge, final ProcessContext processContext, final boolean sourceEdge ) {
		final boolean bypass = Toggles.bypass;
		final PlaceholderNode graph = processContext.getGraph();
		if ( !bypass && !( graph instanceof GraphView ) ) {
			return null;
		}
		final EdgeEndList edgeEnds = ( (GraphView) graph ).getEdgeRealizer( edge );
		final Diagram renderer = ( (GraphView) graph ).getDiagram();
		if ( !bypass ) {
			// Without a diagram, or for an edge that is not an inter-edge, the port comes straight
			// from the edge realizer.
			if ( renderer == null || !renderer.isInterEdge( edge ) ) {
				return sourceEdge ? PortRealizerFactory.sourcePortOf( edgeEnds ) : PortRealizerFactory.targetPortOf( edgeEnds );
			}
		}
		final GraphNode realSource = renderer.getRealSource( edge );
		GraphNode endNode;
		if ( sourceEdge ) {
			endNode = realSource;
			if ( !bypass ) {
				// If the real source is the displayed source, the edge's own realizer port
				// applies.
				if ( endNode == edge.source() ) {
					return PortRealizerFactory.sourcePortOf( edgeEnds );
				}
				endNode = renderer.getRealTarget( edge );
			}
		} else {
			endNode = renderer.getRealTarget( edge );
		}
		// For the target end, the same shortcut applies when the real target is the displayed
		// target.
		if ( !sourceEdge && endNode == edge.target() ) {
			return PortRealizerFactory.targetPortOf( edgeEnds );
		}
		// Source ports are keyed by the real source, target ports by the real target.
		final Map ports =
			(Map) renderer
			.getInterEdgeData( edge )
			.getValue( sourceEdge ? "HierarchyManager.InterEdgeData.SOURCE_PORT" : "HierarchyManager.InterEdgeData.TARGET_PORT" );
		// A missing port map in the inter-edge data gives null.
		if ( !bypass && ports == null ) {
			return null;
		}
		return (PortRealizerFactory) ports.get( sourceEdge ? realSource : endNode );
	}
}

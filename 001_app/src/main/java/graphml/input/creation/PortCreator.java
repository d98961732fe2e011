package graphml.input.creation;

import app.canvas.EdgeEndList;
import app.canvas.NodeRealizer;
import app.canvas.GraphView;
import app.canvas.PortRealizerFactory;
import a.d.b.PortPlacement;
import a.d.b.b.ReadContext;
import a.d.b.b.RealizerFactory;
import a.d.b.b.CreationProperties;
import app.diagram.NodeShape;
import app.graph.Edge;
import app.graph.GraphNode;

/**
 * Creates nodes and edges in a GraphView from the creation properties found in the read context.
 */
public class PortCreator implements RealizerFactory
{

	static Class dataMapClass;

	public static int state;

	/**
	 * Creates a node, using the realizer or the node layout of the creation properties if present.
	 */
	public GraphNode createNode( final ReadContext ctx )
	{
		final boolean bypass = Toggles.bypass;
		final int singlePass = Toggles.SINGLE_PASS;
		// The context graph must be a GraphView, or the cast fails.
		final GraphView graph = (GraphView) ctx.getGraph();
		// The map class is looked up once and cached in dataMapClass.
		Class mapClass = dataMapClass;
		if ( !bypass && mapClass == null ) {
			mapClass = loadClass( "a.d.b.b.CreationProperties" );
			dataMapClass = mapClass;
		}
		final CreationProperties properties = (CreationProperties) ctx.lookup( mapClass );
		// A realizer takes precedence over a node layout. A layout supplies size and location.
		// With neither, or without the creation properties, a default node is created.
		final NodeRealizer r = properties == null ? null : (NodeRealizer) properties.get( "y.io.graphml.input.CreationPropertyKeys.REALIZER" );
		NodeShape layoutInfo = r;
		if ( !bypass ) {
			if ( layoutInfo != null ) {
				final GraphNode n = graph.createNodeFrom( r );
				if ( singlePass == 0 ) {
					return n;
				}
			}
			layoutInfo = properties == null ? null : (NodeShape) properties.get( "y.io.graphml.input.CreationPropertyKeys.NODE_LAYOUT" );
		}
		final NodeShape info = layoutInfo;
		if ( info != null ) {
			final GraphNode n = graph.createNode();
			graph.setSize( n, info.getWidth(), info.getHeight() );
			if ( !bypass ) {
				graph.setLocation( n, info.getX(), info.getY() );
				if ( singlePass == 0 ) {
					return n;
				}
			}
		}
		return graph.createNode();
	}

	/**
	 * Creates an edge, using the realizer of the creation properties if present.
	 */
	public Edge createEdge(
		final ReadContext ctx,
		final GraphNode source,
		final PortPlacement sourcePort,
		final GraphNode target,
		final PortPlacement targetPort )
	{
		final GraphView graph = (GraphView) ctx.getGraph();
		Class mapClass = dataMapClass;
		if ( !Toggles.bypass && mapClass == null ) {
			mapClass = loadClass( "a.d.b.b.CreationProperties" );
			dataMapClass = mapClass;
		}
		// The realizer stored under the same key is used for edges. Without one, or without the
		// creation properties, the graph's default edge is created.
		final CreationProperties properties = (CreationProperties) ctx.lookup( mapClass );
		final EdgeEndList r = properties == null ? null : (EdgeEndList) properties.get( "y.io.graphml.input.CreationPropertyKeys.REALIZER" );
		return r != null ?
				graph.addEdge( source, target, r ) :
					graph.addEdge( source, target );
	}

	/* (non-Javadoc)
	 * @see a.d.b.b.RealizerFactory#createPortPlacement(a.d.b.b.ReadContext, a.graph.GraphNode)
	 */
	public PortPlacement createPortPlacement( final ReadContext ctx, final GraphNode node )
	{
		// Each call returns a new placement instance.
		return new PortRealizerFactory();
	}

	static Class loadClass( final String name ) {
		try {
			return Class.forName( name );
		} catch ( final ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}

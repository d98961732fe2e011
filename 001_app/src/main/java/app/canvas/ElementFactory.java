package app.canvas;

import app.graph.Edge;
import app.graph.GraphNode;
import diagram.support.factory.PartFactory;
import app.graph.PlaceholderNode;

/**
 * Factory that creates graphs, nodes and edges.
 */
public class ElementFactory implements PartFactory
{
  public static int createdCount;

  /**
   * Creates a new <code>ElementFactory</code> instance.
   */
  public ElementFactory()
  {
    //no additional initialization
  }

  /**
   * Creates and returns a new, empty {@link GraphView}.
   * @param context an arbitrary object containing additional information.
   * @return The PlaceholderNode
   */
  public PlaceholderNode createPlaceholder(Object context) {
    // Each call returns a new, empty GraphView; the context is not used.
    return new GraphView();
  }

  /**
   * Creates and returns a node inside the part specified by the given parameter.
   *
   * @param part The part the created node will reside in.
   * @param context an arbitrary object containing additional information.
   * @return The GraphNode
   *
   * @see #createPlaceholder(Object)
   */
  public GraphNode createGraphNode(PlaceholderNode part, Object context)
  {
    // The part creates the node itself, so the node belongs to that part; the context is ignored.
    return part.createNode();
  }

  /**
   * Creates and returns an edge between the given source and target nodes inside
   * the specified part.
   *
   * @param part The part the created edge will reside in.
   * @param source The source node.
   * @param target The target node.
   * @param context An arbitrary object containing additional information.
   * @return The created edge.
   */
  public Edge createEdge(PlaceholderNode part,
                         GraphNode source,
                         GraphNode target,
                         Object context)
  {
    // The part builds the edge from the given nodes itself; the context is not used.
    return part.createEdge(source, target);
  }
}

/*
 * Builds graph nodes and edges while a graph document is read. When the target view has a Diagram,
 * nodes go into its folder and group hierarchy; when it has none, the work passes to a wrapped
 * RealizerFactory. Both create methods resolve the properties class into a shared static cache,
 * look up the creation properties in the read context, and copy any realizer they carry onto the
 * new element. Nesting comes from the read context's object stack, whose second entry is the
 * enclosing node. Port placements always come from the delegate.
 */
package a.d.b.creation;

import app.canvas.NodeRealizer;
import app.canvas.EdgeEndList;
import app.canvas.GraphView;
import app.tree.layout.Diagram;
import a.d.b.PortPlacement;
import a.d.b.b.RealizerFactory;
import a.d.b.b.ReadContext;
import a.d.b.b.CreationProperties;
import app.graph.Edge;
import app.graph.GraphNode;
import graphml.input.creation.PortCreator;
import graphml.input.creation.Toggles;

import java.util.Collection;
import java.util.Iterator;

/**
 * Wraps another RealizerFactory. When the graph has a Diagram, it builds folder and group nodes and
 * nests new nodes; otherwise it hands every call to the delegate.
 */
public class CreationFactory implements RealizerFactory {
  /**
   * Shared by all instances and filled on the first lookup made without bypass, so later calls
   * reuse the class instead of loading it by name again.
   */
  static Class creationPropertiesClass;
  public static boolean enabled = false;
  
  /**
   * Receives every call the diagram logic does not handle; the no-argument constructor supplies a
   * PortCreator.
   */
  private RealizerFactory delegate;
  
  public CreationFactory() {
    this(new PortCreator());
  }
  
  public CreationFactory(RealizerFactory delegate) {
    this.delegate = delegate;
  }
  
  public RealizerFactory getDelegate() {
    return this.delegate;
  }

  public GraphNode createNode(ReadContext context) {
    // With bypass set, the class is not loaded, the enclosing node is read from the stack without
    // a size check, and the diagram creates no folder or group nodes.
    boolean bypass = Toggles.bypass;
    GraphView view = (GraphView) context.getGraph();
    Diagram diagram = Diagram.forGraph(view);
    Class clazz = creationPropertiesClass;
    if (!bypass)
      if(clazz == null) {
        clazz = creationPropertiesClass = loadClass("a.d.b.b.CreationProperties");
      } else {
        clazz = creationPropertiesClass;
      }
    CreationProperties properties = (CreationProperties) context.lookup(clazz);
    if(diagram != null){
    	if(!bypass){
    		// Without creation properties there is no folder or group information, so outside
    		// bypass the delegate builds a plain node.
    		if(properties == null){
    			return this.getDelegate().createNode(context);
    		}
    	}
    	boolean isFolder = properties.getBoolean("y.io.graphml.input.CreationPropertyKeys.IS_FOLDER_NODE");
    	boolean isGroup = properties.getBoolean("y.io.graphml.input.CreationPropertyKeys.IS_GROUP_NODE");
    	NodeRealizer realizer = (NodeRealizer) properties.get("y.io.graphml.input.CreationPropertyKeys.REALIZER");
    	Collection nodeList = context.getObjectStack();
    	GraphNode node = null;
    	// the second entry of the stack holds the enclosing node
    	if(!bypass){
    		// Only a stack deeper than two entries is taken to hold an enclosing node: with three
    		// entries the second is used, while with two the node is created at top level.
    		if(nodeList.size() > 2){
    	        Iterator iterator = nodeList.iterator();
    	        iterator.next();
    	        node = (GraphNode) iterator.next();
    		}
    	}
    	else{
    		Iterator iterator = nodeList.iterator();
    		iterator.next();
    		node = (GraphNode) iterator.next();
    	}
    	if(!bypass && isFolder){
    		if(!bypass){
    			if(node == null){
        			// With no enclosing node the folder is created directly in the view; otherwise
        			// it is nested under that node.
        			node = diagram.createFolderNode(view);
        		}
        		else{
        			node = diagram.createFolderNode(node);
        		}
    		}
    		
    		if(realizer != null){
    			view.setRealizer(node, realizer);
    		}
    		return node;
    	}
    	// Outside bypass this tests the group flag, since a folder has already returned above.
    	if(bypass ? isFolder : isGroup){
    		if(!bypass){
    			if(node == null){
        			node = diagram.createGroupNode(view);
        		}
        		else{
        			node = diagram.createGroupNode(node);
        		}
    		}
    		
    		if(realizer != null){
    			view.setRealizer(node, realizer);
    		}
    	}
    	else{
    		// The delegate builds ordinary nodes, which are then attached to the enclosing node,
    		// if there is one.
    		GraphNode created = this.getDelegate().createNode(context);
    		if(!bypass){
    			if(node != null){
    				diagram.setParentNode(created, node);
    			}
    			node = created;
    		}
    	}
    	return node;
    }
    return this.getDelegate().createNode(context);
  }
  
  public Edge createEdge(ReadContext context, GraphNode source, PortPlacement sourcePort, GraphNode target, PortPlacement targetPort) {
	  boolean bypass = Toggles.bypass;
	  GraphView view = (GraphView) context.getGraph();
	  Diagram diagram = Diagram.forGraph(view);
	  if(!bypass){
		  if(diagram == null){
			  return this.getDelegate().createEdge(context, source, sourcePort, target, targetPort);
		  }
	  }
	  
	  // The diagram creates the edge first; only afterwards is its realizer replaced from the
	  // properties.
	  Edge edge = diagram.createEdge(source, target);  
	  Class clazz = creationPropertiesClass;
	    if (!bypass)
	      if(clazz == null) {
	        clazz = creationPropertiesClass = loadClass("a.d.b.b.CreationProperties");
	      } else {
	        clazz = creationPropertiesClass;
	      }
	    CreationProperties properties = (CreationProperties) context.lookup(clazz);
	    EdgeEndList realizer = properties == null ? null : (EdgeEndList) properties.get("y.io.graphml.input.CreationPropertyKeys.REALIZER");
	    // Without the lookup result or a realizer property, the edge keeps the one the diagram gave it.
	    if(realizer != null){
	    	view.setRealizer(edge, realizer);
	    }
	    return edge;
	  }
  
  public PortPlacement createPortPlacement(ReadContext context, GraphNode node) {
	  return this.delegate.createPortPlacement(context, node);
  }
  
  /**
   * Turns a missing class into an unchecked error that keeps the original message, so callers need
   * no checked-exception handling.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

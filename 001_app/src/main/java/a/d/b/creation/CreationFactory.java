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
  static Class creationPropertiesClass;
  public static boolean enabled = false;
  
  private RealizerFactory delegate;
  
  public CreationFactory() {
    this(new PortCreator());
  }
  
  public CreationFactory(RealizerFactory paramq) {
    this.delegate = paramq;
  }
  
  public RealizerFactory getDelegate() {
    return this.delegate;
  }

  public GraphNode createNode(ReadContext paramk) {
    boolean bool = Toggles.bypass;
    GraphView view = (GraphView) paramk.getGraph();
    Diagram diagram = Diagram.forGraph(view);
    Class clazz = creationPropertiesClass;
    // The Class object is resolved once and cached in the static field for later calls.
    if (!bool)
      if(clazz == null) {
        clazz = creationPropertiesClass = class2("a.d.b.b.CreationProperties");
      } else {
        clazz = creationPropertiesClass;
      }
    CreationProperties properties = (CreationProperties) paramk.lookup(clazz);
    if(diagram != null){
    	if(!bool){
    		// Without this lookup result in the context, the delegate builds the node.
    		if(properties == null){
    			return this.getDelegate().createNode(paramk);
    		}
    	}
    	boolean bool1 = properties.getBoolean("y.io.graphml.input.CreationPropertyKeys.IS_FOLDER_NODE");
    	boolean bool2 = properties.getBoolean("y.io.graphml.input.CreationPropertyKeys.IS_GROUP_NODE");
    	NodeRealizer editingState = (NodeRealizer) properties.get("y.io.graphml.input.CreationPropertyKeys.REALIZER");
    	Collection nodeList = paramk.getObjectStack();
    	GraphNode node = null;
    	// the second entry of the stack holds the enclosing node
    	if(!bool){
    		// The enclosing node is read only when the stack holds more than two entries;
    		// otherwise node stays null and the new node is created at the top level of the view.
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
    	// The folder flag is tested first, so a node marked both folder and group becomes a folder
    	// node.
    	if(!bool && bool1){
    		if(!bool){
    			if(node == null){
        			node = diagram.createFolderNode(view);
        		}
        		else{
        			node = diagram.createFolderNode(node);
        		}
    		}
    		
    		if(editingState != null){
    			view.setRealizer(node, editingState);
    		}
    		return node;
    	}
    	if(bool ? bool1 : bool2){
    		if(!bool){
    			if(node == null){
        			node = diagram.createGroupNode(view);
        		}
        		else{
        			node = diagram.createGroupNode(node);
        		}
    		}
    		
    		if(editingState != null){
    			view.setRealizer(node, editingState);
    		}
    	}
    	else{
    		// A plain node comes from the delegate and is then moved under the enclosing node, if
    		// there is one.
    		GraphNode created = this.getDelegate().createNode(paramk);
    		if(!bool){
    			if(node != null){
    				diagram.setParentNode(created, node);
    			}
    			node = created;
    		}
    	}
    	return node;
    }
    return this.getDelegate().createNode(paramk);
  }
  
  public Edge createEdge(ReadContext paramk, GraphNode node0, PortPlacement g0, GraphNode node1, PortPlacement g1) {
	  boolean bool = Toggles.bypass;
	  GraphView view = (GraphView) paramk.getGraph();
	  Diagram diagram = Diagram.forGraph(view);
	  if(!bool){
		  if(diagram == null){
			  return this.getDelegate().createEdge(paramk, node0, g0, node1, g1);
		  }
	  }
	  
	  Edge edge = diagram.createEdge(node0, node1);  
	  Class clazz = creationPropertiesClass;
	    if (!bool)
	      if(clazz == null) {
	        clazz = creationPropertiesClass = class2("a.d.b.b.CreationProperties");
	      } else {
	        clazz = creationPropertiesClass;
	      }
	    CreationProperties properties = (CreationProperties) paramk.lookup(clazz);
	    EdgeEndList ree = properties == null ? null : (EdgeEndList) properties.get("y.io.graphml.input.CreationPropertyKeys.REALIZER");
	    // Without the lookup result or a realizer property, the edge keeps the one the diagram gave it.
	    if(ree != null){
	    	view.setRealizer(edge, ree);
	    }
	    return edge;
	  }
  
  public PortPlacement createPortPlacement(ReadContext paramk, GraphNode cVar) {
	  return this.delegate.createPortPlacement(paramk, cVar);
  }
  
  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers need not catch
   * a checked exception.
   */
  static Class class2(String paramString) {
    try {
      return Class.forName(paramString);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}

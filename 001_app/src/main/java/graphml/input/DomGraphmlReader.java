/*
 * Turns one GraphML document into nodes and edges of a GraphView while acting as the context that
 * the factory, the port-constraint handler and the edge collector query. The DOM is walked depth
 * first for nodes, while edge elements are only queued with their view; edges are built after
 * every node id is known, so an edge may name a node that appears later or at another nesting
 * level. Before each plug-in call the reader sets graph, properties and the object stack, which
 * getGraph, lookup and getCurrentObject report, so these must be set before the call. Results stay
 * in the ports map for getPorts.
 */
package graphml.input;

import a.d.b.PortPlacement;
import a.d.b.b.ParseException;
import a.d.b.b.PortConstraintHandler;
import a.d.b.b.ReadContext;
import a.d.b.b.RealizerFactory;
import a.d.b.b.CreationProperties;
import a.d.b.creation.CreationFactory;
import a.d.b.ports.EdgeCollector;
import a.d.b.ports.ProcessContext;
import app.canvas.GraphView;
import app.canvas.NodeRealizer;
import app.diagram.BoxShape;
import app.diagram.PortKeys;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphNode;
import app.graph.NodeCursor;
import app.graph.PlaceholderNode;
import app.tree.layout.Diagram;
import app.tree.layout.GroupRealizer;
import graphml.input.creation.PortConstraintParser;
import graphml.input.creation.PortEdgeFinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A small GraphML reader over the JDK's DOM that drives the creation plug-ins as a reader engine
 * would. Nodes are made by the factory from their creation properties: {@code foldertype="group"}
 * or {@code "folder"} on the node element, and a {@code Geometry} element (x, y, width, height) and
 * a {@code NodeLabel} element inside its data. A node's nested graph is read into
 * {@link Diagram#viewOf} the node. Edges are made after all nodes; the data elements of the keys
 * that the port-constraint handler accepts go to it. At the end the edge collector is asked for
 * every node's ports and every edge's end placements ({@link #getPorts}).
 */
public class DomGraphmlReader implements ReadContext, ProcessContext {

    /**
     * Every creation property name is this prefix plus a suffix such as IS_GROUP_NODE or
     * NODE_LAYOUT.
     */
    private static final String KEYS = "y.io.graphml.input.CreationPropertyKeys.";
    private static final String[] CONSTRAINT_KEYS = {PortKeys.SOURCE_PORT_CONSTRAINT_KEY,
        PortKeys.TARGET_PORT_CONSTRAINT_KEY, PortKeys.SOURCE_GROUP_ID_KEY, PortKeys.TARGET_GROUP_ID_KEY};

    private final RealizerFactory factory;
    private final PortConstraintHandler constraints;
    private final EdgeCollector collector;
    /**
     * Head is the current object: the view being filled, with the owning node beneath a nested
     * view, or the edge whose data is being parsed.
     */
    private final LinkedList stack = new LinkedList();
    private final Map ids = new HashMap();
    /**
     * Queued edges as {element, view} pairs, read only after all nodes exist.
     */
    private final List edges = new ArrayList();
    /**
     * Ids of the top-level key elements the handler accepted; an edge's data goes to the handler
     * only if its key attribute is one of these.
     */
    private final Set constraintKeys = new HashSet();
    private final Map ports = new HashMap();
    /**
     * graph and properties are overwritten for each node and edge, so they describe only the item
     * being made.
     */
    private PlaceholderNode graph;
    private CreationProperties properties;

    public DomGraphmlReader() {
        this(new CreationFactory(), new PortConstraintParser(), new PortEdgeFinder());
    }

    public DomGraphmlReader(RealizerFactory factory, PortConstraintHandler constraints, EdgeCollector collector) {
        this.factory = factory;
        this.constraints = constraints;
        this.collector = collector;
    }

    public void read(GraphView view, InputStream in) throws IOException, ParseException {
        Element root;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Needed because children and find match by getLocalName, which a DOM built without
            // namespace awareness leaves null, so nothing would match.
            dbf.setNamespaceAware(true);
            root = dbf.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            // Parser setup and XML syntax errors become ParseException with the message; an
            // IOException from the stream passes through.
            throw new ParseException(e.getMessage());
        }
        for (Iterator it = children(root, "key").iterator(); it.hasNext(); ) {
            Element key = (Element) it.next();
            if (constraints.isPortConstraint(key)) {
                constraintKeys.add(key.getAttribute("id"));
            }
        }
        for (Iterator it = children(root, "graph").iterator(); it.hasNext(); ) {
            // Pushed so node creation sees the view as the current object, and popped after,
            // leaving the stack empty before edges are read.
            stack.addFirst(view);
            readGraph((Element) it.next(), view);
            stack.removeFirst();
        }
        // Without a Diagram only the top-level view gets edge maps and port lookups; with one,
        // every view it lists does.
        Diagram diagram = Diagram.forGraph(view);
        List views = diagram != null ? diagram.getViews() : java.util.Collections.singletonList(view);
        // The port-constraint handler stores into the edge maps registered under its keys.
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            GraphView g = (GraphView) it.next();
            for (int i = 0; i < CONSTRAINT_KEYS.length; i++) {
                // An existing provider is kept; only an absent key gets a new map from that view.
                if (g.getDataProvider(CONSTRAINT_KEYS[i]) == null) {
                    g.addDataProvider(CONSTRAINT_KEYS[i], g.createEdgeMap());
                }
            }
        }
        for (Iterator it = edges.iterator(); it.hasNext(); ) {
            Object[] entry = (Object[]) it.next();
            readEdge((Element) entry[0], (GraphView) entry[1]);
        }
        // Runs once, after every edge's constraint data is parsed and before any port lookup.
        constraints.finish(this);
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            // Set per view so getGraph answers the view the collector is walking.
            graph = (GraphView) it.next();
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                ports.put(nc.node(), collector.findEdges(nc.node(), this));
            }
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                ports.put(ec.edge(), new PortPlacement[] {
                    collector.getSourcePort(ec.edge(), this), collector.getTargetPort(ec.edge(), this)});
            }
        }
    }

    /** A node's ports (a Collection) or an edge's source and target placements (a PortPlacement[2]). */
    public Object getPorts(Object item) {
        return ports.get(item);
    }

    private void readGraph(Element element, GraphView view) throws ParseException {
        for (Iterator it = children(element, null).iterator(); it.hasNext(); ) {
            Element child = (Element) it.next();
            // Edges wait because their end nodes may not exist yet; other children such as data
            // are skipped.
            if ("edge".equals(child.getLocalName())) {
                edges.add(new Object[] {child, view});
            } else if ("node".equals(child.getLocalName())) {
                // Made at once, so the id is in ids before any later sibling or nested element is
                // read.
                readNode(child, view);
            }
        }
    }

    private void readNode(Element element, GraphView view) throws ParseException {
        // A fresh set per node keeps the last node's geometry or realizer from leaking in.
        properties = new CreationProperties();
        // getAttribute gives an empty string when foldertype is absent, so both flags become false
        // and no realizer is added.
        String type = element.getAttribute("foldertype");
        properties.put(KEYS + "IS_GROUP_NODE", Boolean.valueOf("group".equals(type)));
        properties.put(KEYS + "IS_FOLDER_NODE", Boolean.valueOf("folder".equals(type)));
        Element geometry = find(element, "Geometry");
        if (geometry != null) {
            BoxShape box = new BoxShape();
            // Each attribute must parse as a double; a missing one reads as an empty string and
            // fails in number.
            box.setSize(number(geometry, "width"), number(geometry, "height"));
            box.setLocation(number(geometry, "x"), number(geometry, "y"));
            properties.put(KEYS + "NODE_LAYOUT", box);
            // Only nodes with a Geometry element get here; any non-empty foldertype, not just
            // group or folder, takes this branch, and every value but group gets the node
            // factory's copy.
            if (type.length() > 0) {
                // Group and folder nodes take only a realizer from their creation properties; a
                // group's is the group realizer.
                NodeRealizer r = "group".equals(type) ? new GroupRealizer(view.getNodeFactory()) : view.getNodeFactory().createCopy();
                r.setBounds(box.getX(), box.getY(), box.getWidth(), box.getHeight());
                properties.put(KEYS + "REALIZER", r);
            }
        }
        // Both graph and properties must be set before createNode, which reads them back through
        // getGraph and lookup.
        graph = view;
        GraphNode node = factory.createNode(this);
        Element label = find(element, "NodeLabel");
        // The text is trimmed and set through the node's own graph.
        if (label != null) {
            ((GraphView) node.getGraph()).setNodeLabelText(node, label.getTextContent().trim());
        }
        // A repeated id replaces the earlier node for all edges read later.
        ids.put(element.getAttribute("id"), node);
        Diagram diagram = Diagram.forGraph(view);
        // Without a Diagram the nested nodes go into the same view, flattening the nesting.
        GraphView inner = diagram != null ? diagram.viewOf(node) : view;
        for (Iterator it = children(element, "graph").iterator(); it.hasNext(); ) {
            // Node then inner are pushed, so for a top-level node the stack reads inner, node,
            // view while the nested graph is read; both are popped after.
            stack.addFirst(node);
            stack.addFirst(inner);
            readGraph((Element) it.next(), inner);
            stack.removeFirst();
            stack.removeFirst();
        }
    }

    private void readEdge(Element element, GraphView view) throws ParseException {
        // Ids span all nesting levels, so an edge may join nodes of different nested graphs.
        GraphNode source = (GraphNode) ids.get(element.getAttribute("source"));
        GraphNode target = (GraphNode) ids.get(element.getAttribute("target"));
        if (source == null || target == null) {
            throw new ParseException("unknown node id at edge " + element.getAttribute("id"));
        }
        graph = view;
        // An empty set, so the factory does not see the last node's properties while making ports
        // and the edge.
        properties = new CreationProperties();
        // Source port first, then target, then the edge; the stack is empty during these calls.
        PortPlacement sourcePort = factory.createPortPlacement(this, source);
        PortPlacement targetPort = factory.createPortPlacement(this, target);
        Edge edge = factory.createEdge(this, source, sourcePort, target, targetPort);
        // Pushed only for constraint parsing, so the handler finds the edge as the current object.
        stack.addFirst(edge);
        for (Iterator it = children(element, "data").iterator(); it.hasNext(); ) {
            Element data = (Element) it.next();
            if (constraintKeys.contains(data.getAttribute("key"))) {
                constraints.parsePortConstraints(this, data);
            }
        }
        stack.removeFirst();
    }

    /** The child elements of the given local name (all for null). */
    private static List children(Element parent, String name) {
        List list = new ArrayList();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct children are checked, by local name in any namespace; text and comment
            // nodes are skipped.
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
                list.add(n);
            }
        }
        return list;
    }

    /** The first element of the local name inside the node's own data elements. */
    private static Element find(Element node, String name) {
        for (Iterator it = children(node, "data").iterator(); it.hasNext(); ) {
            // Searches every descendant of one data element in document order; the first data
            // element with a match wins, and nested graphs are not searched because they sit
            // beside data, not inside it.
            NodeList found = ((Element) it.next()).getElementsByTagNameNS("*", name);
            if (found.getLength() > 0) {
                return (Element) found.item(0);
            }
        }
        return null;
    }

    private static double number(Element e, String attribute) throws ParseException {
        try {
            // For example width="40" gives 40.0, while a missing attribute reads as "" and becomes
            // "not a number: width of Geometry".
            return Double.parseDouble(e.getAttribute(attribute));
        } catch (NumberFormatException ex) {
            throw new ParseException("not a number: " + attribute + " of " + e.getLocalName());
        }
    }

    // ---- ReadContext and ProcessContext

    public PlaceholderNode getGraph() {
        return graph;
    }

    public Object lookup(Class type) {
        // Any other type gets null; the answer is the set built for the last node or edge.
        return type == CreationProperties.class ? properties : null;
    }

    public Collection getObjectStack() {
        // The live list is returned, so changes through it change the reader's stack.
        return stack;
    }

    public Object getCurrentObject() {
        // LinkedList.getFirst throws NoSuchElementException on an empty stack, as during
        // readEdge's factory calls.
        return stack.getFirst();
    }
}

/*
 * Keeps each node's shape and edge array, and each arc's port list and link array, in four maps.
 * Getters create and store a default on the first read of a missing entry: a BoxShape, a
 * SaveException port list, or an empty array. When the static skipChecks flag is set, getters
 * return the stored value as is, which may be null. setEdges and setLinks also keep reverse maps
 * from each DiagramEdge to its node and from each Link to its arc, so the owner lookups are a
 * single map read.
 */
package app.diagram;

import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.GraphNode;
import app.graph.ItemCursor;
import diagram.support.factory.PartFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of DiagramBase that keeps node shapes, port lists, edges and
 * links in maps.
 */
public class MappedDiagram extends DiagramBase {

    private EdgeMap nodeShapes;
    private EdgeMap portLists;
    protected EdgeMap nodeEdges;
    protected EdgeMap portLinks;

    /**
     * Reverse index from edge to owning node, filled only by setEdges; an edge put into nodeEdges
     * any other way has no owner entry here.
     */
    protected Map edgeOwners = new HashMap();
    protected Map linkOwners = new HashMap();

    public MappedDiagram() {
        nodeShapes = createEdgeMap();
        nodeEdges = createEdgeMap();
        portLists = createEdgeAttributeMap();
        portLinks = createEdgeAttributeMap();
    }

    public MappedDiagram(DiagramBase diagramBase) {
        this(diagramBase, diagramBase.nodes());
    }

    public MappedDiagram(DiagramBase diagramBase, ItemCursor nodes) {
        super(diagramBase, nodes);
        nodeShapes = createEdgeMap();
        portLists = createEdgeAttributeMap();
        nodeEdges = createEdgeMap();
        portLinks = createEdgeAttributeMap();
    }

    protected PartFactory createPartFactory() {
        return new DiagramFactories.DefaultPartFactory();
    }

    public MappedDiagram(MappedDiagram diagramBase, ItemCursor nodes) {
        this((DiagramBase) diagramBase, nodes);
    }


    protected PortList createPortList() {
        return new SaveException();
    }

    /**
     * With skipChecks on, a node that was never given a shape returns null instead of getting a
     * fresh BoxShape.
     */
    public NodeShape getNodeShape(GraphNode node) {
        NodeShape nshape = (NodeShape) nodeShapes.get(node);
        if (skipChecks)
            return nshape;
        if (nshape == null) {
            nshape = createNodeShape();
            nodeShapes.set(node, nshape);
        }
        return nshape;
    }

    protected NodeShape createNodeShape() {
        return new BoxShape();
    }

    public void setNodeShape(GraphNode node, NodeShape nodeShape) {
        nodeShapes.set(node, nodeShape);
    }

    public void setPortList(Edge arc, PortList portList) {
        portLists.set(arc, portList);
    }

    public PortList getPortList(Edge arc) {
        PortList portList = (PortList) portLists.get(arc);
        if (skipChecks)
            return portList;
        if (portList == null) {
            portList = createPortList();
            portLists.set(arc, portList);
        }
        return portList;
    }

    public DiagramEdge[] getEdges(GraphNode node) {
        DiagramEdge[] diagramArcs = (DiagramEdge[]) nodeEdges.get(node);
        if (skipChecks)
            return diagramArcs;
        if (diagramArcs == null) {
            diagramArcs = new DiagramEdge[0];
            nodeEdges.set(node, diagramArcs);
        }
        return diagramArcs;
    }


    /**
     * Replaces rather than appends: the node's earlier edges are dropped and lose their owner
     * entries.
     */
    public void addEdge(GraphNode node, DiagramEdge edge) {
        DiagramEdge[] newEdges = new DiagramEdge[1];
        newEdges[0] = edge;
        setEdges(node, newEdges);
    }

    public void setEdges(GraphNode node, DiagramEdge[] edges) {
        // Old edges are unregistered before the new array is stored, so edgeOwners never points at
        // edges the node no longer lists. An edge listed under two nodes is owned by whichever
        // setEdges call came last, and a later call on either node removes its owner entry.
        Object previousEdges = nodeEdges.get(node);
        if (previousEdges instanceof DiagramEdge[]) {
            DiagramEdge[] diagramEdges = (DiagramEdge[]) previousEdges;
            for (int i = 0; i < diagramEdges.length; i++) {
                DiagramEdge edge = diagramEdges[i];
                edgeOwners.remove(edge);
            }
        }
        nodeEdges.set(node, edges);
        for (int i = 0; i < edges.length; i++) {
            DiagramEdge edge = edges[i];
            edgeOwners.put(edge, node);
        }
    }

    public void setLinks(Edge arc, Link[] links) {

        // Same bookkeeping as setEdges, applied to arcs and their links.
        Object previousLinks = portLinks.get(arc);
        if (previousLinks instanceof Link[]) {
            Link[] previousDiagramLinks = (Link[]) previousLinks;
            for (int i = 0; i < previousDiagramLinks.length; i++) {
                Link link = previousDiagramLinks[i];
                linkOwners.remove(link);
            }
        }

        portLinks.set(arc, links);
        for (int i = 0; i < links.length; i++) {
            Link link = links[i];
            linkOwners.put(link, arc);
        }
    }


    public Link[] getLinks(Edge arc) {
        Link[] links = (Link[]) portLinks.get(arc);
        if (skipChecks)
            return links;
        // The empty array is stored, so later calls return that same instance instead of
        // allocating again.
        if (links == null) {
            links = new Link[0];
            portLinks.set(arc, links);
        }
        return links;
    }


    /**
     * Returns null for an edge never registered through setEdges, or one removed when its node's
     * edges were replaced.
     */
    public GraphNode getNodeOfEdge(DiagramEdge edge) {
        return (GraphNode) edgeOwners.get(edge);
    }

    public Edge getNodeOfLink(Link link) {
        return (Edge) linkOwners.get(link);
    }

    public static int instanceCount;

}

/*
 * Builds one graph edge from an edge section. Attributes arrive through the inherited nesting
 * logic, and the graphics, LabelGraphics and edgeAnchor subsections are collected by registered
 * children. onChildAttached pulls each finished child's result into fields: the edge end list, the
 * four anchor coordinates and the list of label attribute maps. finish then resolves the source
 * and target through the shared node map, adds the edge to the view, attaches the end list, sets
 * ports from the anchors, applies labels and records the edge by id. The same instance is reused
 * for every edge, and clearAttributes resets per-edge state whenever a parent activates it.
 */
package app.graph.attr;

import app.canvas.EdgeEndList;
import app.canvas.NodeRealizer;
import app.canvas.GraphView;
import app.canvas.Port;
import app.canvas.LinkHandle;
import app.graph.Edge;
import app.graph.GraphNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EdgeSpec extends Attributes2 {

    private GraphView view;
    /**
     * Lookup from source and target attribute values to nodes; edgeMap receives each built edge
     * under its id.
     */
    private Map nodes;
    private Map edgeMap;
    private Edge edge;
    private EdgeGraphics graphics;
    private Attributes2 edgeAnchor;
    private EdgeEndList edgeList;
    private LabelStyle labelGraphics;
    /**
     * Anchor coordinates, scaled by half the node width or height in finish; a zero pair means no
     * port for that end.
     */
    private double sourceX;
    private double sourceY;
    private double targetX;
    private double targetY;
    /**
     * Attribute maps from each finished LabelGraphics section, in order of arrival.
     */
    private List labels;

    public static int edgeCount;

    public EdgeSpec(GraphView graph, Map nodeMap, Map edgeMap) {

        this.labels = new ArrayList();

        this.view = graph;
        this.nodes = nodeMap;
        this.edgeMap = edgeMap;

        this.edgeAnchor = new Attributes2();
        this.graphics = new EdgeGraphics();

        this.labelGraphics = new LabelStyle();
        this.putChild("graphics", this.graphics);
        this.putChild("LabelGraphics", this.labelGraphics);
        this.putChild("edgeAnchor", this.edgeAnchor);
    }

    /**
     * Resets everything the previous edge left behind, so an edge without a graphics or anchor
     * section cannot inherit those values.
     */
    public void clearAttributes() {
        super.clearAttributes();
        this.edgeList = null;
        this.edge = null;
        this.targetY = 0.0D;
        this.targetX = 0.0D;
        this.sourceY = 0.0D;
        this.sourceX = 0.0D;
        this.labels.clear();
    }

    public void onChildAttached(Attributes2 attr) {
        Attributes2 anchor = this.graphics;
        if (!skipFlag) {
            if (attr == this.graphics) {
                // Keeps the end list built by the graphics child; finish creates a default one if
                // this stays null.
                this.edgeList = this.graphics.getEdgeList();
                if (pendingUpdates == 0) {
                    return;
                }
            }
            anchor = this.edgeAnchor;
        }

        Attributes2 current = attr;
        if (attr == anchor) {
            // Missing anchor keys read as 0.0, which finish treats as no port for that end.
            this.sourceX = this.edgeAnchor.getDouble("xSource");
            this.sourceY = this.edgeAnchor.getDouble("ySource");
            this.targetX = this.edgeAnchor.getDouble("xTarget");
            current = this;
            if (!skipFlag) {
                this.targetY = this.edgeAnchor.getDouble("yTarget");
                if (pendingUpdates == 0) {
                    return;
                }
                current = attr;
            }
        }

        if (current == this.labelGraphics) {
            // Stores this label's attributes before resetLabel is called, so each LabelGraphics
            // section yields its own entry.
            this.labels.add(this.labelGraphics.getWrapped());
            this.labelGraphics.resetLabel();
        }
    }

    protected void layoutLabels() {
        if (!skipFlag) {
            if (this.edgeList == null) {
                return;
            }
        }
        // A non-empty plain label attribute sets text on the end list before the styled labels are
        // applied.
        String value = this.getString("label");
        if (value.length() > 0) {
            this.edgeList.setLabelText(value);
        }
        if (this.labelGraphics != null) {
            int labelNumber = 0;
            boolean stop;
            do {
                if (labelNumber >= this.labels.size()) {
                    return;
                }
                Map labelAttrs = (Map) this.labels.get(labelNumber);
                // Empty maps produce no label and are skipped.
                stop = labelAttrs.isEmpty();
                if (!skipFlag) {
                    if (!stop) {
                        EdgeEndList list = this.edgeList;
                        if (!skipFlag) {
                            // Adds a label when the edge has fewer labels than collected so far.
                            if (list.labelCount() < labelNumber + 1) {
                                this.edgeList.addLabel(this.edgeList.createLabel());
                            }
                            list = this.edgeList;
                        }
                        // Styles always go to the last label. Example with maps [A, empty, B]: A
                        // adds label 0 and styles it; the empty map is skipped; for B the count 1
                        // is below 3, so one label is added and B styles label 1.
                        LinkHandle labelText = list.getLabel(this.edgeList.labelCount() - 1);
                        this.labelGraphics.loadAttributes(labelAttrs);
                        this.labelGraphics.applyTo(labelText);
                        // An index_label shows the edge's id attribute as its text, replacing any
                        // text the style set.
                        boolean isIndexLabel = "index_label".equals(labelAttrs.get("type"));
                        stop = isIndexLabel;
                        if (skipFlag) {
                            continue;
                        }
                        if (isIndexLabel) {
                            labelText.setText(Integer.toString(this.getInt("id")));
                        }
                    }
                    ++labelNumber;
                    // The loop continues only while pendingUpdates is zero.
                    stop = pendingUpdates != 0;
                }
            } while (!stop);
        }
    }

    public void finish() {

        // The source and target values are used unchanged as keys into the node map; if either
        // node is missing, no edge is built and getWrapped returns null.
        GraphNode sourceNode = (GraphNode) this.nodes.get(this.attributes.get("source"));
        GraphNode targetNode = (GraphNode) this.nodes.get(this.attributes.get("target"));
        GraphNode checked = sourceNode;
        if (!skipFlag) {
            if (sourceNode == null) {
                return;
            }
            checked = targetNode;
        }
        if (checked == null) {
            return;
        }

        Edge edge = this.view.addEdge(sourceNode, targetNode);
        this.edge = edge;
        Object id = this.attributes.get("id");
        if (!skipFlag) {
            if (this.edgeList == null) {
                // Without a graphics section the edge gets a copy from the view's edge factory, so
                // ports and labels always have a list to go to.
                this.edgeList = this.view.getEdgeFactory().createCopy();
            }

            this.view.setRealizer(edge, this.edgeList);
        }

        // Ports are only set for non-zero anchors; anchors are relative to half the node size.
        boolean hasSourcePort = true;
        if (!skipFlag) {
            hasSourcePort = this.sourceX != 0.0D || this.sourceY != 0.0D;
        }
        if (hasSourcePort) {
            NodeRealizer sourceRealizer = this.view.getRealizer(edge.source());
            // Example: a sourceX of 0.5 on a node 60 wide gives a port x of 15.
            this.edgeList.setSourcePort(new Port(this.sourceX * sourceRealizer.getWidth() / 2.0D, this.sourceY * sourceRealizer.getHeight() / 2.0D));
        }

        boolean hasTargetPort = true;
        if (!skipFlag) {
            hasTargetPort = this.targetX != 0.0D || this.targetY != 0.0D;
        }
        if (hasTargetPort) {
            NodeRealizer targetRealizer = this.view.getRealizer(edge.target());
            this.edgeList.setTargetPort(new Port(this.targetX * targetRealizer.getWidth() / 2.0D, this.targetY * targetRealizer.getHeight() / 2.0D));
        }

        // Labels are applied after the realizer is set, so they land on the list the edge
        // displays.
        this.layoutLabels();
        if (!skipFlag && id != null) {
            // Edges without an id are built but not recorded.
            this.edgeMap.put(id, edge);
        }
    }

    public Object getWrapped() {
        return this.edge;
    }
}

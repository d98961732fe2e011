package app.graph.attr;

import app.canvas.GraphView;
import app.canvas.NodeRealizer;
import app.canvas.ShapeBase;
import app.graph.ColorUtil;
import app.graph.GraphNode;

import java.util.Map;

/**
 * The {@code node} section: builds a node of the view from the section's {@code graphics} values
 * (centre {@code x}/{@code y}, {@code w}, {@code h}, {@code type}, {@code fill}, {@code outline}) and
 * its {@code label}, and files it under its {@code id}. Subclasses hook in through reset, handleTag,
 * buildGraph and getInnerGraph, which stand for the holder's clearAttributes, descend, finish and
 * getWrapped.
 */
public class Attributes extends Attributes2 {

    protected GraphView view;
    protected NodeRealizer realizer;
    protected Map graphNodes;
    protected NodeRotation values;
    private GraphNode node;

    public Attributes(GraphView view, Map nodesById) {
        this.view = view;
        this.graphNodes = nodesById;
        this.values = new NodeRotation();
        putChild("graphics", values);
    }

    public void clearAttributes() {
        reset();
    }

    public void reset() {
        super.clearAttributes();
        values.clearAttributes();
        realizer = null;
        node = null;
    }

    public void descend(String name) {
        handleTag(name);
    }

    public void handleTag(String name) {
        super.descend(name);
    }

    public void finish() {
        buildGraph();
    }

    public Object getWrapped() {
        return getInnerGraph();
    }

    public boolean getFlag(String key) {
        return getBoolean(key);
    }

    /** The node built for the section. */
    public Object getInnerGraph() {
        return node;
    }

    /** A graphics section gives the node a realizer of its own. */
    public void onChildAttached(Attributes2 child) {
        if (child == values) {
            realizer = view.getNodeFactory().createCopy();
        }
    }

    public void buildGraph() {
        if (realizer == null) {
            realizer = view.getNodeFactory().createCopy();
        }
        refresh();
        node = view.createNodeFrom(realizer);
        graphNodes.put(attributes.get("id"), node);
    }

    /** Applies the graphics values and the label to the realizer. */
    public void refresh() {
        Double marker = values.defaultSize;
        realizer.setSize(values.getDoubleOr("w", marker != null ? marker.doubleValue() : realizer.getWidth()),
            values.getDoubleOr("h", marker != null ? marker.doubleValue() : realizer.getHeight()));
        if (values.getAttributeMap().containsKey("x") || values.getAttributeMap().containsKey("y")) {
            realizer.setCenter(values.getDoubleOr("x", realizer.getCenterX()), values.getDoubleOr("y", realizer.getCenterY()));
        }
        if (values.getString("fill").length() > 0) {
            realizer.setFillColor(ColorUtil.decode(values.getString("fill")));
        }
        if (values.getString("outline").length() > 0) {
            realizer.setLineColor(ColorUtil.decode(values.getString("outline")));
        }
        String type = values.getString("type");
        for (byte shape = 0; shape <= 10 && realizer instanceof ShapeBase && type.length() > 0; shape++) {
            if (ShapeNodeWriter.getShapeName(shape).equals(type)) {
                ((ShapeBase) realizer).setPriority(shape);
            }
        }
        if (getString("label").length() > 0) {
            realizer.setLabelText(getString("label"));
        }
    }
}

/*
 * Holds graph-level attributes for a view and, once its section closes, resizes the view's nodes.
 * When the defaultnodesize key is set, setAttribute gives PI as a default size to the NodeRotation
 * registered as the node section's graphics child. finish walks every node and treats a width or
 * height exactly equal to PI as marked. In labelsize mode, marked dimensions are fitted to the
 * label plus insets and minimums; otherwise marked dimensions are set to a fixed value. It also
 * creates two maps exposed through getNodeMap and getEdgeMap.
 */
package app.graph.attr;

import app.canvas.NodeRealizer;
import app.canvas.GraphView;
import app.canvas.TextBearer;
import app.graph.NodeCursor;

import java.util.HashMap;
import java.util.Map;

public class GraphDefaults extends Attributes2 {

    protected GraphView graph;
    protected Map nodeDefaults;
    protected Map edgeMap;
    public static boolean flag;

    public GraphDefaults(GraphView myGraph) {
        this.graph = myGraph;
        this.nodeDefaults = new HashMap();
        edgeMap = new HashMap();
    }

    public Object getWrapped() {
        return this.graph;
    }

    public Map getEdgeMap() {
        return this.edgeMap;
    }

    public Map getNodeMap() {
        return this.nodeDefaults;
    }

    public void setAttribute(String key, Object value) {
        // The key is stored in lower case when it matches ignoring case, so finish's
        // getString("defaultnodesize") also finds a key written as DefaultNodeSize; other keys are
        // stored as given.
        super.setAttribute("defaultnodesize".equalsIgnoreCase(key) ? "defaultnodesize" : key, value);
        boolean applies = "defaultnodesize".equalsIgnoreCase(key);
        if (!skipFlag) {
            if (!applies) {
                return;
            }
            // Has an effect only if a node child holder, with a NodeRotation under its graphics
            // name, was registered via putChild before this key arrives.
            applies = this.children.get("node") instanceof Attributes2;
        }
        if (!applies) {
            return;
        }

        Object rotation = ((Attributes2) this.children.get("node")).children.get("graphics");
        if (!skipFlag) {
            if (!(rotation instanceof NodeRotation)) {
                return;
            }
        }

        // PI is a marker value that finish() recognises in node sizes.
        ((NodeRotation) rotation).defaultSize = new Double(Math.PI);
    }

    public void finish() {

        String defaultNodeSize = this.getString("defaultnodesize");
        int sizeMode = 0;
        if (skipFlag) {
            sizeMode = defaultNodeSize.length();
        } else if (defaultNodeSize != null && defaultNodeSize.length() > 0) {
            // Any other value, or an empty one, leaves mode 0, where marked dimensions are forced
            // instead.
            if ("labelsize".equalsIgnoreCase(defaultNodeSize)) {
                sizeMode = 1;
            }
        }

        // Missing values default to 5.0; a stored non-number would make the cast in getDoubleOr
        // throw.
        double insetHorizontal = this.getDoubleOr("defaultnodeinsetshorizontal", 5.0);
        double insetVertical = this.getDoubleOr("defaultnodeinsetsvertical", 5.0);
        double minWidth = this.getDoubleOr("defaultnodeminwidth", 5.0);
        double minHeight = this.getDoubleOr("defaultnodeminheight", 5.0);
        NodeCursor cursor = this.graph.nodes();

        boolean atEnd = !cursor.ok();
        while (true) {
            if (atEnd) {
                if (!skipFlag) {
                    super.finish();
                    return;
                }
                atEnd = false;
            }

            NodeRealizer realizer = this.graph.getRealizer(cursor.node());
            // A non-zero pendingUpdates ends the pass at once, without calling super.finish.
            if (pendingUpdates != 0) {
                return;
            }

            int state = 0;
            boolean advance = true;
            if (realizer != null) {
                boolean height = this.isHeightMarked(realizer);
                boolean width = this.isWidthMarked(realizer);
                if (skipFlag) {
                    state = sizeMode;
                    advance = false;
                } else if (sizeMode == 1) {
                    // Nodes without an explicit size are sized from their label.
                    this.applyNodeSize(realizer, !width, !height, insetHorizontal, insetVertical,
                            minWidth, minHeight);
                } else {
                    // Outside labelsize mode, each marked dimension is set to 300 and unmarked
                    // ones are left as they are.
                    if (height) {
                        this.forceHeight(realizer);
                    }
                    if (width) {
                        this.forceWidth(realizer);
                    }
                }
            }
            if (advance) {
                cursor.next();
                state = pendingUpdates;
            }

            // The loop ends after the last node, when the cursor is no longer ok, or as soon as
            // pendingUpdates is non-zero.
            atEnd = state != 0 || !cursor.ok();
        }
    }

    /**
     * The first flag keeps the current width and the second keeps the current height.
     */
    void applyNodeSize(NodeRealizer realizer, boolean keepWidth, boolean keepHeight, double insetHorizontal, double insetVertical,
                       double minWidth, double minHeight) {

        if (!skipFlag) {
            // A node with no label keeps its size.
            if (realizer.labelCount() < 1) {
                return;
            }
        }

        TextBearer textBearer = realizer.getLabel();
        boolean keep = keepWidth;
        if (!skipFlag) {
            if (!keepWidth) {
                // Example: a label 30 wide with an inset of 5 gives 40; an empty label 0 wide
                // gives 10, still above the default minimum of 5.
                double width = textBearer.getWidth() + 2.0 * insetHorizontal;
                if (width < minWidth) {
                    width = minWidth;
                }
                realizer.setWidth(width);
            }
            keep = keepHeight;
        }

        if (!keep) {
            // Height follows the same rule using the vertical inset and the minimum height.
            double height = textBearer.getHeight() + 2.0 * insetVertical;
            if (!skipFlag) {
                if (height < minHeight) {
                    height = minHeight;
                }
            }
            realizer.setHeight(height);
        }
    }

    boolean isHeightMarked(NodeRealizer realizer) {
        double h = realizer.getHeight();
        if (!skipFlag) {
            // Exact comparison: only a height stored as exactly Math.PI counts, and nearby values
            // do not.
            return h == Math.PI;
        }
        return h != Math.PI;
    }

    boolean isWidthMarked(NodeRealizer realizer) {
        double r = realizer.getWidth();
        if (!skipFlag) {
            return r == Math.PI;
        }
        return r != Math.PI;
    }

    void forceWidth(NodeRealizer realizer) {
        realizer.setWidth(300.0D);
    }

    void forceHeight(NodeRealizer realizer) {
        realizer.setHeight(300.0D);
    }
}

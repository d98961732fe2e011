/*
 * Lets a single selected edge end be dragged around its adjacent node to choose an arrow code for
 * that edge end, and paints indicator shapes next to the node while it moves. The first reshape
 * after the dirty flag is set reads the selection, takes the edge end, and adds an indicator
 * painter to the view. Each later reshape rebuilds that painter from the edge end's current
 * position. setBounds closes the cycle: it computes the codes, writes any changed ones into the
 * source or target map, removes the indicator, sets the flag again and calls the hooks. The fields
 * currentEdgeEnd, indicator and dirty carry the state between these calls.
 */
package app.canvas;

import app.diagram.ArrowType;
import app.geom.GeometryUtil;
import app.graph.ArrowMap;
import app.graph.Edge;
import app.graph.GraphNode;
import app.graph.NodeCursor;
import java.awt.Color;
import java.awt.geom.GeneralPath;

/**
 * Lets the user choose the arrow type of the first or last edge end of an edge
 * by moving that single selected edge end around the adjacent node. While the
 * edge end is moved, indicator shapes are painted next to the node. When the
 * move finishes, the {@link ArrowType} derived from the position of the edge end
 * is stored in the source or target arrow map, if such a map has been set with
 * {@link #setSourceArrows(ArrowMap)} or {@link #setTargetArrows(ArrowMap)}.
 */
public class EdgeArrowSelector extends EdgeRealizerBase {
    /**
     * Default candidate codes for both ends, returned by getArrowTypes. Candidates are added to
     * the indicator in this order. The array is shared by every instance and is never copied.
     */
    private static final ArrowType[] arrowTypes = {
            ArrowType.of((byte) 1),
            ArrowType.of((byte) 4),
            ArrowType.of((byte) 2),
            ArrowType.of((byte) 8),
    };
    private static final float arrowInset = 5.0f;
    private static final float arrowWidth = 10.0f;
    private static final float arrowSpacing = 15.0f;
    /**
     * With arrowWidth 10, these three give 2.5, 5 and 7.5, the coordinates of the large outline.
     */
    private static final float arrowTip = arrowWidth * 0.25f;
    private static final float arrowBase = arrowWidth * 0.5f;
    private static final float arrowWing = arrowWidth * 0.75f;
    /**
     * Twelve vertices forming a cross turned by 45 degrees. A quarter turn maps each vertex onto
     * another one, for example (0, 2.5) onto (-2.5, 0), so the orientation chosen in
     * createArrowShape does not change this shape.
     */
    private static final float[] arrowOutlineLarge = {
            0.0f, arrowTip,
            arrowBase, arrowWing,
            arrowWing, arrowBase,
            arrowTip, 0.0f,
            arrowWing, -arrowBase,
            arrowBase, -arrowWing,
            0.0f, -arrowTip,
            -arrowBase, -arrowWing,
            -arrowWing, -arrowBase,
            -arrowTip, 0.0f,
            -arrowWing, arrowBase,
            -arrowBase, arrowWing,
    };
    /**
     * Seven vertices of an arrow: a shaft of half-width 1.67 from y 7.5 to 0, a head of half-width
     * 5, and the tip at (0, -7.5). Before rotation it points toward negative y.
     */
    private static final float[] arrowOutlineSmall = {
            -arrowWidth * 0.1666666666666667f, arrowWidth * 0.75f,
            -arrowWidth * 0.1666666666666667f, 0.0f,
            -arrowWidth * 0.5f, 0.0f,
            0.0f, -arrowWidth * 0.75f,
            arrowWidth * 0.5f, 0.0f,
            arrowWidth * 0.1666666666666667f, 0.0f,
            arrowWidth * 0.1666666666666667f, arrowWidth * 0.75f,
    };
    /**
     * Painter currently added to the view for the handled edge end, or null when none is shown.
     */
    protected BoundedPainter indicator;
    protected ArrowMap sourceArrows;
    protected ArrowMap targetArrows;
    /**
     * Starts true so that the first reshape reads the selection. reshape clears it and setBounds
     * sets it again.
     */
    private boolean dirty = true;
    /**
     * Non-null only while the selection is exactly one bend and no nodes, and an indicator could
     * be built for it.
     */
    private EdgeEnd currentEdgeEnd;
    /**
     * Largest distance, in the node's coordinate units, that the edge end may lie beyond the node
     * border and still select a side. Farther away, computeArrowType yields code 0.
     */
    private float threshold = 500.0f;
    private boolean arrowsEnabled = true;
    public static boolean debugMode = false;

    public EdgeArrowSelector(ArrowMap sourceArrows, ArrowMap targetArrows) {
        super();
        setSourceArrows(sourceArrows);
        setTargetArrows(targetArrows);
    }

    public EdgeArrowSelector(ViewContext drawable, ArrowMap sourceArrows, ArrowMap targetArrows) {
        super(drawable);
        setSourceArrows(sourceArrows);
        setTargetArrows(targetArrows);
    }

    @Override
    protected void setBounds(double x, double y, double w, double h) {
        // The superclass is updated before the codes are read, so they are computed from the edge
        // end's final position.
        super.setBounds(x, y, w, h);
        Edge e = null;
        try {
            if (currentEdgeEnd != null) {
                if (sourceArrows != null && isFirstPort(currentEdgeEnd) && hasArrows(currentEdgeEnd.getEdge(), true)) {
                    ArrowType arrowType = computeArrowType(currentEdgeEnd, true);
                    // Writing only on a change avoids needless map updates and notifications. A
                    // code-0 result is also written, because only null is skipped.
                    if (arrowType != null && !arrowType.equals(sourceArrows.get(currentEdgeEnd.getEdge()))) {
                        sourceArrows.set(currentEdgeEnd.getEdge(), arrowType);
                        e = currentEdgeEnd.getEdge();
                    }
                }
                if (targetArrows != null && isLastPort(currentEdgeEnd) && hasArrows(currentEdgeEnd.getEdge(), false)) {
                    ArrowType arrowType = computeArrowType(currentEdgeEnd, false);
                    if (arrowType != null && !arrowType.equals(targetArrows.get(currentEdgeEnd.getEdge()))) {
                        targetArrows.set(currentEdgeEnd.getEdge(), arrowType);
                        e = currentEdgeEnd.getEdge();
                    }
                }
                // Clearing here stops later reshape calls from rebuilding the indicator until the
                // selection is read again.
                currentEdgeEnd = null;
                if (indicator != null) {
                    view.removeDrawable(indicator);
                    onIndicatorChanged(indicator);
                    indicator = null;
                }
            }
        }
        finally {
            // Set in finally so that the next reshape reads the selection anew, even if a map
            // write or a hook throws.
            dirty = true;
        }
        // Both branches store the same edge, so the hook runs at most once, even when both ends
        // changed, and only after the state has been reset.
        if (e != null) {
            onEdgeChanged(e);
        }
    }

    protected void onEdgeChanged(Edge edge) {
    }

    @Override
    protected void reshape(double x, double y, double w, double h) {
        // Only the first call after setBounds, or the very first call, takes this branch. It picks
        // the edge end and adds a fresh indicator.
        if (dirty) {
            dirty = false;
            final GraphView c = getGraph();
            final NodeCursor ncur = c.selectedNodes();
            final BendCursor ecur = c.selectedBends();
            // only a single selected edge end without selected nodes is handled
            if (ncur.ok() || !ecur.ok()) {
                currentEdgeEnd = null;
            }
            else {
                currentEdgeEnd = ecur.bend();
                ecur.next();
                // A second selected bend makes the choice ambiguous, so nothing is handled.
                if (ecur.ok()) {
                    currentEdgeEnd = null;
                }
            }
            if (currentEdgeEnd != null) {
                indicator = createIndicator(currentEdgeEnd);
                if (indicator != null) {
                    view.addDrawable(indicator);
                }
                else {
                    // A null indicator means neither end can take arrows here, so the edge end is
                    // dropped. setBounds then writes nothing.
                    currentEdgeEnd = null;
                }
            }
        }
        else if (currentEdgeEnd != null) {
            // buildIndicator returns a new painter, or null, from the edge end's current position,
            // so the old painter is swapped out of the view.
            final BoundedPainter painter = buildIndicator(indicator, currentEdgeEnd);
            if (painter != indicator) {
                if (indicator != null) {
                    view.removeDrawable(indicator);
                }
                indicator = painter;
                if (indicator != null) {
                    view.addDrawable(indicator);
                }
            }
        }
        // The superclass reshape runs after the indicator update, whichever branch was taken.
        super.reshape(x, y, w, h);
    }

    protected boolean isFirstPort(EdgeEnd edgeEnd) {
        // Identity comparison: it is true only for the very object at index 0 of the edge's bend
        // list.
        return getGraph().getEdgeRealizer(edgeEnd.getEdge()).getEdgeEnd(0) == edgeEnd;
    }

    protected boolean isLastPort(EdgeEnd edgeEnd) {
        final EdgeEndList r = getGraph().getEdgeRealizer(edgeEnd.getEdge());
        return r.getEdgeEnd(r.bendCount() - 1) == edgeEnd;
    }

    protected BoundedPainter createIndicator(EdgeEnd edgeEnd) {
        return buildIndicator(null, edgeEnd);
    }

    protected void onIndicatorChanged(BoundedPainter indicator) {
    }

    /**
     * Classifies where the edge end lies relative to the source or target node. Code 0 is returned
     * near the center, inside the node, or beyond threshold. Otherwise the dominant axis of the
     * aspect-scaled offset gives 1, 2, 4 or 8. Example: a 100x50 node centered at (0,0) with the
     * end at (60,40) gives a ratio of 2, l = 30 and t = 40. The vertical axis wins, t > 0, and the
     * gap is 40 - 25 = 15, below 500, so the code is 2, although the raw horizontal offset of 60
     * is larger.
     */
    protected ArrowType computeArrowType(EdgeEnd edgeEnd, boolean atSource) {
        final NodeRealizer r2 = getGraph().getRealizer(atSource ? edgeEnd.getEdge().source() : edgeEnd.getEdge().target());
        // Clamping to at least 20 keeps the aspect ratio finite and bounded for nodes of zero or
        // tiny size.
        final double fixedWidth = Math.max(20.0, r2.getWidth());
        final double fixedHeight = Math.max(20.0, r2.getHeight());
        final double sb = fixedWidth / fixedHeight;
        final double d = GeometryUtil.distance(r2.getCenterX(), r2.getCenterY(), edgeEnd.getX(), edgeEnd.getY());
        byte sides;

        // Below 20 the code is 0. At exactly 20 the sides value is 0, which is not negative, so
        // that case goes on to the side test just like larger distances.
        if (d < 20.0) {
            sides = -1;
        }
        else if (d == 20.0) {
            sides = 0;
        }
        else {
            sides = 1;
        }
        if (sides < 0) {
            sides = 0;
        }
        else {
            if (r2.contains(edgeEnd.getX(), edgeEnd.getY())) {
                sides = 0;
            }
            else {
                // the horizontal offset is scaled by the node's aspect ratio
                final double l = (edgeEnd.getX() - r2.getCenterX()) / sb;
                final double t = edgeEnd.getY() - r2.getCenterY();
                if (Math.abs(l) > Math.abs(t)) {
                    if (l > 0.0) {
                        // The gap is measured from the node's right border, not from its center.
                        if (edgeEnd.getX() - r2.getCenterX() - r2.getWidth() * 0.5 < threshold) {
                            sides = 4;
                        }
                        else {
                            sides = 0;
                        }
                    }
                    else if (r2.getCenterX() - r2.getWidth() * 0.5 - edgeEnd.getX() < threshold) {
                        sides = 8;
                    }
                    else {
                        sides = 0;
                    }
                }
                else if (t > 0.0) {
                    if (edgeEnd.getY() - r2.getCenterY() - r2.getHeight() * 0.5 < threshold) {
                        sides = 2;
                    }
                    else {
                        sides = 0;
                    }
                }
                else if (r2.getCenterY() - r2.getHeight() * 0.5 - edgeEnd.getY() < threshold) {
                    sides = 1;
                }
                else {
                    sides = 0;
                }
            }
        }
        return ArrowType.of(sides);
    }

    /**
     * Gathers the shapes to paint for the edge end. When the current code is 0 or null, every
     * candidate is shown. When it matches a candidate, only that candidate is shown, as a small
     * fixed arrow. When it matches none, only that code is shown, as a highlighted shape. Returns
     * null when neither end qualifies.
     */
    protected BoundedPainter buildIndicator(BoundedPainter previous, EdgeEnd edgeEnd) {
        ArrowType[] sourceCandidates = null;
        ArrowType sourceArrow = null;
        if (isFirstPort(edgeEnd) && hasArrows(edgeEnd.getEdge(), true)) {
            sourceCandidates = getArrowTypes(edgeEnd.getEdge(), true);
            final ArrowType arrowType = computeArrowType(edgeEnd, true);
            // No position-derived code yet, so all candidates stay visible as choices.
            if (arrowType != null && !arrowType.isNone()) {
                boolean found = false;
                for (int i = 0; i < sourceCandidates.length; ++i) {
                    if (sourceCandidates[i].equals(arrowType)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    sourceArrow = arrowType;
                    sourceCandidates = null;
                }
                else {
                    sourceCandidates = new ArrowType[] {arrowType};
                }
            }
        }
        ArrowType[] targetCandidates = null;
        ArrowType targetArrow = null;
        if (isLastPort(edgeEnd) && hasArrows(edgeEnd.getEdge(), false)) {
            targetCandidates = getArrowTypes(edgeEnd.getEdge(), false);
            final ArrowType arrowType = computeArrowType(edgeEnd, false);
            if (arrowType != null && !arrowType.isNone()) {
                boolean found = false;
                for (int i = 0; i < targetCandidates.length; ++i) {
                    if (targetCandidates[i].equals(arrowType)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    targetArrow = arrowType;
                    targetCandidates = null;
                }
                else {
                    targetCandidates = new ArrowType[] {arrowType};
                }
            }
        }
        // Null tells reshape to drop the edge end.
        if ((sourceCandidates == null) && (targetCandidates == null) && (targetArrow == null) && (sourceArrow == null)) {
            return null;
        }
        final CompositePainter group = new CompositePainter();
        final Edge e = edgeEnd.getEdge();
        GraphNode node = e.source();
        if (sourceCandidates != null) {
            for (int i = 0; i < sourceCandidates.length; ++i) {
                group.add(createArrowShape(sourceCandidates[i], node, e, true, true));
            }
        }
        if (sourceArrow != null) {
            group.add(createArrowShape(sourceArrow, node, e, true, false));
        }
        node = e.target();
        if (targetCandidates != null) {
            for (int i = 0; i < targetCandidates.length; ++i) {
                group.add(createArrowShape(targetCandidates[i], node, e, false, true));
            }
        }
        if (targetArrow != null) {
            group.add(createArrowShape(targetArrow, node, e, false, false));
        }
        return group;
    }

    /**
     * Returns the shared static array. Subclasses may override this per edge or per end to offer
     * other candidates.
     */
    protected ArrowType[] getArrowTypes(Edge edge, boolean atSource) {
        return arrowTypes;
    }

    /**
     * Places the outline beside node n on the side given by arrowType, 12.5 units past its border,
     * and turns it with a 2x2 matrix. A fixed shape is the small green arrow. A non-fixed shape
     * combines that green arrow with the red large outline. Returns null for a null or none type.
     */
    protected BoundedPainter createArrowShape(final ArrowType arrowType, final GraphNode n, final Edge e, final boolean atSource, final boolean fixed) {
        if ((arrowType == null) || arrowType.isNone()) {
            return null;
        }
        final NodeRealizer r2 = getGraph().getRealizer(n);
        final GeneralPath p = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 14);
        float x = (float) r2.getCenterX();
        float y = (float) r2.getCenterY();
        // distance of the indicator from the node border
        final float offset = 12.5f;
        float a0;
        float a1;
        float b0;
        float b1;

        // for target ends the indicator is mirrored while arrowsEnabled is set
        if (atSource || !arrowsEnabled) {
            // For source ends the columns (a0,a1) and (b0,b1) turn the small arrow's tip away from
            // the node: identity for top, a quarter turn for right, a half turn for bottom, and
            // three quarters for left.
            if (arrowType.isTop()) {
                a0 = 1.0f;
                a1 = 0.0f;
                b0 = 0.0f;
                b1 = 1.0f;
                y -= (float) r2.getHeight() * 0.5f + offset;
            }
            else if (arrowType.isRight()) {
                a0 = 0.0f;
                a1 = 1.0f;
                b0 = -1.0f;
                b1 = 0.0f;
                x += (float) r2.getWidth() * 0.5f + offset;
            }
            else if (arrowType.isBottom()) {
                a0 = -1.0f;
                a1 = 0.0f;
                b0 = 0.0f;
                b1 = -1.0f;
                y += (float) r2.getHeight() * 0.5f + offset;
            }
            else {
                a0 = 0.0f;
                a1 = -1.0f;
                b0 = 1.0f;
                b1 = 0.0f;
                x -= (float) r2.getWidth() * 0.5f + offset;
            }
        }
        else {
            // Each side keeps its position but uses the matrix turned by a further half turn. For
            // example, top now maps the tip (0, -7.5) to (0, +7.5), so target arrows point toward
            // the node.
            if (arrowType.isBottom()) {
                a0 = 1.0f;
                a1 = 0.0f;
                b0 = 0.0f;
                b1 = 1.0f;
                y += (float) r2.getHeight() * 0.5f + offset;
            }
            else if (arrowType.isLeft()) {
                a0 = 0.0f;
                a1 = 1.0f;
                b0 = -1.0f;
                b1 = 0.0f;
                x -= (float) r2.getWidth() * 0.5f + offset;
            }
            else if (arrowType.isTop()) {
                a0 = -1.0f;
                a1 = 0.0f;
                b0 = 0.0f;
                b1 = -1.0f;
                y -= (float) r2.getHeight() * 0.5f + offset;
            }
            else {
                a0 = 0.0f;
                a1 = -1.0f;
                b0 = 1.0f;
                b1 = 0.0f;
                x += (float) r2.getWidth() * 0.5f + offset;
            }
        }
        final float[] coords = fixed ? arrowOutlineSmall : arrowOutlineLarge;
        // Vertex (cx, cy) maps to (x + cx*a0 + cy*b0, y + cx*a1 + cy*b1). For right with the tip
        // (0, -7.5), this gives (x + 7.5, y).
        float mx = x + coords[0] * a0 + coords[1] * b0;
        float my = y + coords[0] * a1 + coords[1] * b1;
        p.moveTo(mx, my);
        for (int i = 2; i < coords.length; i += 2) {
            final float p1 = x + coords[i] * a0 + coords[i + 1] * b0;
            final float p2 = y + coords[i] * a1 + coords[i + 1] * b1;
            p.lineTo(p1, p2);
        }
        p.closePath();
        if (fixed) {
            return new ColoredPath(p, Color.green, Color.black);
        }
        final CompositePainter group = new CompositePainter();
        // The recursive call with fixed set returns the small green arrow, which is combined with
        // the red large outline.
        group.add(createArrowShape(arrowType, n, e, atSource, true));
        group.add(new ColoredPath(p, Color.red, Color.black));
        return group;
    }

    /**
     * True whenever the map for that end is set. Subclasses may override this to exclude
     * particular edges.
     */
    protected boolean hasArrows(Edge edge, boolean atSource) {
        return atSource ? sourceArrows != null : targetArrows != null;
    }

    public ArrowMap getSourceArrows() {
        return sourceArrows;
    }

    public void setSourceArrows(ArrowMap sourceArrows) {
        this.sourceArrows = sourceArrows;
    }

    public ArrowMap getTargetArrows() {
        return targetArrows;
    }

    public void setTargetArrows(ArrowMap targetArrows) {
        this.targetArrows = targetArrows;
    }

    public float getThreshold() {
        return threshold;
    }

    /**
     * Takes effect on the next computeArrowType call, so it affects both the live indicator and
     * the code stored at the end.
     */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public boolean getArrowsEnabled() {
        return arrowsEnabled;
    }

    /**
     * When false, target indicators use the source orientation instead of being turned by a half
     * turn.
     */
    public void setArrowsEnabled(boolean enabled) {
        this.arrowsEnabled = enabled;
    }
}

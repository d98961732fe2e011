package app.canvas;

import app.graph.GraphNode;
import app.graph.Handle;
import app.graph.Selection;
import app.io.ClassNames;
import app.io.FormatException;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of child realizers, one of which may be the target. Almost every property accessor,
 * geometry query and paint call goes to the target when one is set, and to the group's own
 * ShapeBase state otherwise. So values set while a target exists leave the group's own values
 * untouched, and clearing the target brings the older values back.
 */
public class ShapeGroup extends ShapeBase
    {
    private List children;
    /**
     * Can refer to a realizer outside children, because setTarget accepts any shape. Removing or
     * replacing a child never updates this field.
     */
    private NodeRealizer target;
    public static int flags;
    /**
     * Initializes this ShapeGroup with an empty list of children and
     * no target realizer.
     */
    public ShapeGroup() {
        children = new ArrayList();
        target = null;
    }
    /**
     * Initializes <em>this</em> ShapeGroup from <code>shape</code>. If
     * <code>shape</code> is a ShapeGroup, its children are duplicated and
     * the copy of its target becomes the target of this group.
     */
    public ShapeGroup(NodeRealizer shape) {
        // The base state is copied before the children, so the new group starts with the source's
        // own values as well as copies of its children.
        super(shape);
        children = new ArrayList();
        if (shape instanceof ShapeGroup) {
            ShapeGroup group = (ShapeGroup) shape;
            for (int i = 0; i < group.getChildCount(); i++) {
                NodeRealizer child = group.getChild(i);
                NodeRealizer childCopy = child.createCopy();
                children.add(childCopy);
                // Matching is by identity, so the copy of the source's target becomes the target.
                // If the same child object appears twice, the later copy wins. If the source's
                // target is not among its children, no target is set.
                if (child == group.getTarget()) {
                    setTarget(childCopy);
                }
            }
        }
    }
    /**
     * Appends duplicates of the children of <code>group</code> and makes
     * the copy of its target the target of this group.
     */
    private void addChildrenFrom(ShapeGroup group) {
        // Appends to the existing children rather than replacing them. A matching copy replaces
        // any current target; otherwise the current target is kept.
        for (int i = 0; i < group.getChildCount(); i++) {
            NodeRealizer child = group.getChild(i);
            NodeRealizer childCopy = child.createCopy();
            children.add(childCopy);
            if (child == group.getTarget()) {
                setTarget(childCopy);
            }
        }
    }
    /**
     * Returns a ShapeGroup that uses a shape <code>shape</code>.
     */
    public NodeRealizer wrapShape(NodeRealizer shape) {
        // Generate a new ShapeGroup for shape
        return new ShapeGroup(shape);
    }
    /**
     * Adds a shape to the group.
     */
    public void addChild(NodeRealizer shape) {
        // Stores the given reference itself. Duplicates and null are not rejected.
        children.add(shape);
    }
    /**
     * Removes a shape from the group.
     */
    public void removeChild(NodeRealizer shape) {
        // Removes only the first equal occurrence. The target is left set even if it was this
        // shape.
        children.remove(shape);
    }
    /**
     * Gets the shape count of the group.
     */
    public int getChildCount() {
        return children.size();
    }
    /**
     * Returns the shape at index <code>index</code>.
     */
    public NodeRealizer getChild(int index) {
        // Throws IndexOutOfBoundsException for an index outside [0, getChildCount()).
        return (NodeRealizer) children.get(index);
    }
    /**
     * Sets the shape at index <code>index</code>.
     */
    public void setChild(int index, NodeRealizer shape) {
        children.set(index, shape);
    }
    /**
     * Gets the target shape of the group. Methods of NodeRealizer
     * that set property values or change the state of the group
     * actually change the state of this shape.
     * This value may be <code>null</code> if no target has been
     * assigned.
     */
    public NodeRealizer getTarget() {
        return target;
    }
    /**
     * Sets the target shape of the group. Passing the group itself
     * or <code>null</code> clears the target.
     */
    public void setTarget(NodeRealizer shape) {
        // Store a reference to the current target
        NodeRealizer old = target;
        // Refusing the group itself avoids endless recursion, since every forwarding method would
        // call back into this object.
        if (shape != this && shape != null)
            target = shape;
        else
            target = null;
        // bind the node to this group and the new target
        GraphNode node = getNode();
        // Runs even when the target is unchanged or no node is bound, so the new target is always
        // bound to the group's node. The old target is not unbound here.
        applyRealizer(node);
        // A change is reported only when a node is bound and the target really changed.
        if (node == null || target == old)
            return;
        // notify that the realizer changed
        GraphView graph = getGraph();
        // Passes the group as both old and new value, because the realizer object stays the same
        // and only its target differs.
        if (graph != null)
            graph.fireValueChanged(node, "realizer", this, this);
    }
    // Assigns the node to this group and to its target.
    void applyRealizer(GraphNode node) {
        // The group is bound first, then the target, so both share the same node.
        super.applyRealizer(node);
        if (target == null)
            return;
        target.applyRealizer(node);
    }
    /**
     * With a target, the value is stored on the target only. The group's own fill color keeps its
     * earlier value.
     */
    public void setFillColor(Color color) {
        if (target == null)
            super.setFillColor(color);
        else
            // Defer property change to the target shape
            target.setFillColor(color);
    }
    public Color getFillColor() {
        // Defer property request to target shape
        return target == null ? super.getFillColor() : target.getFillColor();
    }
    public void setStrokeColor(Color color) {
        if (target == null)
            super.setStrokeColor(color);
        else
            // Defer property change to the target shape
            target.setStrokeColor(color);
    }
    public Color getStrokeColor() {
        // Defer property request to target shape
        return target == null ? super.getStrokeColor() : target.getStrokeColor();
    }
    public void setLineColor(Color color) {
        if (target == null)
            super.setLineColor(color);
        else
            // Defer property change to the target shape
            target.setLineColor(color);
    }
    public Color getLineColor() {
        // Defer property request to target shape
        return target == null ? super.getLineColor() : target.getLineColor();
    }
    public void setStroke(Strokes stroke) {
        if (target == null)
            super.setStroke(stroke);
        else
            // Defer property change to the target shape
            target.setStroke(stroke);
    }
    public Strokes getLineStroke() {
        // Defer property request to target shape
        return target == null ? super.getLineStroke() : target.getLineStroke();
    }
    public void setVisible(boolean visible) {
        if (target == null)
            super.setVisible(visible);
        else
            // Defer property change to the target shape
            target.setVisible(visible);
    }
    public boolean isVisible() {
        // Defer property request to target shape
        return target == null ? super.isVisible() : target.isVisible();
    }
    public void setPriority(byte priority) {
        // Tested with instanceof rather than a null check, so a target that is not a ShapeBase
        // also leaves the priority on the group.
        if (!(target instanceof ShapeBase)) {
            super.setPriority(priority);
        }
        else {
            ((ShapeBase)target).setPriority(priority);
        }
    }
    public byte getPriority() {
        // Defer property request to target shape
        return (target instanceof ShapeBase) ?
            ((ShapeBase)target).getPriority() :
            super.getPriority();
    }
    public void setName(String name) {
        if (target == null)
            super.setName(name);
        else
            // Defer property change to the target shape
            target.setName(name);
    }
    public String getName2() {
        // Defer property request to target shape
        return target == null ? super.getName2() : target.getName2();
    }
    public TextBearer getPaint() {
        // Defer property request to target shape
        return target == null ? super.getPaint() : target.getPaint();
    }
    public void setPaint(TextBearer paint) {
        if (target == null)
            super.setPaint(paint);
        else
            // Defer property change to the target shape
            target.setPaint(paint);
    }
    public void setFillPaint(TextBearer paint) {
        if (target == null)
            super.setFillPaint(paint);
        else
            // Defer property change to the target shape
            target.setFillPaint(paint);
    }
    public void setStrokePaint(TextBearer paint) {
        if (target == null)
            super.setStrokePaint(paint);
        else
            // Defer property change to the target shape
            target.setStrokePaint(paint);
    }
    public void setLineWidth(int width) {
        if (target == null)
            super.setLineWidth(width);
        else
            // Defer property change to the target shape
            target.setLineWidth(width);
    }
    public TextBearer getOutlinePaint() {
        // Defer property request to target shape
        return target == null ? super.getOutlinePaint() : target.getOutlinePaint();
    }

    public TextBearer getPaintAt(int index) {
        // Defer property request to target shape
        return target == null ? super.getPaintAt(index) : target.getPaintAt(index);
    }

    public int getOpacity() {
        // Defer property request to target shape
        return target == null ? super.getOpacity() : target.getOpacity();
    }

    public void setTextStyle(View style) {
        if (target == null)
            super.setTextStyle(style);
        else
            // Defer property change to the target shape
            target.setTextStyle(style);
    }
    public void setDepth(int depth) {
        if (target == null)
            super.setDepth(depth);
        else
            // Defer property change to the target shape
            target.setDepth(depth);
    }
    public void setLabelStyle(View style) {
        if (target == null)
            super.setLabelStyle(style);
        else
            // Defer property change to the target shape
            target.setLabelStyle(style);
    }

    public View getLabelStyleAt(int index) {
        // Defer property request to target shape
        return target == null ? super.getLabelStyleAt(index) : target.getLabelStyleAt(index);
    }

    public int getIndex() {
        // Defer property request to target shape
        return target == null ? super.getIndex() : target.getIndex();
    }
    /**
     * Iterates the target's contents, not the children list.
     */
    public Iterator iterator() {
        // Defer property request to target shape
        return target == null ? super.iterator() : target.iterator();
    }
    /**
     * With a target, only the target is invalidated, not the group's own state.
     */
    protected void invalidate() {
        if (target == null)
            super.invalidate();
        else
            // Defer to the target shape
            target.invalidate();
    }
    View resolveStyle(Object key) {
        // Defer property request to target shape
        return target == null ? super.resolveStyle(key) : target.resolveStyle(key);
    }
    Object resolveValue(View style) {
        // Defer property request to target shape
        return target == null ? super.resolveValue(style) : target.resolveValue(style);
    }
    public double getX() {
        // Defer property request to target shape
        return target == null ? super.getX() : target.getX();
    }
    public double getY() {
        // Defer property request to target shape
        return target == null ? super.getY() : target.getY();
    }
    public void setLocation(double x, double y) {
        if (target == null)
            super.setLocation(x, y);
        else
            // Defer property change to the target shape
            target.setLocation(x, y);
    }
    public void setWidth(double width) {
        if (target == null)
            super.setWidth(width);
        else
            // Defer property change to the target shape
            target.setWidth(width);
    }
    public void setHeight(double height) {
        if (target == null)
            super.setHeight(height);
        else
            // Defer property change to the target shape
            target.setHeight(height);
    }
    public double getWidth() {
        // Defer property request to target shape
        return target == null ? super.getWidth() : target.getWidth();
    }
    public double getHeight() {
        // Defer property request to target shape
        return target == null ? super.getHeight() : target.getHeight();
    }
    public void setSize(double width, double height) {
        if (target == null)
            super.setSize(width, height);
        else
            // Defer property change to the target shape
            target.setSize(width, height);
    }
    public void setRadius(double radius) {
        if (target == null)
            super.setRadius(radius);
        else
            // Defer property change to the target shape
            target.setRadius(radius);
    }
    public void setAngle(double angle) {
        if (target == null)
            super.setAngle(angle);
        else
            // Defer property change to the target shape
            target.setAngle(angle);
    }
    public void setOffset(double x, double y) {
        if (target == null)
            super.setOffset(x, y);
        else
            // Defer property change to the target shape
            target.setOffset(x, y);
    }
    public double getAngle() {
        // Defer property request to target shape
        return target == null ? super.getAngle() : target.getAngle();
    }
    public double getRadius() {
        // Defer property request to target shape
        return target == null ? super.getRadius() : target.getRadius();
    }
    public void setBounds(double x, double y, double width, double height) {
        if (target == null)
            super.setBounds(x, y, width, height);
        else
            // Defer property change to the target shape
            target.setBounds(x, y, width, height);
    }
    public void setFrame(Rectangle2D frame) {
        if (target == null)
            super.setFrame(frame);
        else
            // Defer property change to the target shape
            target.setFrame(frame);
    }
    public void setPosition(double x, double y) {
        if (target == null)
            super.setPosition(x, y);
        else
            // Defer property change to the target shape
            target.setPosition(x, y);
    }
    public void setScale(double scale) {
        if (target == null)
            super.setScale(scale);
        else
            // Defer property change to the target shape
            target.setScale(scale);
    }
    public void setOpacity(double opacity) {
        if (target == null)
            super.setOpacity(opacity);
        else
            // Defer property change to the target shape
            target.setOpacity(opacity);
    }
    public void setEnabled(boolean enabled) {
        if (target == null)
            super.setEnabled(enabled);
        else
            // Defer property change to the target shape
            target.setEnabled(enabled);
    }
    public boolean isEnabled() {
        // Defer property request to target shape
        return target == null ? super.isEnabled() : target.isEnabled();
    }
    public void setLayer(byte layer) {
        if (target == null)
            super.setLayer(layer);
        else
            // Defer property change to the target shape
            target.setLayer(layer);
    }
    public byte getLayer() {
        // Defer property request to target shape
        return (target == null ? super.getLayer() : target.getLayer());
    }
    public void setLayerFlag(byte flag, boolean set) {
        if (target == null)
            super.setLayerFlag(flag, set);
        else
            // Defer property change to the target shape
            target.setLayerFlag(flag, set);
    }
    public void setSelected(boolean select) {
        if (target == null)
            super.setSelected(select);
        else
            // Defer property change to the target shape
            target.setSelected(select);
    }
    public boolean isSelected() {
        // Defer property request to target shape
        return target == null ? super.isSelected() : target.isSelected();
    }
    public Rectangle2D.Double getBounds() {
        // Defer property request to target shape
        return target == null ? super.getBounds() : target.getBounds();
    }
    public byte hitTest(double x, double y) {
        // Defer property request to target shape
        return target == null ? super.hitTest(x, y) : target.hitTest(x, y);
    }
    public boolean containsRect(double x, double y, double w, double h, Point2D intersection) {
        // Defer property request to target shape
        return target == null ? super.containsRect(x, y, w, h, intersection) : target.containsRect(x, y, w, h, intersection);
    }
    public boolean intersectsAt(double x, double y, double w, double h, Point2D intersection) {
        // Defer property request to target shape
        return target == null ? super.intersectsAt(x, y, w, h, intersection) : target.intersectsAt(x, y, w, h, intersection);
    }
    public void setFrameMode(Rectangle2D frame, byte mode) {
        if (target == null)
            super.setFrameMode(frame, mode);
        else
            // Defer property change to the target shape
            target.setFrameMode(frame, mode);
    }
    public void setBoundsRect(Rectangle2D frame) {
        if (target == null)
            super.setBoundsRect(frame);
        else
            // Defer property change to the target shape
            target.setBoundsRect(frame);
    }
    public boolean contains(double x, double y, double w, double h){
        // Defer property request to target shape
        return target == null ? super.contains(x, y, w, h) : target.contains(x, y, w, h);
    }
    public boolean contains(double x,double y){
        // Defer property request to target shape
        return target == null ? super.contains(x, y) : target.contains(x, y);
    }
    public boolean overlaps(double x,double y,double w,double h){
        // Defer property request to target shape
        return target == null ? super.overlaps(x, y, w, h) : target.overlaps(x, y, w, h);
    }
    public Handle getHandle(double coord){
        // Defer property request to target shape
        return target == null ? super.getHandle(coord) : target.getHandle(coord);
    }
    public Selection getSelection(){
        // Defer property request to target shape; none without a target
        NodeRealizer t = getTarget();
        // Unlike the other accessors, this returns null rather than the group's own selection when
        // there is no target.
        return (t == null ? null : t.getSelection());
    }
    /**
     * Draws the group by drawing its target, or itself if there is no target.
     */
    protected void paint(Graphics2D g) {
        if (this.target == null)
            super.paint(g);
        else
            // Paint the real shape
            this.target.paint(g);
    }
    /**
     * Draws the outline of the target, or of this group if there is no target.
     */
    public void paintOutline(Graphics2D g){
        if (this.target == null)
            super.paintOutline(g);
        else
            // Outline nested target
            this.target.paintOutline(g);
    }
    /**
     * Draws the given layer of the target, or of this group if there is no target.
     */
    public void paintLayer(Graphics2D g, byte layer){
            if (this.target == null)
                super.paintLayer(g, layer);
            else
                this.target.paintLayer(g, layer);
    }
    /**
     * Draws the target at the given layer, or this group if there is no target.
     */
    public void paintAtLayer(Graphics2D g, byte layer){
        if (this.target == null)
            super.paintAtLayer(g, layer);
        else
            this.target.paintAtLayer(g, layer);
    }
    public void paintOverlay(Graphics2D g) {
        if (this.target == null)
            super.paintOverlay(g);
        else
            // Paint the real shape
            this.target.paintOverlay(g);
    }
    /**
     * Draws the highlight of the target, or of this group if there is no target.
     */
    public void paintHighlight(Graphics2D g){
        if (this.target == null)
            super.paintHighlight(g);
        else
            // Highlight nested target
            this.target.paintHighlight(g);
    }
    /**
     * Draws the background of the target, or of this group if there is no target.
     */
    public void paintBackground(Graphics2D g){
        if (this.target == null)
            super.paintBackground(g);
        else
            // Paint the nested shape's background
            this.target.paintBackground(g);
    }
    /**
     * Lays out the target, or this group if there is no target.
     */
    public void layout(){
        if (target == null)
            super.layout();
        else
            target.layout();
    }
    public void writeState(ObjectOutputStream oos) throws IOException {
        // Stays -1, for "no target", unless a child is identical to the target. The stream
        // therefore always carries an index.
        int targetIndex = -1;
        // Write the format tag
        oos.writeByte(0);
        // The order written here (format tag 0, base state, child count, each child's class name
        // and state, target index) must match readState exactly.
        super.writeState(oos);
        // Write the children
        oos.writeInt(children.size());
        for (int i = 0; i < children.size(); i++) {
            NodeRealizer child = (NodeRealizer) children.get(i);
            // Write the encoded class name, followed by the child's state
            String name = ClassNames.encodeName(child.getClass().getName());
            oos.writeObject(name);
            child.writeState(oos);
            // Identity comparison; the first child that is the target is not necessarily at index
            // 0.
            if (child == target)
                targetIndex = i;
        }
        // Write the index of the target shape
        oos.writeInt(targetIndex);
    }
    public void readState(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        byte stamp;
        int count;
        // Any format tag other than 0 is rejected before anything else is read. The exception
        // carries the expected and the found value.
        if ((stamp = ois.readByte()) != 0)
            throw new FormatException((byte) 0, stamp);
        super.readState(ois);
        // A count of 0 skips the loop. The trailing target index is then read: -1 leaves the group
        // without a target, any other index must be less than the number of children read.
        count = ois.readInt();
        for (int i = 0; i < count; i++) {
            // The stream must hold a String here; anything else raises ClassCastException.
            String className = (String) ois.readObject();
            try
            {
                // Instantiate the child from its encoded class name
                Class childClass = Class.forName(ClassNames.decodeName(className), false,
                        ShapeGroup.class.getClassLoader());
                // forName was called with initialization off, so the named class's static
                // initializer has not run yet. This check keeps classes that are not NodeRealizers
                // from being instantiated.
                if (!NodeRealizer.class.isAssignableFrom(childClass))
                    throw new IOException("Not a NodeRealizer: " + childClass.getName());
                // Needs an accessible no-argument constructor. Any exception thrown by the
                // constructor itself propagates unwrapped.
                NodeRealizer child = (NodeRealizer) childClass.newInstance();
                // Read the child's state while it is bound to our node
                child.applyRealizer(getNode());
                child.readState(ois);
                // Each child is bound to the group's node only while its state is read. After the
                // loop only the target is rebound, through setTarget and applyRealizer.
                child.applyRealizer(null);
                // Add the child to this group
                addChild(child);
            }
            catch (InstantiationException ex) {
                // Only the message is kept, so callers see an IOException rather than the
                // reflection exception type.
                throw new IOException(ex.getMessage());
            }
            catch (IllegalAccessException ex) {
                throw new IOException(ex.getMessage());
            }
        }
        // set target from index
        int targetIndex = ois.readInt();
        setTarget(targetIndex < 0 ? null : getChild(targetIndex));
    }
 }

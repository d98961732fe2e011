package app.canvas;

import render.HitTester;
import render.NodePainter;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A node realizer that paints through a {@link NodePainter} (plain in full detail, shadowed when
 * painted quickly) and hit-tests through it if it is a {@link HitTester}. It also carries the name
 * of its configuration, user data and named style properties.
 */
public class BaseNode extends NodeRealizer {

    private NodePainter painter;
    private String configuration;
    private Object userData;
    private final Map styleProperties = new LinkedHashMap();

    public BaseNode() {
    }

    public BaseNode(NodePainter painter) {
        this.painter = painter;
    }

    public BaseNode(NodeRealizer r) {
        super(r);
        if (r instanceof BaseNode) {
            BaseNode b = (BaseNode) r;
            painter = b.painter;
            configuration = b.configuration;
            userData = b.userData;
            styleProperties.putAll(b.styleProperties);
        }
    }

    public NodeRealizer wrapShape(NodeRealizer r) {
        return new BaseNode(r);
    }

    public NodePainter getPainter() {
        return painter;
    }

    public void setPainter(NodePainter painter) {
        this.painter = painter;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /** The style properties as Map.Entry items, name to value. */
    public Set getStyleProperties() {
        return Collections.unmodifiableMap(styleProperties).entrySet();
    }

    public void setStyleProperty(String name, Object value) {
        styleProperties.put(name, value);
    }

    protected void paint(Graphics2D g) {
        if (painter == null) {
            super.paint(g);
        } else {
            painter.paintPlain(this, g);
        }
    }

    public void paintOutline(Graphics2D g) {
        if (painter == null) {
            super.paintOutline(g);
        } else {
            painter.paintShadowed(this, g);
        }
    }

    public boolean contains(double x, double y) {
        return painter instanceof HitTester ? ((HitTester) painter).containsPoint(this, x, y) : super.contains(x, y);
    }
}

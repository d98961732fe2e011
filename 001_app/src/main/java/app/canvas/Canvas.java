package app.canvas;

import app.graph.EdgeCursor;
import app.graph.GraphNode;
import app.graph.NodeCursor;
import app.tree.layout.Diagram;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A Swing view of a GraphView. It shows the graph (world coordinates) at a zoom factor around a
 * centre, paints the group nodes, the edges, the other nodes and then its drawables, repaints when
 * the graph asks its views to, and hands its mouse events to its view modes in the order they were
 * added (to an open node editor alone while it is open).
 */
public class Canvas extends JComponent implements Request, ViewContext {

    private final GraphView graph;
    private double zoom = 1;
    // The world point shown at the component's top-left corner.
    private double viewX;
    private double viewY;
    private final List drawables = new ArrayList();
    private final List modes = new ArrayList();
    private final DrawOptions drawOptions = new DrawOptions();
    private final JPanel editorContainer = new JPanel(null);
    private Timer zoomTimer;

    public Canvas(GraphView graph) {
        this.graph = graph;
        graph.addView(this);
        setOpaque(true);
        setBackground(Color.WHITE);
        setFocusable(true);
        // Editors sit in a container of no size: they hold the keyboard focus there, while a
        // ComponentHighlight paints them at their node and a MouseTracker hands them the mouse.
        // A key pressed in an editor repaints the view, as the editor cannot repaint itself there.
        editorContainer.setBounds(0, 0, 0, 0);
        add(editorContainer);
        final KeyListener repainter = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                repaint();
            }

            public void keyTyped(KeyEvent e) {
                repaint();
            }
        };
        editorContainer.addContainerListener(new ContainerListener() {
            public void componentAdded(ContainerEvent e) {
                e.getChild().addKeyListener(repainter);
            }

            public void componentRemoved(ContainerEvent e) {
                e.getChild().removeKeyListener(repainter);
            }
        });
        MouseAdapter dispatcher = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (editorContainer.getComponentCount() == 0) {
                    requestFocusInWindow();
                }
                EditorBase[] m = modes();
                for (int i = 0; i < m.length; i++) {
                    m[i].mousePressed(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                EditorBase[] m = modes();
                for (int i = 0; i < m.length; i++) {
                    m[i].mouseReleased(e);
                }
            }

            public void mouseClicked(MouseEvent e) {
                EditorBase[] m = modes();
                for (int i = 0; i < m.length; i++) {
                    m[i].mouseClicked(e);
                }
            }

            public void mouseDragged(MouseEvent e) {
                EditorBase[] m = modes();
                for (int i = 0; i < m.length; i++) {
                    m[i].mouseDragged(e);
                }
            }

            public void mouseMoved(MouseEvent e) {
                EditorBase[] m = modes();
                for (int i = 0; i < m.length; i++) {
                    m[i].mouseMoved(e);
                }
            }

            // The wheel scrolls the view, sideways with shift held.
            public void mouseWheelMoved(MouseWheelEvent e) {
                double step = 40 * e.getPreciseWheelRotation() / zoom;
                Point2D c = getCenter();
                if (e.isShiftDown()) {
                    setCenter(c.getX() + step, c.getY());
                } else {
                    setCenter(c.getX(), c.getY() + step);
                }
            }
        };
        addMouseListener(dispatcher);
        addMouseMotionListener(dispatcher);
        addMouseWheelListener(dispatcher);
    }

    public GraphView getGraph() {
        return graph;
    }

    public Canvas getCanvas() {
        return this;
    }

    /** The component that hosts renderer components while they paint. */
    public Container getCanvasComponent() {
        return this;
    }

    /** The container that holds the component of an open editor. */
    public Container getEditorContainer() {
        return editorContainer;
    }

    // ---- view modes

    /** Adds a mode, which then gets the mouse events, and activates it. */
    public void addViewMode(EditorBase mode) {
        modes.add(mode);
        mode.view = this;
        mode.setActive(true);
    }

    public void removeViewMode(EditorBase mode) {
        if (modes.remove(mode)) {
            mode.setActive(false);
        }
    }

    // While a node editor is open, it alone gets the mouse.
    private EditorBase[] modes() {
        for (int i = 0; i < modes.size(); i++) {
            if (modes.get(i) instanceof NodeEditor && ((NodeEditor) modes.get(i)).isEditing()) {
                return new EditorBase[] {(EditorBase) modes.get(i)};
            }
        }
        return (EditorBase[]) modes.toArray(new EditorBase[modes.size()]);
    }

    /** Ends an open node editor, keeping its value if it can. */
    public void finishEditing() {
        EditorBase[] m = modes();
        for (int i = 0; i < m.length; i++) {
            if (m[i] instanceof NodeEditor && ((NodeEditor) m[i]).isEditing()) {
                NodeEditor editor = (NodeEditor) m[i];
                if (!editor.stopEditing()) {
                    editor.cancelEditing();
                }
            }
        }
    }

    // ---- drawables: painted over the graph, in world coordinates

    public void addDrawable(BoundedPainter drawable) {
        drawables.add(drawable);
        repaint();
    }

    public void removeDrawable(BoundedPainter drawable) {
        drawables.remove(drawable);
        repaint();
    }

    public Cursor getViewCursor() {
        return getCursor();
    }

    public void setViewCursor(Cursor cursor) {
        setCursor(cursor);
    }

    // ---- zoom and world coordinates

    public double getZoom() {
        return zoom;
    }

    /** Zooms around the centre. */
    public void setZoom(double zoom) {
        Point2D c = getCenter();
        this.zoom = zoom;
        setCenter(c.getX(), c.getY());
    }

    /** The world point shown in the middle of the view. */
    public Point2D getCenter() {
        return new Point2D.Double(viewX + getWidth() / (2 * zoom), viewY + getHeight() / (2 * zoom));
    }

    public void setCenter(double x, double y) {
        viewX = x - getWidth() / (2 * zoom);
        viewY = y - getHeight() / (2 * zoom);
        repaint();
    }

    /** Shows the given world area as large as the view allows, centred. */
    public void zoomToArea(double x, double y, double width, double height) {
        if (width > 0 && height > 0 && getWidth() > 0 && getHeight() > 0) {
            zoom = Math.min(getWidth() / width, getHeight() / height);
        }
        setCenter(x + width / 2, y + height / 2);
    }

    /** Zooms to the factor around the centre, at once or in a short animation. */
    public void zoomTo(final double newZoom, final Point2D newCenter, boolean animated) {
        if (zoomTimer != null) {
            zoomTimer.stop();
            zoomTimer = null;
        }
        if (!animated) {
            zoom = newZoom;
            setCenter(newCenter.getX(), newCenter.getY());
            return;
        }
        final double z0 = zoom;
        final Point2D c0 = getCenter();
        final int frames = 10;
        zoomTimer = new Timer(25, null);
        zoomTimer.addActionListener(new ActionListener() {
            private int frame;

            public void actionPerformed(ActionEvent e) {
                double t = (double) ++frame / frames;
                zoom = z0 * Math.pow(newZoom / z0, t);
                setCenter(c0.getX() + t * (newCenter.getX() - c0.getX()), c0.getY() + t * (newCenter.getY() - c0.getY()));
                if (frame == frames) {
                    ((Timer) e.getSource()).stop();
                }
            }
        });
        zoomTimer.start();
    }

    public double toWorldX(int x) {
        return viewX + x / zoom;
    }

    public double toWorldY(int y) {
        return viewY + y / zoom;
    }

    // ---- repainting

    public DrawOptions getDrawOptions() {
        return drawOptions;
    }

    public void update() {
        repaint();
    }

    public void update(double x, double y, double width, double height) {
        repaintWorldRect(x, y, width, height);
    }

    public void updateView() {
        repaint();
    }

    public void refreshView() {
        repaint();
    }

    /** Repaints the view over the given world area, or all of it while the options say so. */
    public void repaintWorldRect(double x, double y, double width, double height) {
        if (drawOptions.isPaintAll()) {
            repaint();
            return;
        }
        int left = (int) Math.floor((x - viewX) * zoom);
        int top = (int) Math.floor((y - viewY) * zoom);
        int right = (int) Math.ceil((x + width - viewX) * zoom);
        int bottom = (int) Math.ceil((y + height - viewY) * zoom);
        repaint(left, top, right - left + 1, bottom - top + 1);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.scale(zoom, zoom);
            g2.translate(-viewX, -viewY);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderHints.RENDER_HINT_KEY, new RenderHint(this, false, true));
            List nodes = paintOrder();
            int n = 0;
            Diagram diagram = graph.getDiagram();
            for (; diagram != null && n < nodes.size() && diagram.isGroup((GraphNode) nodes.get(n)); n++) {
                graph.getRealizer((GraphNode) nodes.get(n)).paint(g2);
            }
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                graph.getEdgeRealizer(ec.edge()).paint(g2);
            }
            for (; n < nodes.size(); n++) {
                graph.getRealizer((GraphNode) nodes.get(n)).paint(g2);
            }
            for (int i = 0; i < drawables.size(); i++) {
                ((BoundedPainter) drawables.get(i)).paint(g2);
            }
        } finally {
            g2.dispose();
        }
    }

    /**
     * The nodes from the bottom up: with a Diagram, its group nodes first (outer groups before the
     * groups inside them), then the other nodes; each in node order.
     */
    List paintOrder() {
        List nodes = new ArrayList();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            nodes.add(nc.node());
        }
        final Diagram diagram = graph.getDiagram();
        if (diagram != null) {
            Collections.sort(nodes, new Comparator() {
                public int compare(Object a, Object b) {
                    return Integer.compare(rank((GraphNode) a), rank((GraphNode) b));
                }

                private int rank(GraphNode node) {
                    return diagram.isGroup(node) ? diagram.getDepth(node) : Integer.MAX_VALUE;
                }
            });
        }
        return nodes;
    }

    /** How the view repaints. */
    public static class DrawOptions {

        private boolean paintAll;

        /** Whether a repaint of a region repaints the whole view. */
        public boolean isPaintAll() {
            return paintAll;
        }

        public void setPaintAll(boolean paintAll) {
            this.paintAll = paintAll;
        }
    }
}

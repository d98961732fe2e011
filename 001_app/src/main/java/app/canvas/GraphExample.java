package app.canvas;

import app.diagram.ArrowType;
import app.graph.ArrowMap;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.GraphNode;
import app.graph.ItemCursor;
import app.graph.NodeCursor;
import app.tree.layout.GraphFiles;
import diagram.layout.tiers.TierLayouter;
import diagram.util.Converter;
import diagram.util.Factory;
import layout.chains.LayoutBlock;
import layout.chains.LayoutLine;
import layout.chains.LayoutNode;
import layout.chains.RowLayouter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The graph library's example: a window with a Canvas on a small graph.
 * <ul>
 * <li>Drag a box from empty space to select the nodes and bends in it (shift adds to the
 * selection); press on a node or bend to select it, drag to move what is selected.</li>
 * <li>Double-click a node to edit its label: Enter or a press elsewhere keeps the text, Escape
 * drops it.</li>
 * <li>Drag the only selected bend of an edge around its end nodes to choose the arrow sides; the
 * edge's label shows them.</li>
 * <li>Mode &gt; Zoom: drag a box to zoom to it; the mouse wheel scrolls.</li>
 * <li>Align: align and distribute the selected nodes.</li>
 * </ul>
 */
public class GraphExample {

    final GraphView graph;
    final Canvas canvas;
    final JMenuBar menuBar = new JMenuBar();
    private EditorBase[] modes = new EditorBase[0];

    /** Shows the graph of the file named by the first argument (key/value or GraphML), else a sample. */
    public static void main(final String[] args) throws IOException {
        final GraphView graph = args.length > 0 ? new GraphView() : sampleGraph();
        if (args.length > 0) {
            GraphFiles.load(graph, args[0]);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new GraphExample(graph).show();
            }
        });
    }

    /** Five labelled nodes and five edges, each with one bend. */
    static GraphView sampleGraph() {
        GraphView graph = new GraphView();
        GraphNode a = graph.createNode(100, 100, 80, 40, "A");
        GraphNode b = graph.createNode(320, 80, 80, 40, "B");
        GraphNode c = graph.createNode(540, 160, 80, 40, "C");
        GraphNode d = graph.createNode(160, 320, 80, 40, "D");
        GraphNode e = graph.createNode(440, 360, 80, 40, "E");
        GraphNode[][] pairs = {{a, b}, {b, c}, {a, d}, {d, e}, {c, e}};
        for (int i = 0; i < pairs.length; i++) {
            Edge edge = graph.addEdge(pairs[i][0], pairs[i][1]);
            NodeRealizer s = graph.getRealizer(pairs[i][0]);
            NodeRealizer t = graph.getRealizer(pairs[i][1]);
            graph.getEdgeRealizer(edge).appendBend((s.getCenterX() + t.getCenterX()) / 2 + 20,
                    (s.getCenterY() + t.getCenterY()) / 2 - 20);
        }
        return graph;
    }

    GraphExample(final GraphView graph) {
        this.graph = graph;
        canvas = new Canvas(graph);
        canvas.setPreferredSize(new Dimension(700, 480));

        ArrowMap labels = new EdgeMap() {
            public Object get(Object node) {
                return graph.getNodeLabelText((GraphNode) node);
            }

            public void set(Object node, Object value) {
                graph.setNodeLabelText((GraphNode) node, String.valueOf(value));
            }
        };
        final ArrowMap sourceArrows = new EdgeMap();
        final ArrowMap targetArrows = new EdgeMap();
        EdgeArrowSelector arrows = new EdgeArrowSelector(sourceArrows, targetArrows) {
            protected void onEdgeChanged(Edge edge) {
                graph.setEdgeLabelText(edge, side(sourceArrows.get(edge)) + " > " + side(targetArrows.get(edge)));
            }
        };
        final EditorBase[] editing = {new NodeEditor(new LabelEditor(), labels), arrows, new SelectionTool()};
        ZoomTool zoom = new ZoomTool();
        zoom.setZoomEnabled(true);
        final EditorBase[] zooming = {zoom};
        useModes(editing);

        addMenu("Mode", new Action[] {
            new AbstractAction("Select and edit") {
                public void actionPerformed(ActionEvent e) {
                    useModes(editing);
                }
            },
            new AbstractAction("Zoom") {
                public void actionPerformed(ActionEvent e) {
                    useModes(zooming);
                }
            },
            new AbstractAction("Show whole graph") {
                public void actionPerformed(ActionEvent e) {
                    Rectangle r = graph.getBoundingBox();
                    r.grow(20, 20);
                    canvas.zoomToArea(r.x, r.y, r.width, r.height);
                }
            },
        });
        addMenu("Align", new AlignmentActions().createActions());
        addMenu("Layout", new Action[] {
            new AbstractAction("Rows of three") {
                public void actionPerformed(ActionEvent e) {
                    layoutInRows(canvas, graph, 3);
                }
            },
        });
    }

    /**
     * Places the graph's nodes, in their order, in rows of {@code columns} cells, lays the graph
     * out with a {@link RowLayouter} over the core layouter and plays the result on the request.
     */
    static void layoutInRows(Request request, GraphView graph, int columns) {
        LayoutBlock block = new LayoutBlock((graph.nodeCount() + columns - 1) / columns, columns);
        for (ItemCursor ic = block.getNodes().cursor(); ic.ok(); ic.next()) {
            ((LayoutNode) ic.current()).setLeftBorder(15);
            ((LayoutNode) ic.current()).setRightBorder(15);
        }
        for (ItemCursor ic = block.getLines().cursor(); ic.ok(); ic.next()) {
            ((LayoutLine) ic.current()).setTopBorder(15);
            ((LayoutLine) ic.current()).setBottomBorder(15);
        }
        EdgeMap cells = Factory.createMap();
        int i = 0;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next(), i++) {
            cells.set(nc.node(), block.getCell(i / columns, i % columns));
        }
        graph.addDataProvider(LayoutBlock.BLOCK_KEY, Converter.toProvider(block));
        graph.addDataProvider(LayoutBlock.CELL_KEY, cells);
        RowLayouter layouter = new RowLayouter();
        layouter.setCoreLayouter(new TierLayouter());
        new LoadingController().execute(request, graph, layouter, true, null, null);
    }

    /** Adds a menu of the actions to the window's menu bar. */
    JMenu addMenu(String title, Action[] actions) {
        JMenu menu = new JMenu(title);
        for (int i = 0; i < actions.length; i++) {
            menu.add(actions[i]);
        }
        menuBar.add(menu);
        return menu;
    }

    /** Makes these the view modes that get the mouse. */
    void useModes(EditorBase[] next) {
        canvas.finishEditing();
        for (int i = 0; i < modes.length; i++) {
            canvas.removeViewMode(modes[i]);
        }
        modes = next;
        for (int i = 0; i < modes.length; i++) {
            canvas.addViewMode(modes[i]);
        }
    }

    void show() {
        JFrame frame = new JFrame("Graph example");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setJMenuBar(menuBar);
        frame.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane(GraphFiles.createTree(graph)), canvas));
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    static String side(Object arrow) {
        ArrowType t = (ArrowType) arrow;
        if (t == null || t.isNone()) {
            return "none";
        }
        return t.isTop() ? "top" : t.isBottom() ? "bottom" : t.isRight() ? "right" : "left";
    }

    /** Edits a node's label in a text field; Enter keeps the text, Escape drops it. */
    static class LabelEditor extends AbstractCellEditor implements CellEditor {

        private final JTextField field = new JTextField();

        LabelEditor() {
            field.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                }
            });
            field.getInputMap().put(KeyStroke.getKeyStroke("ESCAPE"), "cancel");
            field.getActionMap().put("cancel", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    cancelCellEditing();
                }
            });
        }

        public Object getCellEditorValue() {
            return field.getText();
        }

        public JComponent getNodeCellEditorComponent(Canvas view, NodeRealizer realizer, Object value,
                                                     boolean selected) {
            field.setText(value == null ? "" : value.toString());
            field.selectAll();
            return field;
        }
    }
}

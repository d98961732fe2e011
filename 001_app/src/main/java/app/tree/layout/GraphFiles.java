package app.tree.layout;

import a.d.b.b.ParseException;
import app.canvas.GraphView;
import app.graph.GraphLoader;
import graphml.input.DomGraphmlReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Entry points for a program showing graphs: loading a file into a view with its hierarchy, and a
 * tree of that hierarchy.
 */
public final class GraphFiles {

    private GraphFiles() {
    }

    /**
     * Loads a {@code .graphml} file through the GraphML creation plug-ins, any other file or URL as
     * the nested key/value format, into the view; the view gets a {@link Diagram} if it has none.
     */
    public static Diagram load(GraphView view, String path) throws IOException {
        Diagram diagram = diagramOf(view);
        if (path.toLowerCase().endsWith(".graphml")) {
            try (InputStream in = new FileInputStream(path)) {
                new DomGraphmlReader().read(view, in);
            } catch (ParseException e) {
                throw new IOException(path + ": " + e.getMessage(), e);
            }
        } else {
            new GraphLoader().load(view, path);
        }
        return diagram;
    }

    /** A tree of the view's hierarchy, its selection bound to the view's. */
    public static ObjectTree createTree(GraphView view) {
        return new ObjectTree(diagramOf(view));
    }

    /** The view's diagram; a new one if it has none. */
    private static Diagram diagramOf(GraphView view) {
        Diagram diagram = Diagram.forGraph(view);
        return diagram != null ? diagram : new Diagram(view);
    }
}

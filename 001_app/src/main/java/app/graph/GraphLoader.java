package app.graph;

import app.canvas.GraphView;
import app.graph.attr.Attributes2;
import app.graph.attr.GraphContext;
import app.graph.attr.GraphDefaults;
import app.graph.attr.RenderHints;
import app.tree.layout.Diagram;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the nested key/value graph format into a GraphView:
 * {@code graph [ node [ id 1 label "A" graphics [ x 10 y 10 ] ] edge [ source 1 target 1 ] ]}.
 * A value is an integer, a real, a quoted string or a bracketed section; {@code #} starts a comment
 * line. The scanner sends the sections and values to a {@link RenderHints} graph handler; nodes that
 * name a group by {@code gid} are nested in it when the view has a {@link Diagram}.
 */
public class GraphLoader {

    /** Loads from a URL, or from a file when the text is no URL. */
    public void load(GraphView view, String url) throws IOException {
        InputStream in;
        try {
            in = new URL(url).openStream();
        } catch (MalformedURLException e) {
            in = new FileInputStream(url);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            load(view, reader);
        }
    }

    public void load(GraphView view, Reader in) throws IOException {
        GraphContext context = new GraphContext();
        Attributes2 root = new Attributes2();
        root.putChild("graph", new RenderHints().create(view, context));
        scan(new PushbackReader(in), root);
        Diagram diagram = Diagram.forGraph(view);
        for (Iterator it = context.nodeSets.entrySet().iterator(); it.hasNext() && diagram != null; ) {
            Map.Entry set = (Map.Entry) it.next();
            for (Iterator g = context.graphs.iterator(); g.hasNext(); ) {
                GraphNode group = (GraphNode) ((GraphDefaults) g.next()).getNodeMap().get(set.getKey());
                for (Iterator n = ((NodeSet) set.getValue()).iterator(); n.hasNext() && group != null; ) {
                    GraphNode node = (GraphNode) n.next();
                    if (node.getGraph() == group.getGraph() && node != group) {
                        diagram.setParentNode(node, group);
                    }
                }
            }
        }
    }

    private static void scan(PushbackReader in, Attributes2 root) throws IOException {
        Deque open = new ArrayDeque();
        String key = null;
        for (String token = next(in); token != null; token = next(in)) {
            if (key == null) {
                if ("]".equals(token)) {
                    if (open.isEmpty()) {
                        throw new IOException("']' without an open section");
                    }
                    root.ascend((String) open.pop());
                } else if (token.startsWith("\"") || "[".equals(token)) {
                    throw new IOException("key expected before " + token);
                } else {
                    key = token;
                }
            } else {
                if ("[".equals(token)) {
                    open.push(key);
                    root.descend(key);
                } else if (token.startsWith("\"")) {
                    root.setStringAttribute(key, token.substring(1));
                } else if ("]".equals(token)) {
                    throw new IOException("no value for " + key);
                } else {
                    root.setNumberAttribute(key, number(token));
                }
                key = null;
            }
        }
        if (key != null) {
            throw new IOException("no value for " + key);
        }
        if (!open.isEmpty()) {
            throw new IOException("unclosed section " + open.peek());
        }
    }

    private static Number number(String token) throws IOException {
        try {
            return token.matches("[-+]?\\d+") ? (Number) Integer.valueOf(token) : Double.valueOf(token);
        } catch (NumberFormatException e) {
            throw new IOException("not a number: " + token);
        }
    }

    /** The next token: "[", "]", a string as '"' and its text, or a word; null at the end. */
    private static String next(PushbackReader in) throws IOException {
        int c = in.read();
        while (c != -1 && (Character.isWhitespace(c) || c == '#')) {
            if (c == '#') {
                while (c != -1 && c != '\n') {
                    c = in.read();
                }
            }
            c = in.read();
        }
        if (c == -1) {
            return null;
        }
        if (c == '[' || c == ']') {
            return String.valueOf((char) c);
        }
        StringBuilder b = new StringBuilder();
        if (c == '"') {
            b.append('"');
            for (c = in.read(); c != '"'; c = in.read()) {
                if (c == -1) {
                    throw new IOException("unclosed string");
                }
                b.append((char) c);
            }
            return b.toString();
        }
        while (c != -1 && !Character.isWhitespace(c) && c != '[' && c != ']' && c != '"') {
            b.append((char) c);
            c = in.read();
        }
        if (c != -1) {
            in.unread(c);
        }
        return b.toString();
    }
}

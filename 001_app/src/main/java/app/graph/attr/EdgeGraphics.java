package app.graph.attr;

import app.canvas.DefaultNode2;
import app.canvas.EdgeEndList;
import app.canvas.Strokes;
import app.graph.ColorUtil;

/**
 * The {@code graphics} section of an edge: its line colour ({@code fill}) and width.
 */
public class EdgeGraphics extends Attributes2 {

    public EdgeEndList getEdgeList() {
        EdgeEndList list = new DefaultNode2();
        if (getString("fill").length() > 0) {
            list.setLineColor(ColorUtil.decode(getString("fill")));
        }
        if (attributes.containsKey("width")) {
            list.setLineStroke(new Strokes((float) getDouble("width"), Strokes.SOLID));
        }
        return list;
    }
}

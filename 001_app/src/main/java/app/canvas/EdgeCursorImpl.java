/*
 * Gives a cursor over bend objects, either an array handed in by this package or every bend of a
 * view collected edge by edge. The order follows the view's edge cursor, and within each edge the
 * bends go in index order. bend() casts the current item.
 */
package app.canvas;

import app.graph.ArrayCursor;
import app.graph.EdgeCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A cursor over bends: those given, or all bends of a view, edge by edge.
 */
public class EdgeCursorImpl extends ArrayCursor implements BendCursor {

    public EdgeCursorImpl(GraphView view) {
        // allBends runs before the superclass constructor stores the array, so the cursor sees the
        // bends that exist at construction; a bend added later is not in that new array.
        super(allBends(view));
    }

    /**
     * EdgeEndList.bends() calls this with a fresh toArray() copy of its bend list.
     */
    EdgeCursorImpl(Object[] bends) {
        super(bends);
    }

    private static Object[] allBends(GraphView view) {
        List all = new ArrayList();
        for (EdgeCursor ec = view.edges(); ec.ok(); ec.next()) {
            EdgeEndList r = view.getEdgeRealizer(ec.edge());
            for (int i = 0; i < r.bendCount(); i++) {
                all.add(r.getEdgeEnd(i));
            }
        }
        return all.toArray();
    }

    public EdgeEnd bend() {
        // A ClassCastException is thrown if the current item is not an EdgeEnd.
        return (EdgeEnd) current();
    }
}

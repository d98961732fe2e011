/*
 * Keeps bends in append order; bends() walks them through an EdgeCursorImpl built from toArray().
 */
package app.canvas;

import app.graph.NodeList2;

/**
 * A list of bends.
 */
public class BendList extends NodeList2 {

    public void append(EdgeEnd bend) {
        add(bend);
    }

    public BendCursor bends() {
        return new EdgeCursorImpl(toArray());
    }
}

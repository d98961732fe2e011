/*
 * Holds a bend point of one edge, with absolute coordinates and a selection flag, and keeps a link
 * to its owning EdgeEndList. Each position change goes through setLocation, and moveBy is built on
 * it. setLocation tells the owner, so the owner's cached path is recomputed on its next use.
 */
package app.canvas;

import app.graph.Edge;

/**
 * A bend of an edge, at an absolute position.
 */
public class EdgeEnd {

    private final EdgeEndList owner;
    private double x;
    private double y;
    private boolean selected;

    EdgeEnd(EdgeEndList owner, double x, double y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }

    public Edge getEdge() {
        return owner.getEdge();
    }

    public EdgeEndList getRealizer() {
        return owner;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
        // Without this call the owner would keep painting and measuring the cached path through
        // the old point.
        owner.updateEndpoints();
    }

    public void moveBy(double dx, double dy) {
        setLocation(x + dx, y + dy);
    }

    public boolean isInBox(double bx, double by, double w, double h) {
        // The box edges count as inside, so a bend at (10, 10) is in the box (0, 0, 10, 10).
        return x >= bx && y >= by && x <= bx + w && y <= by + h;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}

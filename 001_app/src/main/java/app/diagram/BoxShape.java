/*
 * Holds a node's box as four mutable numbers that the setters overwrite directly, with no checks,
 * so a zero or negative size is stored as given.
 */
package app.diagram;

/**
 * A plain node box, by default 30 x 30 at the origin.
 */
public class BoxShape implements NodeShape {

    private double x;
    private double y;
    private double width = 30;
    private double height = 30;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Moves only the corner; width and height stay as they were.
     */
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}

package app.diagram;

/**
 * The absolute box of a node.
 */
public interface NodeShape {

    double getX();

    double getY();

    double getWidth();

    double getHeight();

    void setLocation(double x, double y);

    void setSize(double width, double height);
}

package layout.chains;

/**
 * A lane for the core layouter: the nodes mapped to it under {@code TierKeys.CHAIN_KEY} are placed
 * side by side within it. The layouter writes the lane's x and width.
 */
public class ChainLayout {

    private final Object id;
    private boolean resizable;
    private double minimumWidth;
    private double leftBorder;
    private double rightBorder;
    private Object style;
    private double x;
    private double width;

    public ChainLayout(Object id) {
        this.id = id;
    }

    public Object getId() {
        return id;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public double getMinimumWidth() {
        return minimumWidth;
    }

    public void setMinimumWidth(double minimumWidth) {
        this.minimumWidth = minimumWidth;
    }

    public double getLeftBorder() {
        return leftBorder;
    }

    /** The space kept free at the lane's left side: its left border. */
    public double getLeftInset() {
        return leftBorder;
    }

    public void setLeftBorder(double leftBorder) {
        this.leftBorder = leftBorder;
    }

    public double getRightBorder() {
        return rightBorder;
    }

    public void setRightBorder(double rightBorder) {
        this.rightBorder = rightBorder;
    }

    public void setStyle(Object style) {
        this.style = style;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}

/*
 * Holds one column of a LayoutBlock: its position number plus the x, width, minimum width, left
 * and right borders, data and style, and orders columns by that number so they can be sorted. The
 * setters store values as given.
 */
package layout.chains;

/**
 * A column of a {@link LayoutBlock}; columns order by their index.
 */
public class LayoutNode implements Comparable {

    /**
     * Package-private so that LayoutBlock.clean can renumber it; LayoutBlock.isDirty compares it
     * with the column's place in the block's list.
     */
    int index;
    private double x;
    private double width;
    private double minimumWidth;
    private double leftBorder;
    private double rightBorder;
    private Object data;
    private Object style;

    /**
     * Only code in this package can build columns; LayoutBlock's constructor numbers them 0 to
     * nodeCount - 1.
     */
    LayoutNode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Casts its argument, so comparing with anything but a LayoutNode throws ClassCastException;
     * with stale indices, columns sort by their old positions until LayoutBlock.clean runs.
     */
    public int compareTo(Object o) {
        return Integer.compare(index, ((LayoutNode) o).index);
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

    public double getMinimumWidth() {
        return minimumWidth;
    }

    public void setMinimumWidth(double minimumWidth) {
        this.minimumWidth = minimumWidth;
    }

    public double getLeftBorder() {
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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getStyle() {
        return style;
    }

    public void setStyle(Object style) {
        this.style = style;
    }
}

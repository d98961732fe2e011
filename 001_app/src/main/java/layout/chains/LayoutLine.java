/*
 * Holds one row of a LayoutBlock: its position number plus the y, height, minimum height, top and
 * bottom borders, data and style that callers read and write through plain accessors, with no
 * checks on any value.
 */
package layout.chains;

/**
 * A row of a {@link LayoutBlock}.
 */
public class LayoutLine {

    /**
     * Package-private so that LayoutBlock.clean can renumber it; LayoutBlock.isDirty reports true
     * once this differs from the row's position in the block's list.
     */
    int index;
    private double y;
    private double height;
    private double minimumHeight;
    private double topBorder;
    private double bottomBorder;
    private Object data;
    private Object style;

    /**
     * Only code in this package can build rows; LayoutBlock's constructor numbers them 0 to
     * lineCount - 1.
     */
    LayoutLine(int index) {
        this.index = index;
    }

    /**
     * Can be out of date after rows are moved or removed, until LayoutBlock.clean runs.
     */
    public int getIndex() {
        return index;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getMinimumHeight() {
        return minimumHeight;
    }

    public void setMinimumHeight(double minimumHeight) {
        this.minimumHeight = minimumHeight;
    }

    public double getTopBorder() {
        return topBorder;
    }

    public void setTopBorder(double topBorder) {
        this.topBorder = topBorder;
    }

    public double getBottomBorder() {
        return bottomBorder;
    }

    public void setBottomBorder(double bottomBorder) {
        this.bottomBorder = bottomBorder;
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

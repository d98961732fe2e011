package app.canvas;

/**
 * An item with its own selection state.
 */
public interface SelectableItem {

    void setSelected(boolean selected);

    boolean isSelected();
}

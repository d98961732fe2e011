package app.canvas.layout;

/**
 * A node realizer whose layout can take its labels into account.
 */
public interface LabelLayout {

    void setConsiderLabels(boolean considerLabels);

    boolean isConsiderLabels();
}

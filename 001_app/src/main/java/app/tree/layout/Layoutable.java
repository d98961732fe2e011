package app.tree.layout;

import a.geom.Spacing;

/**
 * A node realizer with insets between its border and its content.
 */
public interface Layoutable {

    void setSpacing(Spacing insets);

    Spacing getBorderInsets();
}

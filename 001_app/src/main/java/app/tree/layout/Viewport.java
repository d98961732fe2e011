package app.tree.layout;

import a.geom.Spacing;

import java.awt.geom.Rectangle2D;

/**
 * Controls the automatic resizing of a node and the margin around its
 * contents.
 */
public interface Viewport
{
	/**
	 * Turns automatic resizing on or off.
	 *
	 * @param resizable whether the node is resized automatically
	 */
	void setResizable(boolean resizable);

	/**
	 * Returns whether automatic resizing is in effect.
	 */
	boolean isResizable();

	/**
	 * Returns the bounds of the contents.
	 *
	 * @return The bounds of the contents.
	 */
	Rectangle2D getBounds2D();

	/**
	 * Sets the margin of this node.
	 */
	void setMargin(Spacing newValue);

	/**
	 * Returns the current margin.
	 */
	Spacing getMargin();
}

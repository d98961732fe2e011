/*
 * Forwards margin, resizability and content-bounds calls to the target's viewport, and minimum and
 * maximum size queries to the target's size constraint. Each method first looks up the target,
 * then its viewport or constraint. If either is null, getters return neutral defaults and setters
 * return without effect. No state is kept here beyond the target passed to the superclass.
 */
package app.tree.layout;

import app.canvas.NodeRealizer;
import app.canvas.ShapeGroup;
import app.canvas.SizeConstrained;
import app.geom.Size;
import a.geom.Spacing;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Node that forwards its {@link Viewport} and size constraint calls to its
 * target.
 */
public class DelegatingNode extends ShapeGroup implements
		Viewport, SizeConstrained
{
	public DelegatingNode()
	{
	}

	public DelegatingNode(final NodeRealizer target)
	{
		super(target);
	}

	/**
	 * Wraps t in a new delegating node, so each forwarded call reaches t's viewport and size
	 * constraint.
	 */
	public NodeRealizer wrapShape(final NodeRealizer t)
	{
		return new DelegatingNode(t);
	}

	public Spacing getMargin()
	{
		final NodeRealizer t = getTarget();

		if (t != null)
		{
			final Viewport viewport = t.getViewport();

			if (viewport != null)
				return viewport.getMargin();
		}

		// Fallback when there is no target or viewport: a zero margin on all four sides.
		return new Spacing(0.0, 0.0, 0.0, 0.0);
	}

	public void setMargin(final Insets insets)
	{
		setMargin(new Spacing(insets));
	}

	public void setMargin(final Spacing margin)
	{
		final NodeRealizer t = getTarget();

		// Without a target or viewport, the new margin is dropped silently.
		if (t == null) return;

		final Viewport viewport = t.getViewport();

		if (viewport == null) return;

		viewport.setMargin(margin);
	}

	public boolean isResizable()
	{
		final NodeRealizer t = getTarget();

		if (t != null)
		{
			final Viewport viewport = t.getViewport();

			if (viewport != null) return viewport.isResizable();
		}

		return false;
	}

	public void setResizable(final boolean resizable)
	{
		final NodeRealizer t = getTarget();

		if (t == null) return;

		final Viewport viewport = t.getViewport();

		if (viewport == null) return;

		viewport.setResizable(resizable);
	}

	public Rectangle2D getBounds2D()
	{
		final NodeRealizer t = getTarget();

		if (t != null)
		{
			final Viewport viewport = t.getViewport();

			if (viewport != null) return viewport.getBounds2D();
		}

		// Fallback bounds have a width and height of -1, which Rectangle reports as empty.
		return new Rectangle(0, 0, -1, -1);
	}

	public Size getMinimumSize()
	{
		final NodeRealizer t = getTarget();

		if (t != null)
		{
			final SizeConstrained sizeConstraint = t.getSizeConstraint();

			if (sizeConstraint != null) return sizeConstraint.getMinimumSize();
		}

		return new Size(0.0, 0.0);
	}

	public Size getMaximumSize()
	{
		final NodeRealizer t = getTarget();

		if (t != null)
		{
			final SizeConstrained sizeConstraint = t.getSizeConstraint();

			if (sizeConstraint != null) return sizeConstraint.getMaximumSize();
		}

		// Without a constraint, the maximum is unbounded in both directions, matching the 0 by 0
		// minimum fallback.
		return new Size(Double.MAX_VALUE, Double.MAX_VALUE);
	}

	public static int nodeCount;
}

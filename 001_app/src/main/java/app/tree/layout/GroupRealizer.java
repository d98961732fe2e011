package app.tree.layout;

import app.canvas.NodeRealizer;
import app.canvas.ShapePainter;
import app.canvas.SizeConstrained;
import a.f.a.layout.DefaultLayout;
import app.canvas.GroupRealizerBase;
import a.geom.Spacing;
import app.graph.GraphNode;
import app.io.FormatException;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Resizable node that can fit its size to the bounds reported by a
 * {@link BoundsProvider}, keeping a margin and a padding around them.
 */
public class GroupRealizer extends GroupRealizerBase implements Layoutable
{
	/**
	 * Supplies the content bounds and the margin of a node.
	 */
	public interface BoundsProvider
	{
		Rectangle2D getBounds(NodeRealizer state);

		Spacing getMargin(NodeRealizer state);

		void applyBounds(NodeRealizer state);
	}

	static final class ViewportAdapter implements Viewport
	{
		final GroupRealizer owner;

		public ViewportAdapter(final GroupRealizer owner)
		{
			this.owner = owner;
		}

		public void setResizable(final boolean resizable)
		{
			// Nothing happens when the value is unchanged, so margins are captured only when the
			// flag actually flips.
			if (owner.resizable != resizable)
			{
				// Margins are captured only when resizing is turned on for a node that is not
				// fixed and not blocked. In every other case only the flag changes.
				if (resizable && !owner.isFixed() && !isBlocked())
				{
					final BoundsProvider provider = owner.context.boundsProvider;

					final Rectangle2D bounds = provider.getBounds(owner);

					// Example: bounds x 10 and width 50 give rightEdge 60. A frame at x 0 with
					// width 100 then reaches 40 past it. A frame ending inside the bounds gives 0.
					final double rightEdge = bounds.getX() + bounds.getWidth();
					final double bottomEdge = bounds.getY() + bounds.getHeight();

					/* Stores how far the node reaches beyond the content bounds. */
					owner.rightMargin = owner.frameX + owner.frameWidth > rightEdge
							? owner.frameX + owner.frameWidth - rightEdge
							: 0.0;
					owner.topMargin = owner.frameY < bounds.getY()
							? bounds.getY() - owner.frameY
							: 0.0;
					owner.bottomMargin = owner.frameY + owner.frameHeight > bottomEdge
							? owner.frameY + owner.frameHeight - bottomEdge
							: 0.0;
					owner.leftMargin = owner.frameX < bounds.getX()
							? bounds.getX() - owner.frameX
							: 0.0;

					// The flag is set before applyBounds, so the provider already sees the new
					// value.
					owner.resizable = resizable;

					/* Adjusts the owner-managed area. */
					provider.applyBounds(owner);
				} else
				{
					/* Passes through the resizable property. */
					owner.resizable = resizable;
				}
			}
		}

		public boolean isResizable()
		{
			return owner.isResizable() && !owner.isFixed();
		}

		public Rectangle2D getBounds2D()
		{
			final BoundsProvider provider = owner.context.boundsProvider;

			if (provider == null)
			{
				// With no provider, an empty rectangle (width and height -1) is pushed to the
				// owner as its bounds and then returned.
				final Rectangle2D.Double empty = new Rectangle2D.Double(0.0,
						0.0, -1.0, -1.0);

				owner.setBounds(empty);

				return empty;
			}

			return provider.getBounds(owner);
		}

		public void setMargin(final Spacing margin)
		{
			owner.setMargin(margin);
		}

		public Spacing getMargin()
		{
			final BoundsProvider provider = owner.context.boundsProvider;

			if (provider == null) return new Spacing(0.0, 0.0, 0.0, 0.0);

			return provider.getMargin(owner);
		}

		/**
		 * A node is blocked when it has no graph node, its graph has no diagram, or its state in
		 * the diagram is not enabled.
		 */
		private boolean isBlocked()
		{
			GraphNode node = owner.getNode();

			if (node == null)
				return true;

			final Diagram diagram = findOwner();

			if (diagram == null)
				return true;

			return !diagram.getNodeState(node).isEnabled();
		}

		private Diagram findOwner()
		{
			final GraphNode node = owner.getNode();

			if (node == null)
				return null;

			return Diagram.forGraph(node.getGraph());
		}
	}

	private boolean resizable = true;
	private boolean fixed;

	private boolean expanded;

	private double width = 100;
	private double height = 80;

	private double topMargin;
	private double bottomMargin;
	private double leftMargin;
	private double rightMargin;
	private double paddingTop = 15;
	private double paddingBottom = 15;
	private double paddingLeft = 15;
	private double paddingRight;

	/**
	 * Set while the provider applies bounds. It makes setBounds ignore calls made back into it
	 * during that time.
	 */
	private boolean updating;

	/**
	 * Created lazily while a bounds provider is set.
	 */
	private ViewportAdapter viewport;

	public GroupRealizer()
	{
		paddingRight = 15;

		setResizable(true);
	}

	public GroupRealizer(final NodeRealizer state)
	{
		super(state);

		paddingRight = 15;

		if (state instanceof GroupRealizer)
			copyFrom((GroupRealizer) state);
	}

	protected void copyFrom(final GroupRealizerBase o)
	{
		// Resizing is switched off for the copy. A source that is not a GroupRealizer leaves the copy not
		// resizable.
		setResizable(false);

		super.copyFrom(o);

		if (o instanceof GroupRealizer)
		{
			final GroupRealizer g = (GroupRealizer) o;

			// With a provider set, setMargin and setPadding each apply bounds before width and
			// height are copied.
			setMargin(g.getMargin());
			setPadding(g.getPadding());
			setWidth(g.getWidth());
			setHeight(g.getHeight());
			setFixed(g.isFixed());
			setResizable(g.isResizable());
		}
	}

	/**
	 * The three provider and layout classes share one LayoutHandler; the remaining four share one
	 * Handler. A missing class ends in NoClassDefFoundError.
	 */
	public static Map createHandlerMap()
	{
		Map map = getHandlerTable().createMap();

		final ShapePainter shapePainter = new ShapePainter();

		final Handler handler = new Handler(shapePainter);

		final LayoutHandler layoutHandler = new LayoutHandler();

		/* The handled classes are loaded by name on first use. */
		if (boundsProviderClass == null)
			boundsProviderClass = classForName("app.tree.layout.GroupRealizer$BoundsProvider");
		map.put(boundsProviderClass, layoutHandler);

		if (nodeTClass == null)
			nodeTClass = classForName("a.f.a0$t");
		map.put(nodeTClass, layoutHandler);

		if (nodeGClass == null)
			nodeGClass = classForName("a.f.a0$g");
		map.put(nodeGClass, layoutHandler);

		if (nodeHClass == null)
			nodeHClass = classForName("a.f.a0$h");
		map.put(nodeHClass, handler);

		if (nodeAClass == null)
			nodeAClass = classForName("a.f.a0$a");
		map.put(nodeAClass, handler);

		if (nodeJClass == null)
			nodeJClass = classForName("a.f.a0$j");
		map.put(nodeJClass, handler);

		if (nodeNClass == null)
			nodeNClass = classForName("a.f.a0$n");
		map.put(nodeNClass, handler);

		return map;
	}

	/**
	 * Sets the bounds.
	 *
	 * @param bounds the bounds
	 */
	public void setBounds(final Rectangle2D bounds)
	{
		// Re-entrant calls are dropped entirely, including the super call, so applyBounds cannot
		// recurse through this method.
		if (updating) return;

		if (context.boundsProvider != null)
		{
			// Marks the node so the next getBoundingBox fits it again.
			setExpanded(true);

			try
			{
				updating = true;

				context.boundsProvider.applyBounds(this);
			} finally
			{
				// Cleared in finally so a failing provider does not leave setBounds disabled.
				updating = false;
			}
		}

		super.setBounds(bounds);
	}

	public boolean isResizable()
	{
		return resizable;
	}

	public void setResizable(boolean resizable)
	{
		this.resizable = resizable;
	}

	/**
	 * Returns whether the node keeps a fixed size.
	 *
	 * @return Returns whether the node keeps a fixed size.
	 */
	public boolean isFixed()
	{
		return fixed;
	}

	/**
	 * Returns whether the bounds are fitted to the bounds provider when
	 * they are queried.
	 *
	 * @return Returns whether the bounds are fitted on the next query.
	 */
	public boolean isExpanded()
	{
		return expanded;
	}

	/**
	 * Sets whether the bounds are fitted to the bounds provider when they
	 * are queried.
	 *
	 * @param expanded Whether the bounds are fitted on the next query.
	 */
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	/**
	 * Getter for width property.
	 *
	 * @return Returns the width for the shape.
	 */
	public double getWidth()
	{
		return width;
	}

	/**
	 * Setter for width property.
	 *
	 * @param width The width to use.
	 */
	public void setWidth(double width)
	{
		this.width = width;
	}

	/**
	 * Getter for height property.
	 *
	 * @return Returns the height for the shape.
	 */
	public double getHeight()
	{
		return height;
	}

	/**
	 * Setter for height property.
	 *
	 * @param height The height to use.
	 */
	public void setHeight(double height)
	{
		this.height = height;
	}

	public NodeRealizer wrapShape(final NodeRealizer state)
	{
		return new GroupRealizer(state);
	}

	public void setFixed(final boolean fixed)
	{
		// Setting the same value does nothing and does not repaint.
		if (this.fixed == fixed) return;

		this.fixed = fixed;

		// Fixing grows the stored size to the minimum size, e.g. width 100 with minimum 120
		// becomes 120, then applies it at the current position. Unfixing takes the current frame
		// size.
		if (fixed)
		{
			final SizeConstrained constraint = getSizeConstraint();

			if (constraint != null)
			{
				final double minWidth = constraint.getMinimumSize().getWidth();
				final double minHeight = constraint.getMinimumSize().getHeight();

				/* Enlarges the fixed size to at least the minimum size. */
				if (width < minWidth) width = minWidth;
				if (height < minHeight) height = minHeight;
			}

			super.setFrame(frameX, frameY, width, height);
		} else
		{
			width = frameWidth;
			height = frameHeight;
		}

		// Both branches request a refit on the next bounding box query.
		setExpanded(true);

		repaint();
	}

	/**
	 * Returns the bounds.
	 *
	 * @return Returns the bounds.
	 */
	public Rectangle2D.Double getBoundingBox()
	{
		// The provider is applied on every query while expanded; this method does not clear the
		// flag.
		if (isExpanded() && context.boundsProvider != null)
		{
			context.boundsProvider.applyBounds(this);

			repaint();
		}

		return super.getBoundingBox();
	}

	public Spacing getMargin()
	{
		return new Spacing(topMargin, leftMargin, bottomMargin,
				rightMargin);
	}

	public Spacing getPadding()
	{
		return new Spacing(paddingTop, paddingLeft, paddingBottom,
				paddingRight);
	}

	public static LayoutStrategy createDefaultLayout()
	{
		return new DefaultLayout();
	}

	public Viewport getViewport()
	{
		// The adapter is cached only while a provider is set and is dropped otherwise, so a new
		// provider gets a fresh adapter.
		if (context.boundsProvider != null)
		{
			if (viewport == null)
				viewport = new ViewportAdapter(this);

			return viewport;
		}

		viewport = null;

		return super.getViewport();
	}

	public void setPadding(final Insets padding)
	{
		setPadding(new Spacing(padding));
	}

	public void setPadding(final Spacing padding)
	{
		paddingBottom = padding.bottom;
		paddingTop = padding.top;
		paddingLeft = padding.left;
		paddingRight = padding.right;

		final BoundsProvider provider = context.boundsProvider;

		// New padding takes effect at once when a provider is set.
		if (provider != null) provider.applyBounds(this);
	}

	public void setMargin(final Insets margin)
	{
		setMargin(new Spacing(margin));
	}

	public void setMargin(final Spacing margin)
	{
		topMargin = margin.top;
		bottomMargin = margin.bottom;
		rightMargin = margin.right;
		leftMargin = margin.left;

		final BoundsProvider provider = context.boundsProvider;

		if (provider != null) provider.applyBounds(this);
	}

	public void readState(final ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
		try
		{
			// Only format 0 is read; any other leading byte raises FormatException. Fields must be
			// read in exactly the order writeState writes them.
			switch (in.readByte())
			{
				case 0:
					super.readState(in);

					resizable = in.readBoolean();
					height = in.readDouble();
					width = in.readDouble();
					bottomMargin = in.readDouble();
					leftMargin = in.readDouble();
					topMargin = in.readDouble();
					rightMargin = in.readDouble();
					paddingBottom = in.readDouble();
					paddingLeft = in.readDouble();
					paddingTop = in.readDouble();
					paddingRight = in.readDouble();
					fixed = in.readBoolean();
					break;
				default:
					throw new FormatException();
			}
		} catch (final IOException e)
		{
			throw e;
		}
	}

	public void writeState(final ObjectOutputStream out) throws IOException
	{
		// The format byte comes first and must match the case in readState.
		out.writeByte(0);

		super.writeState(out);

		out.writeBoolean(resizable);
		out.writeDouble(height);
		out.writeDouble(width);
		out.writeDouble(bottomMargin);
		out.writeDouble(leftMargin);
		out.writeDouble(topMargin);
		out.writeDouble(rightMargin);
		out.writeDouble(paddingBottom);
		out.writeDouble(paddingLeft);
		out.writeDouble(paddingTop);
		out.writeDouble(paddingRight);
		out.writeBoolean(fixed);
	}

	/**
	 * Class objects of the handled classes, loaded by name on first use.
	 */
	static Class boundsProviderClass;
	static Class nodeTClass;
	static Class nodeGClass;
	static Class nodeHClass;
	static Class nodeAClass;
	static Class nodeJClass;
	static Class nodeNClass;

	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		} catch (ClassNotFoundException e)
		{
			// Rethrown as an unchecked error so callers need no checked handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static boolean cacheEnabled;
}

/*
 * Renders tree cells through a delegate renderer, replacing any PlaceholderNode value with the
 * configured root label before delegating; all other values and flags pass through unchanged.
 */
package app.tree.layout;

import app.graph.PlaceholderNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * This renderer renders the placeholder node using the root label.
 */
public class NodeCellRenderer implements TreeCellRenderer
{
	private TreeCellRenderer delegate;

	private Object rootLabel;

	public NodeCellRenderer()
	{
		// By default, delegates to a Swing DefaultTreeCellRenderer.
		this(new DefaultTreeCellRenderer());
	}

	public NodeCellRenderer(final TreeCellRenderer delegate)
	{
		this.delegate = delegate;
		this.rootLabel = "Root";
	}

	public Object getRootLabel()
	{
		return rootLabel;
	}

	public void setRootLabel(Object rootLabel)
	{
		this.rootLabel = rootLabel;
	}

	public Component getTreeCellRendererComponent(final JTree tree,
			Object value, final boolean selected, final boolean expanded,
			final boolean isLeaf, final int row, final boolean hasFocus)
	{
		// Only the value passed on changes, so the delegate's own rendering still applies; a null
		// rootLabel is passed through as is.
		if (value instanceof PlaceholderNode) value = rootLabel;

		return delegate.getTreeCellRendererComponent(tree, value, selected,
				expanded, isLeaf, row, hasFocus);
	}

	public static boolean rendererFlag;
}

package app.tree.layout;

import app.canvas.NodeRealizer;
import app.canvas.NodeChangeEvent;
import app.canvas.PropertyListener;
import app.canvas.ShapeGroup;
import app.canvas.TextBearer;
import app.graph.GraphNode;

/**
 * Reports text and realizer changes of nodes to the owning diagram.
 */
public class PropertyChangeHandler implements PropertyListener
{
	/**
	 * Events whose owner graph has no diagram are ignored.
	 */
	public void propertyChange(final NodeChangeEvent e)
	{
		final Diagram diagram = Diagram.forGraph(e.getOwner());

		if (diagram != null)
		{
			GraphNode node = null;
			final String name = e.getPropertyName();

			// Only a "text" change of a TextBearer or a "realizer" change of a GraphNode is
			// reported. Any other property leaves node null, so nothing is fired.
			if (e.getValue() instanceof TextBearer && "text".equals(name))
				node = ((TextBearer) e.getValue()).getNode();
			else if (e.getValue() instanceof GraphNode && "realizer".equals(name))
			{
				node = (GraphNode) e.getValue();

				// Both values are cast without a check, so a realizer event carrying anything
				// other than NodeRealizer values throws ClassCastException here.
				final NodeRealizer oldValue = (NodeRealizer) e.getOldValue();
				final NodeRealizer newValue = (NodeRealizer) e.getNewValue();

				/* A replacement with the same identity is only reported for a ShapeGroup. */
				if (oldValue != null && newValue != null
						&& oldValue.getIdentity().equals(newValue.getIdentity())
						&& !(newValue instanceof ShapeGroup))
					return;
			}

			// One ChangeEdit is fired per event, for the node within its own graph.
			if (node != null)
				diagram.fireChange(new ChangeEdit(diagram, ChangeEdit.CHANGED, node
						.getGraph(), node));
		}
	}

	public static boolean handlerFlag;
}

package app.tree.layout;

import app.canvas.GraphView;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Implements a tree view of a diagram whose selection is bound to the
 * diagram.
 */
public class ObjectTree extends JTree
{
	public ObjectTree(final Diagram diagram)
	{
		this(diagram, new ObjectTreeModel(diagram));
	}

	public ObjectTree(final Diagram diagram, final TreeModel model)
	{
		super(model);

		setLargeModel(true);

		setSelectionModel(new ObjectSelectionModel(diagram));
		setCellRenderer(new NodeCellRenderer());

		// Editing is enabled only for a GraphView graph. The editor gets its own default renderer,
		// not the NodeCellRenderer.
		if (diagram.getGraph() instanceof GraphView)
		{
			setEditable(true);
			setCellEditor(new DefaultTreeCellEditor(this,
					new DefaultTreeCellRenderer()));
		}

		setLargeModel(true);
	}

	/**
	 * Afterwards the tree shows an empty model and a default selection model. Models of other
	 * types are left in place, so a second call changes nothing.
	 */
	public void reset()
	{
		final TreeModel treeModel = getModel();

		if (treeModel instanceof ObjectTreeModel)
		{
			final ObjectTreeModel model = (ObjectTreeModel) getModel();

			/* Detaches the model from the tree before disposing it. */
			setModel(new DefaultTreeModel(null));
			// Disposed only after the tree no longer refers to it.
			model.dispose();
		}

		final TreeSelectionModel selectionModel = getSelectionModel();

		if (selectionModel instanceof ObjectSelectionModel)
		{
			final ObjectSelectionModel model = (ObjectSelectionModel)
					getSelectionModel();

			/* Detaches the selection model from the tree before disposing it. */
			setSelectionModel(new DefaultTreeSelectionModel());

			model.dispose();
		}
	}

	public static boolean treeFlag;
}

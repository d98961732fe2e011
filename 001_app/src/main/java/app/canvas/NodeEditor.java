/*
 * Runs in-place editing of graph nodes. A double click or editNode looks up the node's CellEditor,
 * mounts its component in the view's editor container at the node's position, and routes mouse
 * events to a MouseTracker while it is shown. The editor's own stop or cancel notification,
 * received through EditorListener, is what tears a session down; stopping first writes the editor
 * value into the value store. Mouse presses outside the edited node and permanent focus moving
 * elsewhere in the same window both try to stop and fall back to cancel. A non-null cellEditor
 * marks an open session.
 */
package app.canvas;

import java.applet.Applet;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import app.graph.ArrowMap;
import app.graph.GraphNode;
import app.graph.NodeMap;
import diagram.util.Converter;

/**
 * Lets the view edit node values with cell editors. The cell editor of a
 * node is looked up in a {@link NodeMap}; the node values are read from and
 * written to an {@link ArrowMap}. Editing is started by
 * {@link #editNode(GraphNode, EventObject)}, for instance on a double click.
 *
 * While an editor is shown, a {@link MouseTracker} is installed that
 * receives the mouse events.
 */
public class NodeEditor extends EditorBase {

    /**
     * May be null, in which case getEditor finds no editor and no node can be edited.
     */
    private final NodeMap nodeMap;
    private final ArrowMap valueStore;

    private CellEditor cellEditor;
    /**
     * Supplies the edited node and the geometry used to place the editor.
     */
    private NodeRealizer editingState;

    private JComponent editorComponent;
    private final CellEditorListener editorListener = new EditorListener();

    private MouseTracker mouseHandler;
    private ComponentHighlight highlight;

    /**
     * Created on the first install and removed on uninstall, so at most one is registered with the
     * focus manager at a time.
     */
    private PropertyChangeListener focusListener;

    /**
     * Adapts the single editor into a NodeMap through Converter.toProvider and delegates to the
     * map-based constructor.
     */
    public NodeEditor(CellEditor editor, ArrowMap values){
        this(Converter.toProvider(editor), values);
    }

    public NodeEditor(NodeMap map, ArrowMap values){
        nodeMap = map;
        valueStore = values;
    }

    public boolean editNode(GraphNode node, EventObject event){
        if (hasEditorFor(node)) {
            // A session whose editor refuses to stop blocks the new edit; unlike startEditing, no
            // cancel is attempted here.
            if (isEditing() && !stopEditing()) return false;

            // PROCEED EDITING
            NodeRealizer realizer = getGraph().getRealizer(node);
            CellEditor editor = getEditor(node);

            if (editor != null) {
                // A null event marks a programmatic start and skips the editability check.
                if (event != null && !editor.isCellEditable(event)) return false;
                else startEditing(realizer, editor);

                boolean consumed = true;
                if (event instanceof MouseEvent) {
                    // The tracker is created during startEditing, after this click was dispatched,
                    // so the click that opened the editor is replayed to it.
                    if (((MouseEvent) event).getID() == MouseEvent.MOUSE_CLICKED &&
                            mouseHandler != null && isEditing()){
                        // NOTIFY MOUSE HANDLER ABOUT
                        // THIS VERY FIRST CLICK
                        mouseHandler.mouseClicked((MouseEvent) event);
                    }
                }
                return consumed;
             }
        }
        return false;
    }
    
    public boolean hasEditorFor(GraphNode node){
        return getEditor(node) != null;
    }

    /**
     * Used only when no tracker is installed: a double click on a node starts editing; otherwise,
     * while editing, the focus is checked and a press off the edited node ends the session.
     */
    private void dispatchMouse(MouseEvent event){
        if (!isEditing()){
            if (isDoubleClick(event)){
                NodeLocation loc = getHitInfo(event);
                if (loc.getNode() == null) return;
                editNode(loc.getNode(),event);
                return;
            }
        } else {
            cancelIfFocusLeft(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        }
        if (!isEditing()) return;
        if (event.getID() == MouseEvent.MOUSE_PRESSED){
            GraphNode n = getHitInfo(event).getNode();
            // Stopping is tried first so the value is committed; if the editor refuses, for
            // example on invalid input, cancelling discards it.
            if (n == null || n != editingState.getNode()){
                // a press outside the edited node ends the editing
                if (!stopEditing()) cancelEditing();
            }
        }
    }

    public Object getValue(GraphNode node){
        return valueStore.get(node);
    }

    public void setValue(GraphNode node, Object value){
        valueStore.set(node,value);
    }

    protected boolean isDoubleClick(MouseEvent event){
        if (event.getID() != MouseEvent.MOUSE_CLICKED) return false;
        return event.getClickCount() == 2;
    }

    public CellEditor getEditor(GraphNode node){
        Object object = nodeMap != null ? nodeMap.get(node) : null;
        // Map entries that are not CellEditors count as no editor.
        return object instanceof CellEditor ? (CellEditor)object : null;
    }

    public boolean isEditing(){
        return cellEditor != null;
    }

    public void startEditing(NodeRealizer state, CellEditor editor){
        if (isEditing()){
            // If the old editor neither stops nor cancels, the session stays open and the
            // following check returns without starting the new one.
            if (!stopEditing())
                cancelEditing();
        }
        if (isEditing())
            return;

        cellEditor = editor;
        editingState = state;
        // The listener must be registered before the component is shown, since only the editor's
        // stop or cancel notification ends the session.
        editor.addCellEditorListener(editorListener);
        installEditor(
                editor.getNodeCellEditorComponent(view,state, getValue(state.getNode()),state.isSelected()),
                state);
    }

    public CellEditor getCellEditor(){
        return cellEditor;
    }

    public GraphNode getEditingNode(){
        return editingState == null ? null : editingState.getNode();
    }

    public void cancelEditing(){
        if (cellEditor == null) return;
        // This only asks the editor; the state is cleared once the editor fires editingCanceled
        // back through EditorListener.
        cellEditor.cancelCellEditing();
    }

    public boolean stopEditing(){
        // Having nothing to edit counts as a successful stop, so callers may go ahead.
        if (cellEditor == null) return true;
        return cellEditor.stopCellEditing();
    }
    
    protected void cancelEditingState(){
        if (cellEditor == null) return;
        cellEditor.removeCellEditorListener(editorListener);
        uninstallEditor();
        cellEditor = null;
        afterEditing();
    }

    protected void onEditingStopped(){
        if (cellEditor == null) return;
        // The value is written before uninstalling, using the node from editingState.
        setValue(editingState.getNode(),cellEditor.getCellEditorValue());
        cellEditor.removeCellEditorListener(editorListener);
        uninstallEditor();
        cellEditor = null;
        afterEditing();
    }

    public void mouseMoved(MouseEvent event){
        if (mouseHandler == null) return;
        mouseHandler.mouseMoved(event);
    }

    /**
     * Runs after the tracker has handled the event; only MOUSE_PRESSED events can end the session,
     * so drag and release events pass through.
     */
    private void checkEditingSelection(MouseEvent event){
        if (event.getID() == MouseEvent.MOUSE_PRESSED){
            GraphNode n = getHitInfo(event).getNode();
            if (n == null || n != editingState.getNode()){
                // a press outside the edited node ends the editing
                if (!stopEditing()) cancelEditing();
            }
        }
    }

    /**
     * While an editor is shown, every mouse event goes to the tracker first; dispatchMouse only
     * sees events when none is installed.
     */
    public void mouseReleased(MouseEvent event){
        if (mouseHandler != null) {
            mouseHandler.mouseReleased(event);
            checkEditingSelection(event);
            return;
        }
        dispatchMouse(event);
    }

    public void mouseDragged(MouseEvent event){
        if (mouseHandler != null) {
            mouseHandler.mouseDragged(event);
            checkEditingSelection(event);
            return;
        }
        dispatchMouse(event);
    }

    public void mousePressed(MouseEvent event){
        if (mouseHandler != null) {
            mouseHandler.mousePressed(event);
            checkEditingSelection(event);
            return;
        }
        dispatchMouse(event);
    }

    public void mouseClicked(MouseEvent event){
        if (mouseHandler != null) {
            mouseHandler.mouseClicked(event);
            checkEditingSelection(event);
            return;
        }
        dispatchMouse(event);
    }

    protected void installEditor(JComponent editor, NodeRealizer realizer){
        // Focus traversal out of the editor leads back to the canvas component.
        if (editor.getNextFocusableComponent() == null)
            editor.setNextFocusableComponent(view.getCanvasComponent());
        view.getEditorContainer().add(editor);
        editorComponent = editor;
        
        MouseTracker handler = new MouseTracker();
        setChild(handler, null, null, null);
        mouseHandler = handler;
        // The editor itself sits at (0,0) in its container; the node position, e.g. x=100, y=40,
        // lives only in this translation, which the tracker and the highlight share.
        AffineTransform canvasToEditorTransform = AffineTransform.getTranslateInstance(
                realizer.getX(), realizer.getY());
        handler.attach(editor, canvasToEditorTransform);

        highlight = new ComponentHighlight(view, editor, canvasToEditorTransform);
        view.addDrawable(highlight);

        // The casts truncate, so a width of 80.9 gives 80 pixels.
        editor.setBounds(0, 0, (int)realizer.getWidth(), (int)realizer.getHeight());
        editor.validate();
        editor.requestFocusInWindow();
        editor.repaint();

        if (focusListener == null){
            KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            focusListener = new FocusChangeListener(manager);
            manager.addPropertyChangeListener( "permanentFocusOwner", focusListener);
        }
    }

    protected void uninstallEditor(){
        // The focus listener is removed first, so focus changes caused by removing the component
        // do not call back into cancelIfFocusLeft while cellEditor is still set.
        if (focusListener != null){
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(
                    "permanentFocusOwner",focusListener);
            focusListener = null;
        }

        // A null editorComponent means nothing is installed, so the tracker and the highlight are
        // only touched when one was set up.
        if (editorComponent != null){
            mouseHandler.dispose();
            view.getEditorContainer().remove(editorComponent);
            view.removeDrawable(highlight);
            view.getCanvasComponent().repaint();
            mouseHandler = null;
        }
        editorComponent = null;
    }

    // Ends the editing when the focus moves to another component
    // of the view's top-level window outside the editor container.
    private void cancelIfFocusLeft(Component focusOwner){
        // Climbs from the focus owner: reaching the editor container means focus is inside the
        // editor, so editing goes on. Reaching a Window or a parentless Applet first ends editing
        // only if that top-level is the view's own root; focus in another window, or a null owner,
        // leaves the session open.
        if (!isEditing()) return;
        Component c = focusOwner;
        while (c != null && c != view.getEditorContainer()){
            if (c instanceof Window || (c instanceof Applet && c.getParent() == null)){
                if (c == SwingUtilities.getRoot(view)){
                    if (!stopEditing()) cancelEditing();
                    return;
                }
                return;
            }
            c = c.getParent();
        }
    }

    class FocusChangeListener implements PropertyChangeListener{

        private final KeyboardFocusManager focusManager;

        public FocusChangeListener(KeyboardFocusManager manager) {
            focusManager = manager;
        }

        /**
         * Reacts to changes of the permanent focus owner only, so temporary focus changes do not
         * end editing.
         */
        public void propertyChange(PropertyChangeEvent evt){
            cancelIfFocusLeft(
                    focusManager.getPermanentFocusOwner());
        }
    }

    /**
     * Bridges the cell editor's notifications to the commit and discard paths.
     */
    final class EditorListener implements CellEditorListener {

        public void editingStopped(ChangeEvent changeEvent) {
            onEditingStopped();
        }

        public void editingCanceled(ChangeEvent changeEvent) {
            cancelEditingState();
        }
    }

}

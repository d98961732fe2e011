/*
 * A property change event whose source is the GraphView and which also carries one extra value
 * object; getOwner casts the source back to GraphView, so the constructor requires a view.
 */
package app.canvas;

import java.beans.PropertyChangeEvent;

public class NodeChangeEvent extends PropertyChangeEvent{

    private Object value;

    public NodeChangeEvent(GraphView view, Object value,
                           String property, Object oldState, Object newState) {
        super(view, property, oldState, newState);
        this.value = value;
    }
    
    public GraphView getOwner(){
        return (GraphView)getSource();
    }
    
    public Object getValue () {
        return value;
    }

    public String getPropertyName () {
        return super.getPropertyName();
    }

}

package app.graph.attr;

import app.canvas.LinkHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@code LabelGraphics} section of an edge: its {@code text} goes to the label.
 */
public class LabelStyle extends Attributes2 {

    /** The next section collects into a new map, so the one handed out by getWrapped stays as it is. */
    public void resetLabel() {
        attributes = new HashMap();
    }

    public void loadAttributes(Map values) {
        attributes = values;
    }

    public void applyTo(LinkHandle label) {
        if (attributes.containsKey("text")) {
            label.setText(getString("text"));
        }
    }
}

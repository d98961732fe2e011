package a.d.b.b;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the port constraints of edges from GraphML data elements.
 */
public interface PortConstraintHandler {

    /** Whether the key element declares data this handler reads. */
    boolean isPortConstraint(Element key);

    ContentFlags getFlags();

    /** Reads one data element of the current object. */
    void parsePortConstraints(ReadContext context, Node data) throws ParseException;

    /** Called once when the whole document has been read. */
    void finish(ReadContext context) throws ParseException;
}

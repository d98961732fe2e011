/*
 * Builds the elements a realizer writer opens as a tree of name, attribute map and child list, and
 * writes that tree to the stream writer in one pass. A stack of open elements tracks nesting:
 * startElement links a new element under the top one and pushes it, attribute calls fill the top
 * one, and endElement pops it. Each start needs a matching end. Attributes or ends with nothing
 * open fail with an IOException.
 */
package app.graph.attr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * A {@link Marker} writing XML through an XMLStreamWriter. An element is held until it ends, since
 * a writer may still add attributes after nested elements; the outermost element's end writes it.
 * A null attribute value is left out.
 */
public class XmlMarker implements Marker {

    private static final class Element {
        final String name;
        /**
         * Insertion order keeps attributes in the order written. Writing a name again replaces its
         * value but keeps its first position.
         */
        final Map attributes = new LinkedHashMap();
        final List children = new ArrayList();

        Element(String name) {
            this.name = name;
        }
    }

    private final XMLStreamWriter out;
    private final List open = new ArrayList();

    public XmlMarker(XMLStreamWriter out) {
        this.out = out;
    }

    private Element current() throws IOException {
        if (open.isEmpty()) {
            throw new IOException("no open element");
        }
        return (Element) open.get(open.size() - 1);
    }

    public void writeAttribute(String name, String value) throws IOException {
        if (value != null) {
            current().attributes.put(name, value);
        }
    }

    public void writeAttribute(String name, double value) throws IOException {
        // Numbers and booleans are stored in their Java string forms, so a double one is written
        // as 1.0.
        writeAttribute(name, Double.toString(value));
    }

    public void writeAttribute(String name, int value) throws IOException {
        writeAttribute(name, Integer.toString(value));
    }

    public void writeAttribute(String name, boolean value) throws IOException {
        writeAttribute(name, Boolean.toString(value));
    }

    public void startElement(String name) throws IOException {
        Element e = new Element(name);
        if (!open.isEmpty()) {
            current().children.add(e);
        }
        open.add(e);
    }

    public void endElement() throws IOException {
        Element e = current();
        // Popping before the check means only the outermost element's end, which empties the
        // stack, writes output; inner ends just close their level.
        open.remove(open.size() - 1);
        if (open.isEmpty()) {
            try {
                write(e);
                out.flush();
            } catch (XMLStreamException ex) {
                // Stream errors are wrapped so callers see only the IOException that Marker
                // declares.
                throw new IOException(ex);
            }
        }
    }

    private void write(Element e) throws XMLStreamException {
        out.writeStartElement(e.name);
        for (Iterator it = e.attributes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry a = (Map.Entry) it.next();
            out.writeAttribute((String) a.getKey(), (String) a.getValue());
        }
        for (Iterator it = e.children.iterator(); it.hasNext(); ) {
            write((Element) it.next());
        }
        out.writeEndElement();
    }
}

/*
 * Turns realizers into XML through a Marker over a StAX writer and parses the text back with DOM,
 * so each check reads attributes as strings. The first case covers the geometry, shape type,
 * colours, stroke and shadow of a ShapeBase. The second covers a BaseNode whose configuration,
 * style property and missing fill are written. The last case covers the top border inset of a
 * default GroupRealizer.
 */
package app.graph.attr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.canvas.BaseNode;
import app.canvas.NodeRealizer;
import app.canvas.ShapeBase;
import app.canvas.ShapePainter;
import app.canvas.Strokes;
import app.tree.layout.GroupRealizer;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ShapeNodeWriterTest {

  /** Writes the realizer into a node element and parses it back. */
  private static Element write(NodeRealizer r) throws Exception {
    // Opens a node element, lets ShapeNodeWriter fill it and closes it, then reparses the buffered
    // text as UTF-8. The root element handed back is that node element.
    StringWriter text = new StringWriter();
    XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(text);
    Marker marker = new XmlMarker(xml);
    marker.startElement("node");
    new ShapeNodeWriter().writeNode(r, marker);
    marker.endElement();
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
  }

  @Test
  void writesShapeStyleAndInsets() throws Exception {
    ShapeBase shape = new ShapeBase(ShapePainter.ELLIPSE);
    shape.setBounds(5, 6, 40, 30);
    shape.setFillColor(Color.RED);
    shape.setStroke(new Strokes(3, Strokes.DASHED));
    shape.setShadow(Color.GRAY, 2, 0);
    Element e = write(shape);
    // Geometry is written as doubles, so 5 becomes "5.0", while the outline width below is an
    // integer, "3".
    assertEquals("5.0", e.getAttribute("x"));
    assertEquals("30.0", e.getAttribute("h"));
    assertEquals("ellipse", e.getAttribute("type"));
    // Colours come out as upper-case hex; the outline was never set and is written as black.
    assertEquals("#FF0000", e.getAttribute("fill"));
    assertEquals("#000000", e.getAttribute("outline"));
    assertEquals("3", e.getAttribute("outlineWidth"));
    assertEquals("dashed", e.getAttribute("outlineStyle"));
    assertEquals("#808080", e.getAttribute("dropShadowColor"));
    // With no second fill colour, the attribute is left out altogether rather than written empty.
    assertFalse(e.hasAttribute("fill2"));

    // style properties are nested elements; the fill and outline still reach the node element
    BaseNode base = new BaseNode();
    base.setConfiguration("round");
    base.setStyleProperty("corner", Integer.valueOf(4));
    // Clearing the fill turns into hasFill="false" on the node element.
    base.setFillColor(null);
    e = write(base);
    assertEquals("round", e.getAttribute("customconfiguration"));
    // The property value is split into its name, the fully qualified class of the value, and the
    // value as text.
    Element prop = (Element) e.getElementsByTagName("property").item(0);
    assertEquals("corner", prop.getAttribute("name"));
    assertEquals("java.lang.Integer", prop.getAttribute("valueClass"));
    assertEquals("4", prop.getAttribute("value"));
    assertEquals("false", e.getAttribute("hasFill"));

    // a group realizer's border insets are its padding
    assertEquals("15.0", write(new GroupRealizer()).getAttribute("topBorderInset"));
  }
}

/*
 * Writes a node realizer's state as attributes and nested elements through a Marker. writeNode
 * always writes position and size first, then picks at most one of three type branches: ShapeBase
 * (shape name and shadow), ImageNode (image location) or BaseNode (configuration, group settings,
 * user data and style properties). After that it writes fill, outline and stroke attributes, and
 * layout insets taken from the realizer or from a ShapeGroup's target. getShapeName turns the
 * shape's byte code into the name written as "type".
 */
package app.graph.attr;

import app.util.Log;
import app.util.SerializerRegistry;
import app.util.ValueSerializer;
import app.canvas.BaseNode;
import app.canvas.ImageNode;
import app.canvas.ShapeBase;
import app.canvas.ShapeGroup;
import app.canvas.NodeRealizer;
import app.canvas.Strokes;
import app.tree.layout.Layoutable;
import app.tree.layout.LayoutNode;
import app.canvas.layout.LabelLayout;
import a.geom.Spacing;
import app.graph.ColorUtil;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stateless writer; each call works only on the realizer and Marker it is given.
 */
public class ShapeNodeWriter implements RealizerWriter
{
    /**
     * The node must be a NodeRealizer, since the cast throws ClassCastException for any other
     * object.
     */
    public void writeNode(Object node, Marker writer) throws IOException
    {
        NodeRealizer nr = (NodeRealizer) node;
        writer.writeAttribute("x", nr.getX());
        writer.writeAttribute("y", nr.getY());
        writer.writeAttribute("w", nr.getWidth());
        writer.writeAttribute("h", nr.getHeight());

        // The branches are tested in order and exclude each other, so a realizer that is a
        // ShapeBase never gets image or BaseNode attributes, even if it is also one of those
        // types.
        if (nr instanceof ShapeBase)
        {
            ShapeBase sn = (ShapeBase) nr;
            writer.writeAttribute("type", getShapeName(sn.getShapeType()));

            Color c = sn.getShadowColor();

            // the shadow is only written when it is actually offset
            if (c != null && (sn.getShadowOffsetX() != 0 || sn.getShadowOffsetY() != 0))
            {
                // Color, shadow offsets and the shape type are only written in the ShapeBase
                // branch.
                writer.writeAttribute("dropShadowColor", ColorUtil.encode(sn.getShadowColor()));
                writer.writeAttribute("dropShadowOffsetX", sn.getShadowOffsetX());
                writer.writeAttribute("dropShadowOffsetY", sn.getShadowOffsetY());
            }
        }
        else if (nr instanceof ImageNode)
        {
            ImageNode in = (ImageNode) nr;

            // Without an image location nothing image-related is written. "alphaImage" is only
            // written when true, so a missing attribute means false.
            if (in.getImageLocation() != null)
            {
                writer.writeAttribute("image", in.getImageLocation().toString());

                if (in.isAlphaImageUsed())
                {
                    writer.writeAttribute("alphaImage", true);
                }
            }
        }
        else if (nr instanceof BaseNode)
        {
            BaseNode bn = (BaseNode) nr;

            writer.writeAttribute("customconfiguration", bn.getConfiguration());

            // Group settings are only reached for a LayoutNode that is also a BaseNode and not a
            // ShapeBase or ImageNode.
            if (nr instanceof LayoutNode)
            {
                LayoutNode ln = (LayoutNode) nr;
                writer.writeAttribute("group", true);

                writer.writeAttribute("autoResize", ln.isAutoResize());

                // A closed node's current size is its closed size, so it is read from
                // getHeight/getWidth. An open node reports its stored closed size instead. For
                // example, an open 200x150 group with closed size 80x30 writes closedHeight 30 and
                // closedWidth 80.
                if (ln.isClosed())
                {
                    writer.writeAttribute("closedHeight", ln.getHeight());
                    writer.writeAttribute("closedWidth", ln.getWidth());
                }
                else
                {
                    writer.writeAttribute("closedHeight", ln.getClosedHeight());
                    writer.writeAttribute("closedWidth", ln.getClosedWidth());
                }

                // Each inset group is written as all four sides or not at all, depending on
                // whether the Spacing is null.
                Spacing im = ln.getBorderInsets();

                if (im != null)
                {
                    writer.writeAttribute("borderInsetBottom", im.bottom);
                    writer.writeAttribute("borderInsetLeft", im.left);
                    writer.writeAttribute("borderInsetTop", im.top);
                    writer.writeAttribute("borderInsetRight", im.right);
                }

                im = ln.getMinimalInsets();

                if (im != null)
                {
                    writer.writeAttribute("minimalInsetBottom", im.bottom);
                    writer.writeAttribute("minimalInsetLeft", im.left);
                    writer.writeAttribute("minimalInsetTop", im.top);
                    writer.writeAttribute("minimalInsetRight", im.right);
                }

                writer.writeAttribute("closed", ln.isClosed());
            }


            // Serializing happens before either attribute is written, so a failure leaves out both
            // "userdataclass" and "userdata". The exception is only logged and writing goes on.
            if (bn.getUserData() != null)
            {
                try
                {
                    String s = SerializerRegistry.getInstance().serialize(bn.getUserData(), bn.getUserData().getClass());
                    writer.writeAttribute("userdataclass", bn.getUserData().getClass().getName());
                    writer.writeAttribute("userdata", s);
                }
                catch (Exception ex)
                {
                    Log.error("Could not write userdata " + bn.getUserData() + " " + ex);
                }
            }

            // Entries are cast to Map.Entry with String keys. An empty set writes no
            // "styleproperties" element at all.
            Set props = bn.getStyleProperties();

            if (props.size() > 0)
            {
                writer.startElement("styleproperties");
                for (Iterator iter = props.iterator(); iter.hasNext(); )
                {
                    // Each property element is opened before its name is written and closed at the
                    // end of the loop body, even when the value is null or cannot be serialized.
                    // In those cases the element holds only the name.
                    writer.startElement("property");
                    Map.Entry element = (Map.Entry) iter.next();

                    writer.writeAttribute("name", (String) element.getKey());

                    if (element.getValue() != null)
                    {
                        Object value = element.getValue();

                        // A registered ValueSerializer takes priority and writes "valueClass" plus
                        // "value". Otherwise an Externalizable value goes through BinarySerializer
                        // as "binaryValue" with no class attribute. Any other value is only
                        // logged.
                        ValueSerializer ss = SerializerRegistry.getInstance().getSerializer(value.getClass());

                        if (ss != null)
                        {
                            writer.writeAttribute("valueClass", value.getClass().getName());
                            writer.writeAttribute("value", ss.serialize(value, value.getClass()));
                        }
                        // maybe there is a binary serializer defined
                        else if (value instanceof Externalizable)
                        {
                            String sv =
                                BinarySerializer.getInstance().serialize(value, value.getClass());

                            writer.writeAttribute("binaryValue", sv);
                        }
                        else
                        {
                            Log.error("Could not write style properties " + value);
                        }

                    } // if element != null

                    writer.endElement();
                }
                writer.endElement();
            }
        }

        // A null fill is recorded explicitly as hasFill=false. A null second fill color is simply
        // omitted.
        Color c = nr.getFillColor();

        if (c != null)
        {
            writer.writeAttribute("fill", ColorUtil.encode(nr.getFillColor()));
        }
        else
        {
            writer.writeAttribute("hasFill", false);
        }

        c = nr.getFillColor2();

        if (c != null)
        {
            writer.writeAttribute("fill2", ColorUtil.encode(nr.getFillColor2()));
        }

        c = nr.getLineColor();

        if (c != null)
        {
            writer.writeAttribute("outline", ColorUtil.encode(nr.getLineColor()));
        }
        else
        {
            writer.writeAttribute("hasOutline", false);
        }

        Strokes st = nr.getLineStroke();

        // Only a width other than the default 1.0 is written, and it is truncated to an int, so
        // 2.7 is written as 2.
        if (st.getLineWidth() != 1.0f)
        {
            writer.writeAttribute("outlineWidth", (int) st.getLineWidth());
        }

        // The line style is written by name only when it differs from SOLID.
        if (st.getLineStyle() != Strokes.SOLID)
        {
            writer.writeAttribute("outlineStyle", LineStyleNames.getName(st.getLineStyle()));
        }

        // For a ShapeGroup, the layout attributes below come from its target rather than from the
        // group itself.
        Object child = nr;

        if (nr instanceof ShapeGroup)
        {
            child = ((ShapeGroup) nr).getTarget();
        }

        if (child instanceof Layoutable)
        {
            // The insets are written without a null check, unlike the group insets above.
            Spacing insets = ((Layoutable) child).getBorderInsets();

            writer.writeAttribute("topBorderInset", insets.top);
            writer.writeAttribute("bottomBorderInset", insets.bottom);
            writer.writeAttribute("leftBorderInset", insets.left);
            writer.writeAttribute("rightBorderInset", insets.right);
        }

        if (child instanceof LabelLayout)
        {
            LabelLayout ln = (LabelLayout) child;

            // Because it is written only when true, "considerLabels" always appears with the value
            // true.
            if (ln.isConsiderLabels())
            {
                writer.writeAttribute("considerLabels", ln.isConsiderLabels());
            }
        }
    }

    // maps a shape type code to its written name; unknown codes become "rectangle"
    public static String getShapeName(byte shape)
    {
        // Codes 1 through 10 each map to a distinct name. For example, 8 gives "diamond" and 0
        // falls to the default.
        switch (shape)
        {
            case 2:
                return "ellipse";
            case 6:
                return "rectangle3d";
            case 8:
                return "diamond";
            case 4:
                return "hexagon";
            case 7:
                return "octagon";
            case 3:
                return "parallelogram";
            case 1:
                return "roundrectangle";
            case 9:
                return "trapezoid";
            case 10:
                return "trapezoid2";
            case 5:
                return "triangle";
            default:
                return "rectangle";
        }
    }

    public static int instanceCount;
    
    
}

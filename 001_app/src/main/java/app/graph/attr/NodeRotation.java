package app.graph.attr;

/**
 * The {@code graphics} section of a node. A width or height it does not give is read as
 * {@link #defaultSize} when that is set: the marker value that {@link GraphDefaults} replaces.
 */
public class NodeRotation extends Attributes2 {

    public Double defaultSize;
}

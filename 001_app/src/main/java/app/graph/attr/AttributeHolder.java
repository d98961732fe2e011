package app.graph.attr;

/**
 * A receiver of the sections and key/value attributes of the nested graph format.
 */
public interface AttributeHolder {
}

package a.d.b.b;

/**
 * The kind of GraphML element whose content a handler reads.
 */
public enum ContentFlags {
    EDGE
}

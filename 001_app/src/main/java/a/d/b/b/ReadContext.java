package a.d.b.b;

import app.graph.PlaceholderNode;

import java.util.Collection;

/**
 * What a GraphML reader tells its plug-ins about the element being read.
 */
public interface ReadContext {

    /** The graph that new elements go into. */
    PlaceholderNode getGraph();

    /** The reader's object of the given class (such as the creation properties, {@link CreationProperties}), or null. */
    Object lookup(Class type);

    /** The objects being read, innermost first: the current object, then the enclosing node, and so on. */
    Collection getObjectStack();

    Object getCurrentObject();
}

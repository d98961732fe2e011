package app.graph.attr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the sections of one load share: the graph handlers of nested graphs by their node's id, the
 * node sets by group id, and the handlers of all graphs read.
 */
public class GraphContext {

    public Map attributesById = new HashMap();
    public Map nodeSets = new HashMap();
    public List graphs = new ArrayList();
}

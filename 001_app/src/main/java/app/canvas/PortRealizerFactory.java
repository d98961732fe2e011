package app.canvas;

import a.d.b.PortPlacement;

/**
 * The placement of an edge end as the GraphML plug-ins hand it on: an offset from the node's
 * centre, like the edge realizer's {@link Port}.
 */
public class PortRealizerFactory extends Port implements PortPlacement {

    /** The node's centre. */
    public PortRealizerFactory() {
    }

    public PortRealizerFactory(Port port) {
        super(port);
    }

    public static PortRealizerFactory sourcePortOf(EdgeEndList realizer) {
        return new PortRealizerFactory(realizer.getSourcePort());
    }

    public static PortRealizerFactory targetPortOf(EdgeEndList realizer) {
        return new PortRealizerFactory(realizer.getTargetPort());
    }
}

package diagram.layout.grouping;

/**
 * Data provider keys of node grouping: whether a node is a group, its parent's id, its own id.
 */
public final class LayoutKeys {

    private LayoutKeys() {
    }

    public static final Object GROUP_KEY = "diagram.layout.grouping.GROUP";

    public static final Object PARENT_ID_KEY = "diagram.layout.grouping.PARENT_ID";

    public static final Object NODE_ID_KEY = "diagram.layout.grouping.NODE_ID";
}

package app.canvas;

/**
 * The default edge realizer: a polyline through the bends.
 */
public class DefaultNode2 extends EdgeEndList {

    public DefaultNode2() {
    }

    public DefaultNode2(EdgeEndList r) {
        super(r);
    }

    public EdgeEndList createCopy() {
        return new DefaultNode2(this);
    }
}

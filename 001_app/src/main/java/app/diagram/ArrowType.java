package app.diagram;

/**
 * The side of its node an edge end must leave from: a mask of 1 (top, north), 2 (bottom, south),
 * 4 (right, east) and 8 (left, west), 0 for any side, and whether the constraint is strong.
 */
public final class ArrowType {

    private final byte sides;
    private final boolean strong;

    private ArrowType(byte sides, boolean strong) {
        this.sides = sides;
        this.strong = strong;
    }

    /** A weak constraint. */
    public static ArrowType of(byte sides) {
        return create(sides, false);
    }

    public static ArrowType create(byte sides, boolean strong) {
        return new ArrowType(sides, strong);
    }

    public boolean isNone() {
        return sides == 0;
    }

    public boolean isTop() {
        return (sides & 1) != 0;
    }

    public boolean isBottom() {
        return (sides & 2) != 0;
    }

    public boolean isRight() {
        return (sides & 4) != 0;
    }

    public boolean isLeft() {
        return (sides & 8) != 0;
    }

    public boolean equals(Object o) {
        return o instanceof ArrowType && ((ArrowType) o).sides == sides && ((ArrowType) o).strong == strong;
    }

    public int hashCode() {
        return strong ? -sides - 1 : sides;
    }
}

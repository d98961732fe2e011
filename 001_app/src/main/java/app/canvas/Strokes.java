package app.canvas;

import java.awt.BasicStroke;

/**
 * A line stroke of a given width and style: 0 solid, 1 dashed, 2 dotted, 3 dash-dotted.
 */
public class Strokes extends BasicStroke {

    public static final byte SOLID = 0;
    public static final byte DASHED = 1;
    public static final byte DOTTED = 2;
    public static final byte DASH_DOT = 3;

    private static final float[][] PATTERNS = {null, {6, 4}, {1, 3}, {6, 3, 1, 3}};

    /** The default line: solid, 1 wide. */
    public static final Strokes line = new Strokes(1, SOLID);
    /** The frame around highlighted items. */
    public static final Strokes highlight = new Strokes(1, DASHED);

    private final byte style;

    public Strokes(float width, byte style) {
        super(width, CAP_SQUARE, JOIN_MITER, 10, scaled(PATTERNS[style], width), 0);
        this.style = style;
    }

    private static float[] scaled(float[] pattern, float width) {
        if (pattern == null) {
            return null;
        }
        float[] a = new float[pattern.length];
        for (int i = 0; i < a.length; i++) {
            a[i] = pattern[i] * Math.max(width, 1);
        }
        return a;
    }

    public byte getLineStyle() {
        return style;
    }
}

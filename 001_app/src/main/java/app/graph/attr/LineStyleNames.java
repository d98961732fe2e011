package app.graph.attr;

/**
 * The written names of the line styles of {@link app.canvas.Strokes}.
 */
public final class LineStyleNames {

    private static final String[] NAMES = {"line", "dashed", "dotted", "dashed_dotted"};

    private LineStyleNames() {
    }

    public static String getName(byte style) {
        return NAMES[style];
    }
}

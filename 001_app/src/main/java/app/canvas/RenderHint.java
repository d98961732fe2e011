package app.canvas;

/**
 * How a Canvas wants its graph painted; put into the graphics under
 * {@link RenderHints#RENDER_HINT_KEY}.
 */
public class RenderHint {

    private final Paintable paintable;
    private final boolean antialiasingSuppressed;
    private final boolean gradients;

    public RenderHint(Paintable paintable, boolean antialiasingSuppressed, boolean gradients) {
        this.paintable = paintable;
        this.antialiasingSuppressed = antialiasingSuppressed;
        this.gradients = gradients;
    }

    /** The view being painted. */
    public Paintable getPaintable() {
        return paintable;
    }

    public boolean isAntialiasingSuppressed() {
        return antialiasingSuppressed;
    }

    /** Whether painters may fill with gradients. */
    public boolean isGradientEnabled() {
        return gradients;
    }
}

package app.canvas;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Reads the {@link RenderHint} of a graphics context.
 */
public final class RenderHints {

    public static final RenderingHints.Key RENDER_HINT_KEY = new RenderingHints.Key(0x52484b) {
        public boolean isCompatibleValue(Object value) {
            return value == null || value instanceof RenderHint;
        }
    };

    private RenderHints() {
    }

    public static RenderHint getRenderHint(Graphics2D gfx) {
        return (RenderHint) gfx.getRenderingHint(RENDER_HINT_KEY);
    }

    /** Whether gradients are enabled; they are off unless a hint turns them on. */
    public static boolean isEnabled(Graphics2D gfx) {
        RenderHint hint = getRenderHint(gfx);
        return hint != null && hint.isGradientEnabled();
    }
}

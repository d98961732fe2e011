package app.canvas;

import java.awt.geom.Rectangle2D;

/**
 * Objects shared by all painting code, which runs on the event thread: the shadow renderer and
 * scratch rectangles that are overwritten by each use.
 */
public final class RenderServices {

    private static final RenderServices INSTANCE = new RenderServices();

    public final ShadowDefaults shadowRenderer = new ShadowDefaults();
    public final Rectangle2D.Double scratchRect = new Rectangle2D.Double();
    public final Rectangle2D.Double rect = new Rectangle2D.Double();

    private RenderServices() {
    }

    public static RenderServices getInstance() {
        return INSTANCE;
    }
}

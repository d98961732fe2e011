package app.canvas;

import java.net.URL;

/**
 * A node realizer that shows an image.
 */
public abstract class ImageNode extends NodeRealizer {

    /** Where the image is loaded from, or null. */
    public abstract URL getImageLocation();

    /** Whether the image's alpha channel is painted. */
    public abstract boolean isAlphaImageUsed();
}

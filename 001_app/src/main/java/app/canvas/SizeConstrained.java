package app.canvas;

import app.geom.Size;

/**
 * The smallest and largest size a node may take.
 */
public interface SizeConstrained {

    Size getMinimumSize();

    Size getMaximumSize();
}

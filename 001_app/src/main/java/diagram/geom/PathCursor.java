/*
 * An ItemCursor whose current item can also be read as a GeometryUtil.
 */
package diagram.geom;

import app.geom.GeometryUtil;
import app.graph.ItemCursor;

public interface PathCursor extends ItemCursor {

    GeometryUtil point();
}

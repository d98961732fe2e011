package app.canvas;

import app.diagram.SnapContext;
import app.diagram.SnapQuery;
import app.geom.GeometryUtil;
import app.graph.Edge;
import app.graph.NodeMap;
import diagram.util.DefaultMap;
import java.awt.geom.Point2D;

/**
 * Maps each edge to a snapper that clips moved edge points
 * against the shape of one of the edge's nodes.
 */
public class SnapPointMapper extends DefaultMap implements NodeMap
{
  private SnapResolver snapper;

  /**
   * Creates a new instance of SnapPointMapper
   */
  public SnapPointMapper(GraphView graph, boolean wrap)
  {
    this(graph, true, wrap);
  }

  public SnapPointMapper(GraphView graph, boolean clip, boolean wrap)
  {
    try
    {
      if (graph == null) throw new NullPointerException();
    }
    catch(NullPointerException ne) {throw ne;}
    snapper = new SnapResolver(graph, clip, wrap);
  }

  public Object get(Object o)
  {
    //check incoming value
    try
    {
      // Non-edge keys, null included, map to null.
      if (!(o instanceof Edge)) return null;
    } catch(NullPointerException ne) {throw ne;}
    Edge e = (Edge)o;

    // All edges share one resolver, and each get retargets it, so a returned snapper is valid only
    // until the next get.
    snapper.target = e;
    return snapper;
  }

  /**
   * Snaps edge points onto the outline of the node the edge is attached to.
   */
  final static class SnapResolver implements SnapContext
  {
    private GraphView owner;
    private boolean wrapEnabled;
    private boolean clipEnabled;
    Edge target;
    Point2D.Double hitPoint = new Point2D.Double();

    SnapResolver(GraphView owner, boolean clip, boolean wrap)
    {
      this.owner = owner;
      wrapEnabled = wrap;
      clipEnabled = clip;
    }

    public GeometryUtil snap(SnapQuery query, double curX, double curY, double dx, double dy)
    {
      // With wrap on, the source node's realizer is used; otherwise the target node's.
      NodeRealizer nr = wrapEnabled ? owner.getRealizer(target.source()) : owner.getRealizer(target.target());
      double orgX = nr.getCenterX();
      double orgY = nr.getCenterY();
      // curX and curY are offsets from the node center; a point already inside needs no snapping.
      if(nr.contains(orgX + curX, orgY + curY))
        return null;
      // only snap while the realizer has exactly the queried size
      if (nr.getWidth() != query.getWidth() || nr.getHeight() != query.getHeight())
        return null;
      //now do the snapping
      double tx, ty;
      // Start five steps back against the direction, then probe forward in unit steps.
      tx = orgX + curX - 5.*dx;
      ty = orgY + curY - 5.*dy;
      double insideX = orgX;
      double insideY = orgY;
      boolean clipped = false;
      // The probe length is twice the larger side plus 20, e.g. 100 probes for a 40 by 30 node.
      double maxl = 10. + Math.max(nr.getWidth(), nr.getHeight());
      for (double l = 0.; l < 2.*maxl; l += 1.)
      {
        double instX = tx + l*dx;
        double instY = ty + l*dy;
        // first probe point that lies inside the node
        if (nr.contains(instX, instY))
        {
          clipped = true;
          insideX = instX;
          insideY = instY;
          // Step back two units so that the segment from the inside point crosses the outline.
          tx = insideX - 2.*dx;
          ty = insideY - 2.*dy;
          break;
        }
      }
      if (clipped)
      {
        if (!nr.findIntersection(insideX, insideY, tx, ty, hitPoint))
          return new GeometryUtil(curX, curY);
        // Results are offsets from the center again, like the input.
        return new GeometryUtil(hitPoint.x - orgX, hitPoint.y-orgY);
      }
      // With no inside probe, fall back to the ray from the center, and only when clipping is on.
      if (!clipEnabled) return null;
      if (!nr.findIntersection(orgX, orgY, orgX + curX, orgY + curY, hitPoint))
        return new GeometryUtil(curX, curY);
      return new GeometryUtil(hitPoint.x - orgX, hitPoint.y-orgY);
    }
  }

  /**
   * @hidden
   */
  public static boolean enabled;
}

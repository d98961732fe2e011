/*
 * Zooms the view so that a dragged box fills it. adjustZoomBox pads the box to a minimum size,
 * lets the view compute the resulting zoom and center, then restores the old state and applies the
 * target through zoomTo. setActive swaps the view cursor for the zoom cursor while the tool is
 * active.
 */
package app.canvas;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A tool that zooms the view to a dragged rectangle.
 */
public class ZoomTool extends ToolBase {

    private Cursor savedCursor;
    private Cursor zoomCursor = Cursor.getDefaultCursor();
    private boolean zoomEnabled = false;


    public ZoomTool() {
        super();
        setName("NAVIGATION_AREAZOOM");
    }


    protected void selectionBoxAction (Rectangle box, boolean additive) {
        // intentionally empty
    }
        
    
    public void setActive (boolean active) {
        super.setActive(active);

        if (active){
            // The cursor is saved only on activation; deactivating without an earlier activation
            // restores a null cursor.
            savedCursor = view.getViewCursor();
            view.setViewCursor(zoomCursor);
        } else {
            view.setViewCursor(savedCursor);
        }
    }


    protected void adjustZoomBox (Rectangle2D.Double newZoomBox, boolean absolute) {
        double initialZoom = view.getZoom();
        // the box spans at least 20 pixels in both directions at the current zoom
        double minZoom = 20.0 / initialZoom;

        if (newZoomBox.width < minZoom){
            newZoomBox.x -= (minZoom - newZoomBox.width)/2;
            newZoomBox.width = minZoom;
        }

        if (newZoomBox.height < minZoom) {
            newZoomBox.y -= (minZoom - newZoomBox.height) / 2;
            newZoomBox.height = minZoom;
        }


        final Point2D targetPoint = view.getCenter();
        // zoomToArea serves only to compute the target; the zoom and center are read back and the
        // view is reset, so zoomTo moves from the original state using the zoomEnabled flag.
        view.zoomToArea(newZoomBox.x, newZoomBox.y, newZoomBox.width, newZoomBox.height);

        final double endZoom = view.getZoom();
        final Point2D endTarget = view.getCenter();
        // restore the previous zoom and center before zooming to the computed target
        view.setZoom(initialZoom);
        view.setCenter(targetPoint.getX(),targetPoint.getY());

        zoomToPoint(endZoom, endTarget);
    }


    protected void zoomToPoint (double newZoom, Point2D newTarget) {
        zoomToPoint(newZoom, newTarget, getZoomEnabled());
    }


    protected void zoomToPoint (double newZoom, Point2D newTarget, boolean zoomEnabled) {
        view.zoomTo(newZoom, newTarget, zoomEnabled);
        view.updateView();
    }


    public Cursor getZoomCursor () {
        return zoomCursor;
    }


    public void setZoomCursor (Cursor newCursor) {
        zoomCursor = newCursor;
    }


    public void setZoomEnabled (boolean newEnabled) {
        zoomEnabled = newEnabled;
    }


    public boolean getZoomEnabled () {
        return zoomEnabled;
    }
    
}

/*
 * Draws a 3D view of the frame's events, stations, grids and overlays into a panel, and turns
 * mouse drags, clicks, wheel turns and navigation events into rotate, recenter, pan and zoom
 * requests on that frame. Almost all view state (rotation and translation matrices, flags, object
 * lists) lives in FenbedorFrame's fields, which paint reads and the input handlers change through
 * frame methods. Each paint rebuilds the view and projection matrices and then draws layers in a
 * fixed order, so later layers cover earlier ones. The painted flag stops paint from running again
 * while a paint is in progress.
 */
package net.galdaza.fenbedor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;
import net.galdaza.swing.NavigationActionEvent;
import net.galdaza.swing.NavigationListener;

/**
 * Interactive 3D view of the fenbedor frame's state. Dragging rotates the view, a click without
 * movement recenters it, the wheel zooms, and navigation events rotate, pan or zoom.
 */
public class Panel3D extends JPanel implements MouseListener, MouseMotionListener, NavigationListener, MouseWheelListener {

    /**
     * Source of nearly every value paint reads and target of every input handler.
     */
    protected FenbedorFrame seisApp = null;

    /**
     * Scratch rotation rebuilt from identity by each drag or rotate event before it is passed to
     * the frame.
     */
    protected Matrix3D tmpMat = new Matrix3D();
    /**
     * viewMat and projMat are rebuilt from identity on every paint, so nothing carries over
     * between frames.
     */
    protected Matrix3D viewMat = new Matrix3D();
    protected Matrix3D projMat = new Matrix3D();

    /**
     * prevx/prevy follow the pointer during a drag to give per-event deltas; mouseDownx/mouseDowny
     * keep the press point so a click can be checked for movement.
     */
    protected int prevx, prevy;
    protected int mouseDownx, mouseDowny;
    protected boolean mouseIsDown = false;
    /**
     * Set false while paint runs and true when it finishes; paint does nothing while it is false.
     */
    protected boolean painted = true;
    /**
     * Reset at the start of each paint and counted only for events that are in the plot range and
     * accepted by the filter.
     */
    protected int numEventsPassedFilter = 0;

    public Panel3D(FenbedorFrame seisApp) {
        super();
        this.seisApp = seisApp;

        addMouseMotionListener(this);
        addMouseListener(this);
        addMouseWheelListener(this);
        // Key events on the panel go to the frame.
        addKeyListener(this.seisApp);
    }

    /**
     * paint sizes itself from getSize(), so the panel is resized to dim for the render and then
     * set back to its old size.
     */
    public BufferedImage paintSnapshot(int imageType, Dimension dim) {
        Dimension size = getSize();
        setSize(dim);
        BufferedImage bi = new BufferedImage(getWidth(), getHeight(), imageType);
        Graphics g = bi.getGraphics();
        paint(g);
        g.dispose();
        setSize(size);
        return (bi);
    }

    /**
     * Calls paint directly, without the default background clear; paint fills the background
     * itself.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void print(Graphics g, Dimension dim) {
        paint(g, dim, true, seisApp.globalTransparent);
    }

    public void paint(Graphics g) {
        paint(g, getSize(), false, seisApp.globalTransparent);
    }

    public void paint(Graphics g, Dimension dim, boolean printFlag, boolean transparentFlag) {

        // Skips drawing until the frame is set up and has a grid, and while event files are named
        // but no events are loaded yet.
        if (!painted || !seisApp.fullyInitialized
                || seisApp.grid3D == null
                || (seisApp.seisEventList.size() <= 0 && seisApp.eventFileNames != null)
                ) return;

        Graphics2D g2D = null;
        if (g instanceof Graphics2D) g2D = (Graphics2D) g;
        // Any exception while setting the hint is ignored so drawing goes on; for example, g2D
        // stays null when g is not a Graphics2D.
        try {
            if (printFlag) {
                g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            } else {
                g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            }
        } catch (Exception e) { }

        // Cleared here and set again only at the very end, so an exception in between leaves
        // painting off.
        setPainted(false);

        // The larger of the two axis scales is used, so the world fills the longer side; for
        // example, with width 800, height 400 and worldWidthMax 200 the scales are 4 and 2, and
        // viewScale is 4 × viewScaleFactor.
        double xscale = dim.width / seisApp.worldWidthMax;
        double yscale = dim.height / seisApp.worldWidthMax;
        seisApp.viewScale = seisApp.viewScaleFactor * (xscale > yscale ? xscale : yscale);

        // The view is a z-flip, then the world translation, then the current rotation.
        viewMat.unit();
        viewMat.scale(1.0, 1.0, -1.0);
        viewMat.mult(seisApp.worldTransMat);
        viewMat.mult(seisApp.rotMat);

        projMat.unit();
        // y is scaled by a negative factor so world up is screen up, then the origin is moved to
        // the panel's center.
        projMat.scale(seisApp.viewScale, -seisApp.viewScale, seisApp.viewScale);
        projMat.translate(dim.width / 2, dim.height / 2, 0.0);

        // Without projection, -1.0 is passed in place of perspDist.
        if (seisApp.projectFlag)
            Matrix3D.setPerspTrans(viewMat, seisApp.perspDist, projMat);
        else
            Matrix3D.setPerspTrans(viewMat, -1.0, projMat);

        // viewing direction in world coordinates, used to skip objects behind the globe's center
        Vect3D pe = null;
        // pe stays null in transparent mode, and the grids and overlays receive it as null.
        if (!transparentFlag) {
            Matrix3D mInv = new Matrix3D(seisApp.rotMat);
            mInv.rotInvert();
            pe = new Vect3D(0., 0., 1.).mult(mInv);
            // Negating z matches the z-flip at the start of viewMat.
            pe.z *= -1.0;
        }

        g.setColor(seisApp.backgroundColor);
        g.fillRect(0, 0, getSize().width, getSize().height);


        // While the mouse is held and a range of more than one event is plotted, ellipses,
        // probability densities and stations are left out to keep dragging responsive.
        boolean quickDraw = false;
        if (mouseIsDown && seisApp.quickDrawFlag) {
            if (seisApp.eventPlotFirst != seisApp.eventPlotLast) {
                quickDraw = true;
            } else {
                quickDraw = false;
            }
        }

        // Layers are drawn in order: 2D image, sample sets, events, stations, grids, lines,
        // polylines, polygons, shapefiles, symbols, text and extras, so later layers cover earlier
        // ones.
        seisApp.paintImage2D(g);

        // Each sample set shown is re-transformed with the current transformation index before it
        // is painted.
        for (int iset = 0; iset < seisApp.sampleSet.length; iset++) {
            if (!seisApp.sampleSetDraw[iset] || seisApp.sampleSet[iset] == null) continue;
            seisApp.sampleSet[iset].transform(seisApp.transformationIndex);
            seisApp.sampleSet[iset].paint(g);
        }

        numEventsPassedFilter = 0;
        if (seisApp.eventFileNames != null) {
            // Residuals and first motions are drawn only when exactly one event is plotted.
            boolean singlePlot = (seisApp.eventPlotFirst == seisApp.eventPlotLast);
            for (int ievent = 0; ievent < seisApp.seisEventList.size(); ievent++) {
                SeisEvent event = (SeisEvent) seisApp.seisEventList.elementAt(ievent);
                if (ievent < seisApp.eventPlotFirst || ievent > seisApp.eventPlotLast) continue;
                if (!seisApp.seisEventFilter.accept(event)) continue;
                numEventsPassedFilter++;

                event.transform(seisApp.transformationIndex, seisApp.maxLikeFlag, seisApp.expectFlag, (seisApp.probDenFlag && !quickDraw));

                boolean behindFlag = false;
                // The behind test runs only for opaque views with a multi-event range and a known
                // hypocenter.
                if (!transparentFlag && event.hypocenter != null && seisApp.eventPlotFirst != seisApp.eventPlotLast) {
                    Vect3D peo = event.hypocenter.sub(seisApp.globalCenter);
                    // A positive dot product means the hypocenter lies on the far side of the
                    // global center along the viewing direction, so the event is hidden.
                    if (pe.dot(peo) > 0.0) behindFlag = true;
                }


                if (!behindFlag) {
                    event.paint(g, seisApp.maxLikeFlag, seisApp.expectFlag,
                            (seisApp.ellipseFlag && !quickDraw),
                            (seisApp.probDenFlag && !quickDraw),
                            (seisApp.PresidualFlag && singlePlot),
                            (seisApp.SresidualFlag && singlePlot),
                            seisApp.residAllFlag,
                            (seisApp.firstMotionFlag && singlePlot),
                            seisApp.rayFlag,
                            seisApp.faultPlanesFlag,
                            seisApp.pressureAxisFlag,
                            seisApp.tensionAxisFlag,
                            seisApp.nodalAxisFlag,
                            seisApp.thrustOnlyFlag,
                            seisApp.normalOnlyFlag,
                            seisApp.strikeSlipOnlyFlag,
                            seisApp.horizOnlyCutoffDip,
                            seisApp.magnitudeFlag,
                            seisApp.magSymbolMinimumMag,
                            seisApp.magSymbolMaximumMag,
                            seisApp.magSymbolScaleFactor);
                }
            }

            // The current plot index is reset to the first of the range and shown 1-based in the
            // text field.
            seisApp.eventPlotCurrent = seisApp.eventPlotFirst;
            seisApp.textFieldPlotNum.setText(String.valueOf(seisApp.eventPlotCurrent + 1));
            // Station residuals need the range to cover the whole event list with more than one
            // event; for example, with 5 events, first 0 and last 4 gives true.
            boolean pickResidFlag = (seisApp.eventPlotFirst == 0 && seisApp.eventPlotLast == (seisApp.seisEventList.size() - 1) && seisApp.seisEventList.size() != 1);
            for (int ista = 0; ista < seisApp.stationList.size(); ista++) {
                SeisStation station = (SeisStation) seisApp.stationList.elementAt(ista);
                station.paint(g, (seisApp.stationFlag && !quickDraw), (seisApp.PresidualFlag && pickResidFlag), (seisApp.SresidualFlag && pickResidFlag));
            }
        }

        // The grids are drawn after the events and stations, whether or not event files are
        // loaded.
        seisApp.grid3D.transform(seisApp.transformationIndex);
        seisApp.grid3D.paint(g, seisApp.globalTransparent, pe);

        if (seisApp.grid3DGlobal != null) {
            seisApp.grid3DGlobal.transform(seisApp.transformationIndex);
            seisApp.grid3DGlobal.paint(g, seisApp.globalTransparent, pe);
        }

        // This loop assumes graphicLine and graphicLineDraw hold at least NUM_OVERLAYS entries.
        for (int iobj = 0; iobj < FenbedorFrame.NUM_OVERLAYS; iobj++) {
            if (!seisApp.graphicLineDraw[iobj] || seisApp.graphicLine[iobj] == null) continue;
            seisApp.graphicLine[iobj].paint(g, seisApp.globalTransparent, pe);
        }

        for (int iobj = 0; iobj < seisApp.graphicPolyline.length; iobj++) {
            if (!seisApp.graphicPolylineDraw[iobj] || seisApp.graphicPolyline[iobj] == null) continue;
            seisApp.graphicPolyline[iobj].paint(g, seisApp.globalTransparent, pe);
        }

        for (int iobj = 0; iobj < seisApp.graphicPolygon.length; iobj++) {
            if (!seisApp.graphicPolygonDraw[iobj] || seisApp.graphicPolygon[iobj] == null) continue;
            seisApp.graphicPolygon[iobj].paint(g, seisApp.globalTransparent, pe);
        }

        // Shapefiles and symbols are re-transformed before painting; lines, polylines and polygons
        // are painted as they are.
        for (int iobj = 0; iobj < seisApp.graphicShapefile.length; iobj++) {
            if (!seisApp.graphicShapefileDraw[iobj] || seisApp.graphicShapefile[iobj] == null)
                continue;
            seisApp.graphicShapefile[iobj].transform(seisApp.transformationIndex);
            seisApp.graphicShapefile[iobj].paint(g, seisApp.globalTransparent, pe);
        }

        for (int iobj = 0; iobj < seisApp.graphicSymbol.length; iobj++) {
            if (!seisApp.graphicSymbolDraw[iobj] || seisApp.graphicSymbol[iobj] == null) continue;
            seisApp.graphicSymbol[iobj].transform(seisApp.transformationIndex);
            seisApp.graphicSymbol[iobj].paint(g, seisApp.globalTransparent, pe);
        }

        if (seisApp.graphicTextDraw) {
            for (int itxt = 0; itxt < seisApp.graphicText3D.size(); itxt++) {
                Text3D txt3D = (Text3D) seisApp.graphicText3D.elementAt(itxt);
                txt3D.paint(g);
            }
        }


        // Extras are drawn last, on top of every other layer.
        seisApp.paintExtras(g, pe);

        // Also wakes any thread waiting on this panel's monitor.
        setPainted(true);
    }

    public void mouseDragged(MouseEvent evt) {
        tmpMat.unit();
        // Vertical motion becomes an x rotation scaled by the width, and horizontal motion becomes
        // a y rotation scaled by the height; for example, a 10 px upward drag on a 720 px wide
        // panel gives 0.5 × 10 × 0.5 = 2.5 degrees.
        float xang = 0.5F * (prevy - evt.getY()) * (360.0F / getSize().width);
        float yang = 0.5F * (evt.getX() - prevx) * (360.0F / getSize().height);
        tmpMat.xrot(-xang);
        tmpMat.yrot(-yang);
        // If the frame refuses the rotation, prevx/prevy are not updated, so the next drag is
        // measured from the last accepted point.
        if (!seisApp.rotate(tmpMat)) return;
        seisApp.updateEventViews();
        prevx = evt.getX();
        prevy = evt.getY();
        // The stored angles are changed by the same amounts as the negated rotations applied
        // above.
        seisApp.setRotationAngles(seisApp.zrotAng, seisApp.yrotAng - yang, seisApp.xrotAng - xang);
    }

    public void mouseMoved(MouseEvent evt) { }

    public void mouseClicked(MouseEvent evt) {
        mouseIsDown = false;
        // Only a release at the exact press point counts as a recenter click; any movement counts
        // as a drag.
        if (evt.getX() == mouseDownx && evt.getY() == mouseDowny) {
            seisApp.newWorldCenter(evt.getX(), evt.getY(), getSize());
        }
        seisApp.updateEventViews();
    }

    public void mousePressed(MouseEvent evt) {
        // The press point seeds both the drag origin and the click test.
        mouseDownx = prevx = evt.getX();
        mouseDowny = prevy = evt.getY();
        mouseIsDown = true;
    }

    public void mouseReleased(MouseEvent evt) {
        mouseIsDown = false;
        seisApp.updateEventViews();
    }

    public void mouseEntered(MouseEvent evt) { }

    public void mouseExited(MouseEvent evt) { }


    /**
     * Synchronized so notifyAll can be called, which wakes waiters only when painting has
     * finished.
     */
    protected synchronized void setPainted(boolean state) {
        painted = state;
        if (painted) notifyAll();
    }



    /**
     * Base rotation step per navigation event; panStep is recomputed from the width on each pan.
     */
    protected double rotateStep = 1.0;
    protected int panStep = 1;

    int icount = 0;

    /**
     * Tries azimuth, then rotate, then pan and returns true once one of them matches; zoom events
     * and unmatched IDs return false.
     */
    public boolean navigationPerformed(NavigationActionEvent evt) {

        int incr = 1;
        // Holding shift multiplies rotate and pan steps by 5.
        if (seisApp.shiftKeyIsDown()) incr = 5;


        boolean setRotation = false;
        double azimuthInc = 0.0;
        double inclinationInc = 0.0;

        if (evt.getID() == NavigationActionEvent.AZIMUTH_CLOCKWISE) {
            setRotation = true;
            azimuthInc = rotateStep;
        } else if (evt.getID() == NavigationActionEvent.AZIMUTH_COUNTERCLOCKWISE) {
            setRotation = true;
            azimuthInc = -rotateStep;
        }

        // Only azimuthInc is set by the branch above, so this always goes to incrementViewAzimuth.
        if (setRotation) {
            if (azimuthInc != 0.0) {
                seisApp.incrementViewAzimuth(incr * azimuthInc);
            } else if (inclinationInc != 0.0) {
                seisApp.incrementViewInclination(incr * inclinationInc);
            }
            return true;
        }



        setRotation = false;
        double upDownInc = 0.0;
        double leftRightInc = 0.0;

        if (evt.getID() == NavigationActionEvent.ROTATE_UP) {
            setRotation = true;
            upDownInc = -rotateStep;
        } else if (evt.getID() == NavigationActionEvent.ROTATE_DOWN) {
            setRotation = true;
            upDownInc = rotateStep;
        } else if (evt.getID() == NavigationActionEvent.ROTATE_LEFT) {
            setRotation = true;
            leftRightInc = rotateStep;
        } else if (evt.getID() == NavigationActionEvent.ROTATE_RIGHT) {
            setRotation = true;
            leftRightInc = -rotateStep;
        }

        // Builds the same kind of incremental rotation as mouseDragged, using fixed step angles in
        // place of pointer deltas.
        if (setRotation) {
            tmpMat.unit();
            float xang = (float) (incr * upDownInc);
            float yang = (float) (incr * leftRightInc);
            tmpMat.xrot(-xang);
            tmpMat.yrot(-yang);
            if (!seisApp.rotate(tmpMat)) return true;
            seisApp.updateEventViews();
            seisApp.setRotationAngles(seisApp.zrotAng, seisApp.yrotAng - yang, seisApp.xrotAng - xang);
            return true;
        }



        boolean setPan = false;
        int xPan = 0;
        int yPan = 0;
        if (evt.getID() == NavigationActionEvent.PAN_UP) {
            setPan = true;
            yPan = -1;
        } else if (evt.getID() == NavigationActionEvent.PAN_DOWN) {
            setPan = true;
            yPan = +1;
        } else if (evt.getID() == NavigationActionEvent.PAN_LEFT) {
            setPan = true;
            xPan = -1;
        } else if (evt.getID() == NavigationActionEvent.PAN_RIGHT) {
            setPan = true;
            xPan = +1;
        }

        if (setPan) {
            Dimension dim = getSize();
            // Panning moves the world center to a point offset from the screen center; for
            // example, a width of 850 gives 8 px, or 40 px with shift, and a width under 100 gives
            // 0, so nothing moves.
            panStep = dim.width / 100;
            seisApp.newWorldCenter(dim.width / 2 + (xPan * panStep * incr),
                    dim.height / 2 + (yPan * panStep * incr), dim);
            seisApp.updateEventViews();
            return true;
        }



        // Shift triples the zoom step.
        double zoomIncr = 1.0;
        if (evt.getID() == NavigationActionEvent.ZOOM_IN) {
            if (seisApp.shiftKeyIsDown()) zoomIncr = 3.0;
            seisApp.zoom(zoomIncr);
        } else if (evt.getID() == NavigationActionEvent.ZOOM_OUT) {
            if (seisApp.shiftKeyIsDown()) zoomIncr = 3.0;
            seisApp.zoom(-zoomIncr);
        }

        return false;
    }



    public void mouseWheelMoved(MouseWheelEvent evt) {
        // Only unit-scroll wheel events zoom; block scrolling is ignored.
        if (evt.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            // Negated so that a negative wheel rotation gives a positive zoom; shift triples it.
            int incr = -evt.getWheelRotation();
            if (seisApp.shiftKeyIsDown()) incr *= 3;
            seisApp.zoom(incr);
        }
    }


}

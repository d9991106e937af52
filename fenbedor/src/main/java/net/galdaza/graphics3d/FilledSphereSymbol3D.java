/*
 * Represents a sphere by its center and a small triangle of points around it, and draws it as a
 * filled circle whose screen radius follows the perspective projection. The constructor hands both
 * point groups to Symbol3D. transform projects them for a camera and measures the radius, and
 * paint uses that radius, so transform must run before paint.
 */
package net.galdaza.graphics3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

/**
 *  Class to define a filled sphere symbol, drawn as a filled circle around a 3D center point.
 *
 */


public class FilledSphereSymbol3D extends Symbol3D
{

    /**
     * Three ring points are enough, because only their largest projected distance from the center
     * is used.
     */
    protected static final int NUM_SIDES = 3;

    protected int maxRadius = 0;
    protected boolean outline = true;


    public FilledSphereSymbol3D(Vect3D center, double size, Color col)
    {
        this(center, size, true, col);
    }


    public FilledSphereSymbol3D(Vect3D center, double size, boolean outline, Color col)
    {
        this.center = center;
        this.outline = outline;

        // Group 0 holds only the center and group 1 the ring; transform and paint index itrans[0]
        // and itrans[1] by this layout.
        Vect3D[][] vertex = new Vect3D[2][];

        // The vertices lie at half the given size from the center, in the y-z plane.
        double radius = size / 2.0;
        double angleRad = 0.0;
        double dAngle = 2.0 * Math.PI / NUM_SIDES;

        // center point
        vertex[0] = new Vect3D[1];
        vertex[0][0] = new Vect3D(center);

        // outer triangle, closed by repeating the first vertex
        vertex[1] = new Vect3D[NUM_SIDES + 1];
        // Runs NUM_SIDES + 1 times so the last point comes back to angle 2π, repeating the first.
        // Example: size 10 gives offsets (0,5,0), (0,-2.5,4.33), (0,-2.5,-4.33) and then (0,5,0)
        // again, up to rounding.
        for (int iSide = 0; iSide < NUM_SIDES + 1; iSide++)
        {
            double y = radius * Math.cos(angleRad);
            double z = radius * Math.sin(angleRad);
            vertex[1][iSide] = center.add(new Vect3D(0.0, y, z));
            angleRad += dAngle;
        }

        setVertices(vertex);
        setColor(col);
    }


    @Override
    public void transform(int iCam)
    {
        // Returns early when this camera's projection has already been done.
        if (getTransformed(iCam)) return;
        super.transform(iCam);

        maxRadius = 0;
        // The largest projected distance from the center to a ring point becomes the radius.
        // Example: dx 3, dy 4, dz 0 give 5.
        for (int iVert = 0; iVert < itrans[1].length; iVert++)
        {
            int dx = itrans[1][0][iVert] - itrans[0][0][0];
            int dy = itrans[1][1][iVert] - itrans[0][1][0];
            int dz = itrans[1][2][iVert] - itrans[0][2][0];
            int dist = (int) Math.sqrt(dx*dx + dy*dy + dz*dz);
            maxRadius = Math.max(maxRadius, dist);
        }
        setLastTransformationIndex(iCam);
    }


    @Override
    public void paint(Graphics gc, BasicStroke stroke, Color col)
    {
        // A radius under one pixel draws nothing; this includes the initial 0 before any
        // transform.
        if (maxRadius < 1) return;

        gc.setColor(col);
        int diameter = 2 * maxRadius;
        // Centers the oval's bounding box on the projected center. Example: center x 100 and
        // radius 5 give x 95 and diameter 10.
        int x = itrans[0][0][0] - maxRadius;
        int y = itrans[0][1][0] - maxRadius;
        Draw3D.fillOval(gc, x, y, diameter, diameter);
        if (outline == true)
        {
            gc.setColor(Color.BLACK);
            Draw3D.drawOval(gc, x, y, diameter, diameter);
        }
    }

}

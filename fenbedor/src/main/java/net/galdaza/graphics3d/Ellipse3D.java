package net.galdaza.graphics3d;

import java.awt.Graphics;

/**
 *  Class to define an ellipse in 3D: the closed curve center + axis1 cos(t) + axis2 sin(t).
 *
 */


public class Ellipse3D extends Line3D
{

    public Ellipse3D(Vect3D center, Vect3D axis1, Vect3D axis2, int numPoints)
    {
        super(new float[numPoints + 1], new float[numPoints + 1], new float[numPoints + 1], null);
        for (int i = 0; i <= numPoints; i++)
        {
            double t = 2.0 * Math.PI * i / numPoints;
            Vect3D p = center.add(axis1.mult(Math.cos(t))).add(axis2.mult(Math.sin(t)));
            xData[i] = (float) p.x;
            yData[i] = (float) p.y;
            zData[i] = (float) p.z;
        }
    }


    /** draws the ellipse in the current color of gc */
    public void paint(Graphics gc)
    {
        paint(gc, 0, xData.length - 1, null);
    }

}

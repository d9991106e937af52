package net.galdaza.graphics3d;

import java.awt.Color;
import java.awt.Graphics;

/**
 *  Class to define a line composed of vertices as points in a 3D coordinate system, drawn as
 *  connected segments in the current 3D perspective (see Matrix3D.setPerspTrans).
 *
 */


public class Line3D
{

    public float[] xData, yData, zData;
    public Color color;


    public Line3D(float[] x, float[] y, float[] z, Color col)
    {
        xData = x;
        yData = y;
        zData = z;
        color = col;
    }


    public Line3D(Vect3D[] vertex, Color col)
    {
        this(new float[vertex.length], new float[vertex.length], new float[vertex.length], col);
        for (int i = 0; i < vertex.length; i++)
        {
            xData[i] = (float) vertex[i].x;
            yData[i] = (float) vertex[i].y;
            zData[i] = (float) vertex[i].z;
        }
    }


    /**
     * Draws the segments joining vertices index1 to index2, inclusive, in col (if col is null, in
     * the color of this line, if that is null in the current color of gc).
     */
    public void paint(Graphics gc, int index1, int index2, Color col)
    {
        Color c = (col != null ? col : color);
        if (c != null) gc.setColor(c);
        int[] p0 = new int[3];
        int[] p1 = new int[3];
        for (int i = index1; i <= index2; i++)
        {
            Matrix3D.applyPerspTrans(xData[i], yData[i], zData[i], p1);
            if (i > index1) Draw3D.drawLine(gc, p0[0], p0[1], p1[0], p1[1]);
            int[] t = p0; p0 = p1; p1 = t;
        }
    }

}

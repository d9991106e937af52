/*
 * Static drawing helpers that pass screen coordinates, already projected by
 * Matrix3D.applyPerspTrans, straight to the AWT Graphics context, so that callers such as
 * Line3D.paint draw through one place.
 */
package net.galdaza.graphics3d;

import java.awt.Graphics;
import java.awt.Polygon;

/**
 *  Class with the drawing primitives used for objects projected from 3D to screen coordinates.
 *
 */


public class Draw3D
{

    /**
     * Endpoints are pixels; Line3D.paint passes each pair of consecutive projected vertices here,
     * with no clipping or depth test.
     */
    public static void drawLine(Graphics gc, int x1, int y1, int x2, int y2)
    {
        gc.drawLine(x1, y1, x2, y2);
    }


    public static void drawOval(Graphics gc, int x, int y, int width, int height)
    {
        gc.drawOval(x, y, width, height);
    }


    public static void fillOval(Graphics gc, int x, int y, int width, int height)
    {
        gc.fillOval(x, y, width, height);
    }


    public static void drawPolygon(Graphics gc, Polygon poly)
    {
        gc.drawPolygon(poly);
    }


    public static void fillPolygon(Graphics gc, Polygon poly)
    {
        gc.fillPolygon(poly);
    }

}

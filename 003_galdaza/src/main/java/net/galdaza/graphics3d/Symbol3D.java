package net.galdaza.graphics3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 *  Class to define a symbol around a 3D center point, made of rings of vertices. The plain symbol
 *  is drawn as the open polylines through each ring; subclasses paint otherwise.
 *
 */


public class Symbol3D
{

    public Vect3D center;
    protected Color color;
    protected Vect3D[][] vertex = new Vect3D[0][];
    /** screen coords of the vertices: [ring][x, y, depth][vertex] */
    protected int[][][] itrans = new int[0][3][0];
    protected int lastTransformationIndex = Integer.MIN_VALUE;


    protected Symbol3D()
    {
    }


    /**
     * Creates a symbol of the given type: FILLED_SPHERE (default), FILLED_SPHERE_NO_OUTLINE, CROSS
     * (three segments along x, y and z), SQUARE or TRIANGLE (outlines in the x-y plane). size is
     * the symbol width in world units.
     */
    public static Symbol3D createSymbol(String type, Vect3D center, double size, Color col)
    {
        type = (type == null ? "" : type.trim().toUpperCase());
        if (type.equals("FILLED_SPHERE_NO_OUTLINE"))
            return (new FilledSphereSymbol3D(center, size, false, col));
        double r = size / 2.0;
        Vect3D[][] v;
        if (type.equals("CROSS"))
        {
            v = new Vect3D[3][];
            v[0] = new Vect3D[] {center.add(new Vect3D(-r, 0, 0)), center.add(new Vect3D(r, 0, 0))};
            v[1] = new Vect3D[] {center.add(new Vect3D(0, -r, 0)), center.add(new Vect3D(0, r, 0))};
            v[2] = new Vect3D[] {center.add(new Vect3D(0, 0, -r)), center.add(new Vect3D(0, 0, r))};
        }
        else if (type.equals("SQUARE") || type.equals("TRIANGLE"))
        {
            int n = type.equals("SQUARE") ? 4 : 3;
            v = new Vect3D[1][n + 1];
            for (int i = 0; i <= n; i++)
            {
                double a = Math.PI / 2.0 + Math.PI / n + 2.0 * Math.PI * i / n;
                v[0][i] = center.add(new Vect3D(r * Math.cos(a), r * Math.sin(a), 0.0));
            }
        }
        else
        {
            if (!type.equals("FILLED_SPHERE"))
                System.out.println("ERROR: unrecognized symbol type: " + type + ", using FILLED_SPHERE");
            return (new FilledSphereSymbol3D(center, size, col));
        }
        Symbol3D symbol = new Symbol3D();
        symbol.center = center;
        symbol.setVertices(v);
        symbol.setColor(col);
        return (symbol);
    }


    public void setVertices(Vect3D[][] vertex)
    {
        this.vertex = vertex;
        itrans = new int[vertex.length][3][];
        for (int i = 0; i < vertex.length; i++)
            for (int j = 0; j < 3; j++)
                itrans[i][j] = new int[vertex[i].length];
        lastTransformationIndex = Integer.MIN_VALUE;
    }


    public void setColor(Color col)
    {
        color = col;
    }


    /** true if the screen coords are already those of transformation index iCam */
    public boolean getTransformed(int iCam)
    {
        return (iCam == lastTransformationIndex);
    }


    public void setLastTransformationIndex(int iCam)
    {
        lastTransformationIndex = iCam;
    }


    /** projects the vertices to screen coords, unless already done for transformation index iCam */
    public void transform(int iCam)
    {
        if (getTransformed(iCam)) return;
        int[] xyz = new int[3];
        for (int i = 0; i < vertex.length; i++)
            for (int k = 0; k < vertex[i].length; k++)
            {
                Matrix3D.applyPerspTrans(vertex[i][k], xyz);
                for (int j = 0; j < 3; j++) itrans[i][j][k] = xyz[j];
            }
        setLastTransformationIndex(iCam);
    }


    /** draws each ring as a polyline in col (this symbol's color if null) with stroke (if not null) */
    public void paint(Graphics gc, BasicStroke stroke, Color col)
    {
        Graphics g = gc.create();
        if (stroke != null && g instanceof Graphics2D) ((Graphics2D) g).setStroke(stroke);
        g.setColor(col != null ? col : color);
        for (int i = 0; i < itrans.length; i++)
            for (int k = 1; k < itrans[i][0].length; k++)
                Draw3D.drawLine(g, itrans[i][0][k - 1], itrans[i][1][k - 1], itrans[i][0][k], itrans[i][1][k]);
        g.dispose();
    }

}

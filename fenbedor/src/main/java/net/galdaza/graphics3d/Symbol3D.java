package net.galdaza.graphics3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

/**
 *  Class to define a symbol around a 3D center point, made of rings of vertices; subclasses paint it.
 *
 */


public abstract class Symbol3D
{

    public Vect3D center;
    protected Color color;
    protected Vect3D[][] vertex = new Vect3D[0][];
    /** screen coords of the vertices: [ring][x, y, depth][vertex] */
    protected int[][][] itrans = new int[0][3][0];
    protected int lastTransformationIndex = Integer.MIN_VALUE;


    /**
     * Creates a symbol of the given type: FILLED_SPHERE (default) or FILLED_SPHERE_NO_OUTLINE.
     * size is the symbol width in world units.
     */
    public static Symbol3D createSymbol(String type, Vect3D center, double size, Color col)
    {
        type = (type == null ? "" : type.trim().toUpperCase());
        if (type.equals("FILLED_SPHERE_NO_OUTLINE"))
            return (new FilledSphereSymbol3D(center, size, false, col));
        if (!type.equals("FILLED_SPHERE"))
            System.out.println("ERROR: unrecognized symbol type: " + type + ", using FILLED_SPHERE");
        return (new FilledSphereSymbol3D(center, size, col));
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


    /** draws the symbol in col with stroke (if not null) */
    public abstract void paint(Graphics gc, BasicStroke stroke, Color col);

}

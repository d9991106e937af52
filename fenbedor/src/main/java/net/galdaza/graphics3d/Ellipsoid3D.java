/*
 * Models an ellipsoid as a center and three scaled axis vectors, and draws it as three ellipses,
 * one in each plane spanned by a pair of axes. Both parameter constructors store their values and
 * call init, which derives the center and axis vectors and marks the object valid. calcEllipses
 * builds the three Ellipse3D outlines from those vectors, and paint draws them. calcEllipses must
 * therefore run before paint.
 */
package net.galdaza.graphics3d;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *  Class to define a 3 axis ellipsoid (corresponding to a location probability density function)
 *  and draw three ellipses representing the projections of the ellipsoid on three mutually orthogonal planes.
 *
 */


public class Ellipsoid3D
{

    /**
     * Point count passed to each Ellipse3D, which fixes how finely every outline is sampled.
     */
    protected static final int NUMPOINTS = 32;
    /**
     * Factor applied to every stored angle before the cosine and sine calls in init.
     */
    protected static final double RPD = 0.01745329238474369;
    /**
     * Guards calcEllipses and paint. Only init sets it true, so an object from the no-argument
     * constructor never builds or draws anything.
     */
    protected boolean isValid = false;

    public double x0, y0, z0;
    public double az1, dip1, se1;
    public double az2, dip2, se2;
    public double se3;
    protected Vect3D center;
    protected Vect3D axis1, axis2, axis3;
    protected Ellipse3D ellipse12, ellipse31, ellipse23;

    public Ellipsoid3D()
    {
        isValid = false;
    }


    public Ellipsoid3D(double x0In, double y0In, double z0In, double az1In, double dip1In, double se1In, double az2In, double dip2In, double se2In, double se3In)
    {
        x0 = x0In;
        y0 = y0In;
        z0 = z0In;
        // Azimuths are stored as 90 minus the given value, and dips are negated; the string
        // methods undo this. Example: az1In 30 and dip1In 0 give az1 60, so init points axis1
        // along (0.5, 0.866, 0) before scaling it by se1.
        az1 = 90.0 - az1In;
        dip1 = -dip1In;
        se1 = se1In;
        az2 = 90.0 - az2In;
        dip2 = -dip2In;
        se2 = se2In;
        se3 = se3In;

        init();
    }


    protected void init()
    {
        center = new Vect3D(x0, y0, z0);

        double cosDip = (float) Math.cos(RPD * dip1);
        axis1 = new Vect3D(Math.cos(RPD * az1) * cosDip, Math.sin(RPD * az1) * cosDip, Math.sin(RPD * dip1));

        cosDip = (float) Math.cos(RPD * dip2);
        axis2 = new Vect3D(Math.cos(RPD * az2) * cosDip, Math.sin(RPD * az2) * cosDip, Math.sin(RPD * dip2));

        // The cross product is taken while axis1 and axis2 are still unscaled direction vectors.
        // This makes axis3 normal to both and lets only se3 set its length, not se1 and se2 as
        // well.
        axis3 = axis1.cross(axis2);

        axis1 = axis1.mult(se1);
        axis2 = axis2.mult(se2);
        axis3 = axis3.mult(se3);
        
        isValid = true;
    }


    public Ellipsoid3D(DataInputStream dis) throws IOException
    {
        // Values are read as already in the internal convention, with no 90-minus or sign change,
        // which matches what writeBinary emits. A write then read gives back the same shape up to
        // float precision.
        x0 = dis.readFloat();
        y0 = dis.readFloat();
        z0 = dis.readFloat();
        az1 = dis.readFloat();
        dip1 = dis.readFloat();
        se1 = dis.readFloat();
        az2 = dis.readFloat();
        dip2 = dis.readFloat();
        se2 = dis.readFloat();
        se3 = dis.readFloat();

        init();
    }


    public void writeBinary(DataOutputStream dos) throws IOException
    {
        dos.writeFloat((float) x0);
        dos.writeFloat((float) y0);
        dos.writeFloat((float) z0);
        dos.writeFloat((float) az1);
        dos.writeFloat((float) dip1);
        dos.writeFloat((float) se1);
        dos.writeFloat((float) az2);
        dos.writeFloat((float) dip2);
        dos.writeFloat((float) se2);
        dos.writeFloat((float) se3);
    }


    public void calcEllipses()
    {
        // Builds nothing until init has run.
        if (!isValid) return;

        ellipse12 = new Ellipse3D(center, axis1, axis2, NUMPOINTS);
        ellipse23 = new Ellipse3D(center, axis2, axis3, NUMPOINTS);
        ellipse31 = new Ellipse3D(center, axis3, axis1, NUMPOINTS);
    }


    public void paint(Graphics gc, Color col)
    {
        // Draws the ellipses built by calcEllipses, all three in the one color.
        if (!isValid) return;

        gc.setColor(col);
        ellipse12.paint(gc);
        ellipse31.paint(gc);
        ellipse23.paint(gc);
    }


    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Xcent ").append((float) x0);
        sb.append("  Ycent ").append((float) y0);
        sb.append("  Zcent ").append((float) z0);
        sb.append("  ");
        sb.append(toStringAxes());

        return (sb.toString());
    }


    public String toStringAxes()
    {
        StringBuffer sb = new StringBuffer();
        // Reverses the constructor's conversion, so the caller's original azimuth and dip are
        // shown.
        sb.append("Az1 ").append(90.0 - az1);
        sb.append("  Dip1 ").append((float) -dip1);
        sb.append("  Len1 ").append((float) se1);
        sb.append("  Az2 ").append(90.0 - az2);
        sb.append("  Dip2 ").append((float) -dip2);
        sb.append("  Len2 ").append((float) se2);
        sb.append("  Len3 ").append((float) se3);

        return (sb.toString());
    }


    public String toStringAxesCsv()
    {
        StringBuffer sb = new StringBuffer();
        sb.append((float) (90.0 - az1));
        sb.append(", ").append((float) -dip1);
        sb.append(", ").append((float) se1);
        sb.append(", ").append((float) (90.0 - az2));
        sb.append(", ").append((float) -dip2);
        sb.append(", ").append((float) se2);
        sb.append(", ").append((float) se3);

        return (sb.toString());
    }


    public static String toStringAxesCsvHeader()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("EllipsoidAz1, EllipsoidDip1, EllipsoidLen1, EllipsoidAz2, EllipsoidDip2, EllipsoidLen2, EllipsoidLen3");

        return (sb.toString());
    }

}

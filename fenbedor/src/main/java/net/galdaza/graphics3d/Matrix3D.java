package net.galdaza.graphics3d;

/**
 *  Class to define a 3D affine transformation matrix. Every operation (scale, translate, rotate, mult)
 *  is applied after those already in the matrix, so a point goes through them in call order.
 *  Rotation angles are in degrees: xrot gives y' = y cos + z sin, yrot x' = x cos + z sin,
 *  zrot x' = x cos + y sin.
 *
 *  The static perspective transformation set by Panel3D maps world coordinates through the view
 *  matrix into view coordinates (x right, y up, z away from the viewer), divides x and y by
 *  (perspDist + z) / perspDist when perspDist > 0, then maps through the projection matrix to
 *  screen x, y (pixels) and depth.
 *
 */


public class Matrix3D
{

    protected double xx, xy, xz, xo;
    protected double yx, yy, yz, yo;
    protected double zx, zy, zz, zo;

    // current perspective transformation
    protected static Matrix3D viewMat = new Matrix3D();
    protected static Matrix3D projMat = new Matrix3D();
    protected static double perspDist = -1.0;


    public Matrix3D()
    {
        unit();
    }


    public Matrix3D(Matrix3D m)
    {
        xx = m.xx; xy = m.xy; xz = m.xz; xo = m.xo;
        yx = m.yx; yy = m.yy; yz = m.yz; yo = m.yo;
        zx = m.zx; zy = m.zy; zz = m.zz; zo = m.zo;
    }


    /** reset to the identity */
    public void unit()
    {
        xx = 1.0; xy = 0.0; xz = 0.0; xo = 0.0;
        yx = 0.0; yy = 1.0; yz = 0.0; yo = 0.0;
        zx = 0.0; zy = 0.0; zz = 1.0; zo = 0.0;
    }


    public void scale(double xf, double yf, double zf)
    {
        xx *= xf; xy *= xf; xz *= xf; xo *= xf;
        yx *= yf; yy *= yf; yz *= yf; yo *= yf;
        zx *= zf; zy *= zf; zz *= zf; zo *= zf;
    }


    public void translate(double x, double y, double z)
    {
        xo += x;
        yo += y;
        zo += z;
    }


    /** this = rhs applied after this */
    public void mult(Matrix3D rhs)
    {
        double nxx = rhs.xx * xx + rhs.xy * yx + rhs.xz * zx;
        double nxy = rhs.xx * xy + rhs.xy * yy + rhs.xz * zy;
        double nxz = rhs.xx * xz + rhs.xy * yz + rhs.xz * zz;
        double nxo = rhs.xx * xo + rhs.xy * yo + rhs.xz * zo + rhs.xo;
        double nyx = rhs.yx * xx + rhs.yy * yx + rhs.yz * zx;
        double nyy = rhs.yx * xy + rhs.yy * yy + rhs.yz * zy;
        double nyz = rhs.yx * xz + rhs.yy * yz + rhs.yz * zz;
        double nyo = rhs.yx * xo + rhs.yy * yo + rhs.yz * zo + rhs.yo;
        double nzx = rhs.zx * xx + rhs.zy * yx + rhs.zz * zx;
        double nzy = rhs.zx * xy + rhs.zy * yy + rhs.zz * zy;
        double nzz = rhs.zx * xz + rhs.zy * yz + rhs.zz * zz;
        double nzo = rhs.zx * xo + rhs.zy * yo + rhs.zz * zo + rhs.zo;
        xx = nxx; xy = nxy; xz = nxz; xo = nxo;
        yx = nyx; yy = nyy; yz = nyz; yo = nyo;
        zx = nzx; zy = nzy; zz = nzz; zo = nzo;
    }


    public void xrot(double theta)
    {
        double ct = Math.cos(Math.toRadians(theta));
        double st = Math.sin(Math.toRadians(theta));
        Matrix3D r = new Matrix3D();
        r.yy = ct; r.yz = st;
        r.zy = -st; r.zz = ct;
        mult(r);
    }


    public void yrot(double theta)
    {
        double ct = Math.cos(Math.toRadians(theta));
        double st = Math.sin(Math.toRadians(theta));
        Matrix3D r = new Matrix3D();
        r.xx = ct; r.xz = st;
        r.zx = -st; r.zz = ct;
        mult(r);
    }


    public void zrot(double theta)
    {
        double ct = Math.cos(Math.toRadians(theta));
        double st = Math.sin(Math.toRadians(theta));
        Matrix3D r = new Matrix3D();
        r.xx = ct; r.xy = st;
        r.yx = -st; r.yy = ct;
        mult(r);
    }


    /** invert, assuming the 3x3 part is a pure rotation (its inverse is its transpose) */
    public void rotInvert()
    {
        double t;
        t = xy; xy = yx; yx = t;
        t = xz; xz = zx; zx = t;
        t = yz; yz = zy; zy = t;
        double nxo = -(xx * xo + xy * yo + xz * zo);
        double nyo = -(yx * xo + yy * yo + yz * zo);
        double nzo = -(zx * xo + zy * yo + zz * zo);
        xo = nxo; yo = nyo; zo = nzo;
    }


    /** sets the current perspective transformation; perspDist <= 0 gives a parallel projection */
    public static void setPerspTrans(Matrix3D view, double perspDist, Matrix3D proj)
    {
        viewMat = new Matrix3D(view);
        projMat = new Matrix3D(proj);
        Matrix3D.perspDist = perspDist;
    }


    public static void applyPerspTrans(Vect3D v, int[] screen)
    {
        applyPerspTrans(v.x, v.y, v.z, screen);
    }


    /** world point x, y, z to screen[0] x, screen[1] y (pixels) and screen[2] depth */
    public static void applyPerspTrans(double x, double y, double z, int[] screen)
    {
        Matrix3D v = viewMat;
        double vx = v.xx * x + v.xy * y + v.xz * z + v.xo;
        double vy = v.yx * x + v.yy * y + v.yz * z + v.yo;
        double vz = v.zx * x + v.zy * y + v.zz * z + v.zo;
        if (perspDist > 0.0)
        {
            // points nearer than 1/100 of perspDist before the eye are kept at that distance
            double f = perspDist / Math.max(perspDist + vz, 0.01 * perspDist);
            vx *= f;
            vy *= f;
        }
        Matrix3D p = projMat;
        screen[0] = (int) Math.round(p.xx * vx + p.xy * vy + p.xz * vz + p.xo);
        screen[1] = (int) Math.round(p.yx * vx + p.yy * vy + p.yz * vz + p.yo);
        screen[2] = (int) Math.round(p.zx * vx + p.zy * vy + p.zz * vz + p.zo);
    }

}

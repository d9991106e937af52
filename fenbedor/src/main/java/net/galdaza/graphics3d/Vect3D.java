package net.galdaza.graphics3d;

/**
 *  Class to define a 3D vector or point. Arithmetic returns new vectors; normalize() works in place.
 *
 */


public class Vect3D
{

    public double x, y, z;


    public Vect3D()
    {
    }


    public Vect3D(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }


    public Vect3D(Vect3D v)
    {
        this(v.x, v.y, v.z);
    }


    public Vect3D add(Vect3D v)
    {
        return (new Vect3D(x + v.x, y + v.y, z + v.z));
    }


    public Vect3D sub(Vect3D v)
    {
        return (new Vect3D(x - v.x, y - v.y, z - v.z));
    }


    public Vect3D mult(double f)
    {
        return (new Vect3D(f * x, f * y, f * z));
    }


    /** this vector (as a point) transformed by matrix m */
    public Vect3D mult(Matrix3D m)
    {
        return (new Vect3D(m.xx * x + m.xy * y + m.xz * z + m.xo, m.yx * x + m.yy * y + m.yz * z + m.yo,
            m.zx * x + m.zy * y + m.zz * z + m.zo));
    }


    public Vect3D cross(Vect3D v)
    {
        return (new Vect3D(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x));
    }


    public double dot(Vect3D v)
    {
        return (x * v.x + y * v.y + z * v.z);
    }


    /** scales this vector to unit length (a null vector is left unchanged) */
    public Vect3D normalize()
    {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len > 0.0)
        {
            x /= len;
            y /= len;
            z /= len;
        }
        return (this);
    }

}

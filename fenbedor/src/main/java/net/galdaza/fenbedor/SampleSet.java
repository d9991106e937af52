package net.galdaza.fenbedor;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.galdaza.geog.GeogConstants;
import net.galdaza.geog.GeogCoords;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * PDF scatter samples from a NonLinLoc binary scatter file (.scat): an int, the number of
 * samples, and three unused floats, then per sample the floats x, y, z and probability density.
 * x, y, z are km in the grid's frame (z down), x, y longitude and latitude on a global grid
 * without origin. Floats in the writer's native order; either byte order is read.
 */
public class SampleSet {

    public Color color;
    /** display coordinates */
    protected float[] x, y, z;
    protected int[][] screen;
    protected int lastTransformationIndex = Integer.MIN_VALUE;

    public SampleSet(String fileName, GeogCoords geogCoords, Color color) throws IOException {
        this.color = color;
        byte[] bytes = Files.readAllBytes(Paths.get(fileName));
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // the byte order whose count fits the file length
        if (16L + 16L * buf.getInt(0) != bytes.length)
            buf.order(ByteOrder.BIG_ENDIAN);
        int n = buf.getInt(0);
        x = new float[n];
        y = new float[n];
        z = new float[n];
        screen = new int[n][3];
        buf.position(16);
        for (int i = 0; i < n; i++) {
            Vect3D p = toDisplay(geogCoords, buf.getFloat(), buf.getFloat(), buf.getFloat());
            buf.getFloat();
            x[i] = (float) p.x;
            y[i] = (float) p.y;
            z[i] = (float) p.z;
        }
    }

    /** display point of grid point x, y, z (see the class comment) */
    public static Vect3D toDisplay(GeogCoords gc, double x, double y, double z) {
        if (!gc.isGlobal())
            return new Vect3D(x, y, -z);
        double[] deg = kmToDegrees(gc, x, y);
        return deg == null ? gc.geog2xyz(y, x, z) : gc.geog2xyz(deg[1], deg[0], z);
    }

    /**
     * longitude, latitude of x, y km east and north of the origin of a GLOBAL transform that has
     * one (as Zensanix writes it); null if x, y are not km from such an origin
     */
    public static double[] kmToDegrees(GeogCoords gc, double x, double y) {
        if (!gc.isGlobal() || !gc.originGiven)
            return null;
        return new double[] {gc.longOrig + x * GeogConstants.KM2DEG / Math.cos(Math.toRadians(gc.latOrig)),
                gc.latOrig + y * GeogConstants.KM2DEG};
    }

    /** projects the samples, once for each transformation index */
    public void transform(int transformationIndex) {
        if (transformationIndex == lastTransformationIndex)
            return;
        for (int i = 0; i < x.length; i++)
            Matrix3D.applyPerspTrans(x[i], y[i], z[i], screen[i]);
        lastTransformationIndex = transformationIndex;
    }

    public void paint(Graphics g) {
        g.setColor(color);
        for (int i = 0; i < screen.length; i++)
            g.fillRect(screen[i][0], screen[i][1], 2, 2);
    }

}

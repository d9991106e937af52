/*
 * Checks that an ellipsoid written with writeBinary and read back through the stream constructor
 * keeps its axes and draws exactly the same pixels. The projection is set once through
 * Matrix3D.setPerspTrans, and paint relies on it: it computes the ellipses, then draws them in
 * blue on a transparent 100x100 image.
 */
package net.galdaza.graphics3d;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;

import org.junit.jupiter.api.Test;

class Ellipsoid3DTest {

    /**
     * calcEllipses runs before paint so the outline follows the projection in force. On a fresh
     * ARGB image every pixel that is not drawn reads 0.
     */
    static BufferedImage paint(Ellipsoid3D e) {
        BufferedImage bi = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        e.calcEllipses();
        e.paint(g, Color.BLUE);
        g.dispose();
        return bi;
    }

    @Test
    void binaryRoundTripKeepsAxesAndDrawing() throws IOException {
        Matrix3D proj = new Matrix3D();
        // The translation puts the world origin at screen (50,50), so the centre (1,2) lands at
        // (51,52).
        proj.translate(50, 50, 0);
        Matrix3D.setPerspTrans(new Matrix3D(), -1.0, proj);
        // axis 1: azimuth 90 dip 0 -> +x, length 30; axis 2: azimuth 0 -> +y, length 10
        Ellipsoid3D e = new Ellipsoid3D(1.0, 2.0, 3.0, 90.0, 0.0, 30.0, 0.0, 0.0, 10.0, 5.0);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        e.writeBinary(new DataOutputStream(bos));
        // The byte count is fixed for this ellipsoid, so any change to the binary layout shows up
        // here first.
        assertEquals(40, bos.size());
        Ellipsoid3D back = new Ellipsoid3D(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        assertEquals(e.toString(), back.toString());
        assertTrue(back.toString().contains("Az1 90.0  Dip1 0.0  Len1 30.0"), back.toString());

        BufferedImage bi = paint(back);
        // Worked numbers: axis 1 points along +x with length 30, so its tip is at 51+30 = 81; axis
        // 2 points along +y with length 10, so its tip is at 52+10 = 62.
        assertEquals(Color.BLUE.getRGB(), bi.getRGB(81, 52));
        assertEquals(Color.BLUE.getRGB(), bi.getRGB(51, 62));
        // (61,57) lies inside the ellipsoid yet stays clear, so only outlines are drawn, not a
        // fill.
        assertEquals(0, bi.getRGB(61, 57));
        BufferedImage orig = paint(e);
        // The original and the read-back copy are compared pixel by pixel across the whole image.
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++)
                assertEquals(orig.getRGB(x, y), bi.getRGB(x, y));
        // an empty ellipsoid paints nothing
        assertEquals(0, paint(new Ellipsoid3D()).getRGB(81, 52));
    }
}

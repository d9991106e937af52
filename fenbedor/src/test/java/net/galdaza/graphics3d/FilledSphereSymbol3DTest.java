/*
 * Checks the symbol that Symbol3D.createSymbol builds for FILLED_SPHERE. It must draw a green disk
 * with a black rim at the projected point, keep its screen position while the transformation index
 * stays the same, and draw nothing when its size is below one pixel. project sets the static
 * projection that transform reads, so each call to project changes where symbols land from then
 * on.
 */
package net.galdaza.graphics3d;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class FilledSphereSymbol3DTest {

    static void project(int x0, int y0) {
        Matrix3D proj = new Matrix3D();
        proj.translate(x0, y0, 0);
        Matrix3D.setPerspTrans(new Matrix3D(), -1.0, proj);
    }

    /**
     * transform must run before paint, since paint draws at the screen position that transform
     * computed for that index.
     */
    static BufferedImage paint(Symbol3D s, int iCam) {
        s.transform(iCam);
        BufferedImage bi = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        s.paint(g, null, Color.GREEN);
        g.dispose();
        return bi;
    }

    @Test
    void paintsCircleOfHalfSizeAndCachesTransform() {
        project(50, 50);
        Symbol3D s = Symbol3D.createSymbol("FILLED_SPHERE", new Vect3D(0, 0, 0), 20, Color.GREEN);
        assertTrue(s instanceof FilledSphereSymbol3D);
        BufferedImage bi = paint(s, 1);
        // Size 20 gives a radius of about 10 px: the centre at (50,50) is green, x 60 is on the
        // black rim, and x 63 is outside the disk.
        assertEquals(Color.GREEN.getRGB(), bi.getRGB(50, 50));
        assertEquals(Color.BLACK.getRGB(), bi.getRGB(60, 50));
        assertEquals(0, bi.getRGB(63, 50));

        // same transformation index: screen position kept; new index: projected again
        project(30, 30);
        // The origin has moved to (30,30), but index 1 was already used, so the symbol is still
        // drawn at (50,50).
        assertEquals(Color.GREEN.getRGB(), paint(s, 1).getRGB(50, 50));
        // Index 2 is new, so the point is projected again and drawn at (30,30), leaving (50,50)
        // clear.
        bi = paint(s, 2);
        assertEquals(Color.GREEN.getRGB(), bi.getRGB(30, 30));
        assertEquals(0, bi.getRGB(50, 50));

        // without outline; under one pixel nothing is drawn
        bi = paint(Symbol3D.createSymbol("FILLED_SPHERE_NO_OUTLINE", new Vect3D(0, 0, 0), 20, Color.GREEN), 1);
        // Centred at (30,30) with radius 10, x 39 is where the rim would be; it is green because
        // the variant has no outline.
        assertEquals(Color.GREEN.getRGB(), bi.getRGB(39, 30));
        bi = paint(new FilledSphereSymbol3D(new Vect3D(0, 0, 0), 0.8, Color.GREEN), 1);
        assertEquals(0, bi.getRGB(30, 30));
    }
}

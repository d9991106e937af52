/*
 * Draws one square with every fill and border style name and reads back pixel colours and alphas.
 * paint sets the projection, builds the polygon, applies setFill and setBorder by name, and draws
 * it in red on a transparent image. The fill and border styles are checked separately, each with
 * the other one turned off.
 */
package net.galdaza.graphics3d;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class Polygon3DTest {

    // square 40 px wide around screen (50,50); the edge at screen y 70 joins the two highest-z vertices
    static BufferedImage paint(String fill, String border) {
        Matrix3D proj = new Matrix3D();
        proj.translate(50, 50, 0);
        Matrix3D.setPerspTrans(new Matrix3D(), -1.0, proj);
        // The corners at ±20 around the origin, moved by 50, cover screen x 30..70 and y 30..70.
        // The vertices at y 20 carry z 5.
        Polygon3D p = new Polygon3D(new float[] {-20, 20, 20, -20}, new float[] {-20, -20, 20, 20}, new float[] {0, 0, 5, 5});
        p.setFill(fill);
        p.setBorder(border);
        BufferedImage bi = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        p.paint(g, 0, 3, Color.RED);
        g.dispose();
        return bi;
    }

    static int alpha(BufferedImage bi, int x, int y) {
        // The unsigned shift moves the top byte down, so the result is the alpha in 0..255
        // whatever the colour.
        return bi.getRGB(x, y) >>> 24;
    }

    @Test
    void fillStyles() {
        assertEquals(Color.RED.getRGB(), paint("SOLID_FILL", "NO_BORDER").getRGB(50, 50));
        assertEquals(0, alpha(paint("NO_FILL", "NO_BORDER"), 50, 50));
        // An alpha of 63 is about a quarter of 255 for the transparent fill.
        assertEquals(63, alpha(paint("TRANSPARENT_FILL", "NO_BORDER"), 50, 50));
        // mesh: one red dot in every 3x3 block
        BufferedImage mesh = paint("MESH_FILL", "NO_BORDER");
        // The window 35..64 holds 30x30 = 900 pixels; at one dot per 3x3 block this gives 900 / 9
        // = 100 red pixels. Every other pixel must be fully clear.
        int red = 0;
        for (int x = 35; x < 65; x++)
            for (int y = 35; y < 65; y++)
                if (mesh.getRGB(x, y) == Color.RED.getRGB()) red++;
                else assertEquals(0, alpha(mesh, x, y));
        assertEquals(100, red);
    }

    @Test
    void borderStyles() {
        BufferedImage solid = paint("NO_FILL", "SOLID_BORDER");
        assertEquals(Color.RED.getRGB(), solid.getRGB(50, 30));
        // The edge row at y 70 is drawn, and y 72, two pixels below it, stays clear.
        assertEquals(Color.RED.getRGB(), solid.getRGB(50, 70));
        assertEquals(0, alpha(solid, 50, 72));
        // Without a border, the top edge row at y 30 stays clear when there is no fill.
        assertEquals(0, alpha(paint("NO_FILL", "NO_BORDER"), 50, 30));
        // an unknown name leaves the style as it was
        assertEquals(Color.RED.getRGB(), paint("SOLID_FILL", "BOGUS").getRGB(50, 30));
    }
}

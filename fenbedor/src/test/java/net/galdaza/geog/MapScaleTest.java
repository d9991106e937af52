/*
 * Tests the two map-scale painters by drawing them in red through a static perspective transform
 * and counting red pixels inside and outside image regions where the bar and its text should or
 * should not fall. The rectangular scale is drawn at 4 px per km; the global scale is viewed from
 * above its bar and painted once for each of two opposite view directions.
 */
package net.galdaza.geog;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

import org.junit.jupiter.api.Test;

class MapScaleTest {

	static JPanel panel() {
		JPanel panel = new JPanel();
		panel.setFont(new Font("Dialog", Font.PLAIN, 12));
		return panel;
	}

	/**
	 * Counts red pixels in a rectangle whose bounds are both inclusive.
	 */
	static int count(BufferedImage bi, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				if (bi.getRGB(x, y) == Color.red.getRGB())
					n++;
		return n;
	}

	@Test
	void rectangularScalePaintsBarAndText() {
		// grid x -50..50, y -25..25 km: a 20 km bar from x 25 to 45 at y -22.5, text below it
		Grid3D grid = new Grid3DRectangular(panel(), 101, 51, 11, -50.0, -25.0, 0.0, 1.0, 1.0, 1.0);
		MapScaleRectangular scale = new MapScaleRectangular(grid, 0.25, null, 1.0, 1.0);
		Matrix3D proj = new Matrix3D();
		proj.scale(4.0, -4.0, 4.0);
		proj.translate(250, 150, 0);
		Matrix3D.setPerspTrans(new Matrix3D(), -1.0, proj);
		BufferedImage bi = new BufferedImage(500, 300, BufferedImage.TYPE_INT_ARGB);
		Graphics g = bi.getGraphics();
		scale.paint(g, Color.red);
		g.dispose();
		// y = -22.5 km maps to 150 + 90 = 240 and x 25 to 45 km maps to 350 to 430, so these
		// regions sample inside the bar, beyond both ends and beneath it for the text.
		assertTrue(count(bi, 380, 238, 400, 240) > 10);
		assertEquals(0, count(bi, 300, 236, 345, 240) + count(bi, 435, 236, 450, 240));
		assertTrue(count(bi, 350, 242, 430, 260) > 20);
	}

	@Test
	void globalScaleShowsOnlyFacingTheViewer() {
		// grid longitude 5..15, latitude 40..50: a 100 km bar at latitude 40.5 around longitude 13.9
		Grid3D grid = new Grid3D(panel(), 11, 11, 5, 5.0, 40.0, 0.0, 1.0, 1.0, 5.0, new GeogCoords());
		MapScaleGlobal scale = new MapScaleGlobal(grid, 1.0, null, null, 1.0, 1.0);
		// view from above the bar: east to the right, north up, 2 pixels per km
		Vect3D p = new GeogCoords().geog2xyz(40.5, 13.9, 0.0);
		Matrix3D view = new Matrix3D();
		view.translate(-p.x, -p.y, -p.z);
		view.zrot(13.9 + 90.0);
		view.xrot(90.0 - 40.5);
		Matrix3D proj = new Matrix3D();
		proj.scale(2.0, -2.0, 2.0);
		proj.translate(200, 150, 0);
		Matrix3D.setPerspTrans(view, -1.0, proj);
		for (int side = -1; side <= 1; side += 2) {
			BufferedImage bi = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
			Graphics g = bi.getGraphics();
			// The direction is p's unit vector times side; at side -1 the bar must show around the
			// centre (200, 150), and at +1 nothing is drawn.
			scale.paint(g, Color.red, false, new Vect3D(p).normalize().mult(side));
			g.dispose();
			int bar = count(bi, 120, 147, 280, 153);
			if (side < 0) {
				assertTrue(bar > 150, "bar " + bar);
				// Nothing may lie below the bar or to either side of it; the text is expected
				// above it.
				assertEquals(0, count(bi, 0, 160, 399, 299) + count(bi, 0, 0, 90, 299) + count(bi, 310, 0, 399, 299));
				assertTrue(count(bi, 150, 90, 250, 130) > 20);
			} else
				assertEquals(0, bar);
		}
	}

}

/*
 * Tests MapSymbols by reading symbol text under several format headers and checking which symbols
 * the static clip polygon keeps and where their centres land. Sample symbols are then painted at 1
 * px per km. MapObjects.clipLine3D is static, so each test sets it and noClip clears it
 * afterwards.
 */
package net.galdaza.geog;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import net.galdaza.graphics3d.Line3D;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MapSymbolsTest {

	/**
	 * The SIMPLE origin at 45°N 10°E is the first symbol's position, so that symbol sits at the
	 * world origin.
	 */
	static final GeogCoords GEOG = new GeogCoords("TRANSFORM SIMPLE latOrig 45.0 longOrig 10.0 rotAngle 0.0");

	static MapSymbols read(String text) throws Exception {
		return new MapSymbols(new ByteArrayInputStream(text.getBytes()), "test.sym", "/tmp/", "FILLED_SPHERE",
				Color.red, new BasicStroke(1.0f), GEOG, null, false, true, 3.0);
	}

	@AfterEach
	void noClip() {
		// Cleared so that the next test does not inherit the clip.
		MapObjects.clipLine3D = null;
	}

	@Test
	void readsSymbolsInsideClip() throws Exception {
		// clip polygon: longitude 5..15, latitude 40..50
		MapObjects.clipLine3D = new Line3D(new float[] { 5, 15, 15, 5 }, new float[] { 40, 40, 50, 50 }, null, null);
		// The third symbol, at 60°N 30°E, lies outside the clip and is dropped; the elevation of
		// -2000 becomes z = -2.
		MapSymbols symbols = read("> GMT_LONLATELEV_M\n10.0 45.0 -2000 2.0\n11.0 46.0 0 1.5\n30.0 60.0 0 1.0\n");
		assertEquals(2, symbols.symbolArray.length);
		Vect3D c = symbols.symbolArray[0].symbol3D.center;
		assertArrayEquals(new double[] { 0.0, 0.0, -2.0 }, new double[] { c.x, c.y, c.z }, 1e-4);
		c = symbols.symbolArray[1].symbol3D.center;
		Vect3D expect = GEOG.geog2xyz(46.0, 11.0, 0.0);
		assertArrayEquals(new double[] { expect.x, expect.y, 0.0 }, new double[] { c.x, c.y, c.z }, 1e-3);

		// 1 pixel per km, origin at 50,150
		Matrix3D proj = new Matrix3D();
		proj.scale(1.0, -1.0, 1.0);
		proj.translate(50, 150, 0);
		Matrix3D.setPerspTrans(new Matrix3D(), -1.0, proj);
		BufferedImage bi = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics g = bi.getGraphics();
		symbols.transform(1);
		symbols.paint(g, true, null);
		g.dispose();
		// The symbol at the origin paints at (50, 150), and the second symbol at its km offset
		// with y flipped.
		assertEquals(Color.red.getRGB(), bi.getRGB(50, 150));
		assertEquals(Color.red.getRGB(), bi.getRGB(50 + (int) Math.round(expect.x), 150 - (int) Math.round(expect.y)));
		assertEquals(0, bi.getRGB(100, 100));
	}

	@Test
	void formatRules() throws Exception {
		MapObjects.clipLine3D = new Line3D(new float[] { 5, 15, 15, 5 }, new float[] { 40, 40, 50, 50 }, null, null);
		// x/y in km are world coordinates and not clipped
		MapSymbols symbols = read("> XY_\n300.0 -20.0 1.0\n");
		assertEquals(1, symbols.symbolArray.length);
		assertEquals(300.0, symbols.symbolArray[0].symbol3D.center.x, 1e-9);
		// latitude first
		symbols = read("> GMT_LATLON\n45.0 11.0 1.0\n45.0 20.0 1.0\n");
		assertEquals(1, symbols.symbolArray.length);
		assertEquals(GEOG.geog2xyz(45.0, 11.0, 0.0).x, symbols.symbolArray[0].symbol3D.center.x, 1e-4);
		// an unknown format stops reading
		assertEquals(0, read("> LONLAT\n10.0 45.0 1.0\n").symbolArray.length);
	}

}

/*
 * Tests ColorMap, which maps a value to a colour by interpolating between nodes given as a string,
 * and ColorMapLegend, which paints such a map as a bar into a given area of a Graphics2D.
 */
package net.galdaza.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ColorMapTest {

	@Test
	void colorAtInterpolatesBetweenNodesAndClampsOutside() throws Exception {
		// Nodes are "value,r,g,b[,alpha]" separated by ';'; the first has no alpha and is opaque.
		// At 2.5, a quarter of the way to 10: red 200 * 0.25 = 50, green 25, blue 12.5 shown as
		// 12, alpha 255 - 100 * 0.25 = 230.
		ColorMap map = new ColorMap("0,0,0,0;10,200,100,50,155");
		assertEquals(new Color(50, 25, 12, 230), map.colorAt(2.5));
		// Values below the first node or above the last take that end node's colour unchanged.
		assertEquals(new Color(0, 0, 0, 255), map.colorAt(-1));
		assertEquals(new Color(200, 100, 50, 155), map.colorAt(99));
		assertEquals("2.5", map.stringValueOf(2.5));
	}

	@Test
	void stringFormTakesColorNamesAndReportsBadNodes() throws Exception {
		// '#' also separates nodes and colours may be named in any case; midway between blue and
		// red at 5 the test expects red 127 and blue 128.
		ColorMap map = new ColorMap("0,blue#10,RED;20,0,255,0");
		assertArrayEquals(new double[] {0, 10, 20}, map.getNodeValues());
		assertEquals(Color.blue, map.colorAt(0));
		assertEquals(new Color(127, 0, 128), map.colorAt(5));
		assertEquals(Color.green, map.colorAt(20));
		// An unknown colour name must appear in the message; a value that is not a number throws
		// NumberFormatException.
		Exception e = assertThrows(Exception.class, () -> new ColorMap("0,blue;5,nosuchcolor"));
		assertTrue(e.getMessage().contains("nosuchcolor"), e.getMessage());
		assertThrows(NumberFormatException.class, () -> new ColorMap("x,red"));
	}

	@Test
	void legendPaintsColorBarIntoImage() throws Exception {
		// createImage is overridden to return an ARGB BufferedImage, so images the legend asks of
		// this component exist without the component being shown.
		Canvas component = new Canvas() {
			public Image createImage(int w, int h) {
				return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			}
		};
		ColorMapLegend legend = new ColorMapLegend(new ColorMap("0,blue;100,red"), "Depth", "km", 4.0,
			Color.white, Color.black, component);
		BufferedImage image = new BufferedImage(600, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// The image starts fully transparent, and the loop below counts any non-zero pixel at row
		// 150 or lower as drawn outside the legend.
		legend.paint(g, 0, 150, 600);
		g.dispose();
		int blue = 0, red = 0, black = 0, white = 0, aboveOrBelow = 0;
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 600; x++) {
				int rgb = image.getRGB(x, y);
				if (rgb == Color.blue.getRGB()) blue++;
				if (rgb == Color.red.getRGB()) red++;
				if (rgb == Color.black.getRGB()) black++;
				if (rgb == Color.white.getRGB()) white++;
				if (y >= 150 && rgb != 0) aboveOrBelow++;
			}
		// The bar must show both end colours, and the black and white passed to the legend must
		// appear too.
		assertTrue(blue > 0 && red > 0 && black > 0 && white > 0, blue + " " + red + " " + black + " " + white);
		assertEquals(0, aboveOrBelow);

		// a new background shows at the same place, the cached image is not reused
		legend.setBackground(Color.green);
		g = image.createGraphics();
		legend.paint(g, 0, 150, 600);
		g.dispose();
		// Pixel (0, 149), just above row 150, must take the new background.
		assertEquals(Color.green.getRGB(), image.getRGB(0, 149));
	}
}

/*
 * Tests MapShapefile by writing small shapefiles by hand and checking how their records turn into
 * polygon, line and symbol segments, and how those segments paint. It also covers clipping lines
 * to a polygon, forcing a fixed z, and failing on a missing file. write() builds the .shp in the
 * standard layout, using big-endian file and record headers and little-endian record contents, and
 * pairs it with an empty .dbf.
 */
package net.galdaza.geog;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.galdaza.graphics3d.Line3D;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapShapefileTest {

	@TempDir
	Path dir;

	/**
	 * The SIMPLE transform origin lies inside every test shape, so the shapes land near the image
	 * centre.
	 */
	final GeogCoords gc = new GeogCoords(GeogCoords.SIMPLE, 46.0, 13.0, 0.0);

	/** lon, lat ring, clockwise (a shapefile shell) */
	static double[][] square(double lon, double lat, double d) {
		return new double[][] { { lon, lat }, { lon, lat + d }, { lon + d, lat + d }, { lon + d, lat }, { lon, lat } };
	}

	/** writes name.shp from (shape type, parts of lon, lat points) pairs, and a dbf without fields */
	URL write(String name, Object... recs) throws Exception {
		ByteBuffer shp = ByteBuffer.allocate(4096);
		// The 100-byte file header is filled in last, once the total length is known.
		shp.position(100);
		for (int r = 0; r < recs.length; r += 2) {
			int type = (Integer) recs[r], n = 0;
			double[][][] parts = (double[][][]) recs[r + 1];
			ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN).putInt(type);
			if (type != 1) {
				// Skips the 4-byte type and a 32-byte bounding box left zero; multipoint records
				// (type 8) have no part count or part offsets.
				b.position(36);
				for (double[][] p : parts)
					n += p.length;
				if (type != 8)
					b.putInt(parts.length);
				b.putInt(n);
				for (int i = 0, o = 0; type != 8 && i < parts.length; o += parts[i++].length)
					b.putInt(o);
			}
			for (double[][] p : parts)
				for (double[] xy : p)
					b.putDouble(xy[0]).putDouble(xy[1]);
			// The record number counts from 1, and the content length is given in 16-bit words.
			shp.putInt(r / 2 + 1).putInt(b.position() / 2).put(b.array(), 0, b.position());
		}
		int len = shp.position();
		// The file code and the length in words are big-endian; the version 1000 and shape type 5
		// are little-endian.
		shp.putInt(0, 9994).putInt(24, len / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
		Files.write(dir.resolve(name + ".shp"), Arrays.copyOf(shp.array(), len));
		// A dBase header with no fields and no records: version 3, header length 33, record length
		// 1 and the 0x0D terminator.
		byte[] dbf = new byte[33];
		dbf[0] = 3;
		dbf[8] = 33;
		dbf[10] = 1;
		dbf[32] = 13;
		Files.write(dir.resolve(name + ".dbf"), dbf);
		return dir.resolve(name + ".shp").toUri().toURL();
	}

	MapShapefile map(URL url, double forceZ, Line3D clip) throws Exception {
		return new MapShapefile(url, "test", gc, Color.RED, "SOLID_FILL", "SOLID_BORDER", "FILLED_SPHERE_NO_OUTLINE", 6.0, 2.0, null,
				false, forceZ, clip);
	}

	/** paints m at 1 pixel per km, world origin at the image centre */
	static BufferedImage paint(MapShapefile m) {
		Matrix3D proj = new Matrix3D();
		proj.scale(1.0, -1.0, 1.0);
		proj.translate(150, 150, 0.0);
		Matrix3D.setPerspTrans(new Matrix3D(), -1.0, proj);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		m.transform(1);
		m.paint(img.getGraphics(), false, null);
		return img;
	}

	/**
	 * Looks for red in the 3×3 pixels around the projected point, allowing for rounding.
	 */
	boolean redNear(BufferedImage img, double lat, double lon) {
		int[] p = new int[3];
		Matrix3D.applyPerspTrans(gc.geog2xyz(lat, lon, 0.0), p);
		for (int x = p[0] - 1; x <= p[0] + 1; x++)
			for (int y = p[1] - 1; y <= p[1] + 1; y++)
				if (img.getRGB(x, y) == Color.RED.getRGB())
					return true;
		return false;
	}

	@Test
	void holdsAndPaintsPolygonsLinesAndPoints() throws Exception {
		double[][] hole = square(12.8, 45.8, 0.1);
		// Reversing the ring makes it counter-clockwise, so it is read as a hole.
		java.util.Collections.reverse(Arrays.asList(hole));
		MapShapefile m = map(write("mixed",
				5, new double[][][] { square(12.6, 45.6, 0.4), hole },
				5, new double[][][] { square(13.3, 45.6, 0.2), square(13.3, 46.1, 0.2) },
				3, new double[][][] { { { 12.5, 46.3 }, { 13.0, 46.4 }, { 13.5, 46.3 } }, { { 12.5, 46.5 }, { 13.5, 46.5 } } },
				1, new double[][][] { { { 12.4, 45.4 } } },
				8, new double[][][] { { { 13.6, 45.4 }, { 13.8, 45.5 } } }), MapShapefile.NO_FORCE_Z, null);

		// polygons first (a shell with its hole is one), then line strings, then points
		Class<?>[] kinds = { GlobalPolygon3D.class, GlobalPolygon3D.class, GlobalPolygon3D.class, GlobalLine3D.class,
				GlobalLine3D.class, GlobalSymbol3D.class, GlobalSymbol3D.class, GlobalSymbol3D.class };
		// Shell plus hole gives 5 + 5 = 10 points; the two-part polygon becomes two polygons of 5;
		// the two-part line becomes lines of 3 and 2; the multipoint becomes two symbols.
		int[] sizes = { 10, 5, 5, 3, 2, 1, 1, 1 };
		assertEquals(kinds.length, m.segmentArray.length);
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], m.segmentArray[i].getClass(), "slot " + i);
			assertEquals(sizes[i], m.segmentArray[i].size(), "slot " + i);
		}
		// shapefile x is longitude, y latitude
		Vect3D v = gc.geog2xyz(46.3, 12.5, 0.0);
		Line3D line = ((GlobalLine3D) m.segmentArray[3]).line3D;
		assertEquals(v.x, line.xData[0], 1e-3);
		assertEquals(v.y, line.yData[0], 1e-3);

		BufferedImage img = paint(m);
		// 45.65°N 12.65°E lies inside the shell but outside the hole, which spans 45.8 to 45.9.
		assertTrue(redNear(img, 45.65, 12.65), "polygon filled");
		assertTrue(redNear(img, 46.4, 13.0), "line");
		assertTrue(redNear(img, 45.4, 12.4) && redNear(img, 45.5, 13.8), "point symbols");
		// 46.0°N lies between the polygon rows at 45.6 to 45.8 and 46.1 to 46.3.
		assertFalse(redNear(img, 46.0, 13.45), "between the two polygons");
	}

	@Test
	void clipsLinesForcesZAndFailsOnMissingFile() throws Exception {
		URL url = write("lines", 3, new double[][][] { { { 12.8, 45.8 }, { 13.2, 46.2 } } },
				3, new double[][][] { { { 12.8, 46.0 }, { 14.5, 46.0 } } });
		// clip polygon lon 12.5..13.5, lat 45.5..46.5: the second line leaves it and is dropped
		Line3D clip = new Line3D(new float[] { 12.5f, 12.5f, 13.5f, 13.5f }, new float[] { 45.5f, 46.5f, 46.5f, 45.5f },
				new float[4], null);
		MapShapefile m = map(url, -2.0, clip);
		assertEquals(2, m.segmentArray.length);
		// The dropped line keeps its slot as null.
		assertNull(m.segmentArray[1]);
		float[] z = ((GlobalLine3D) m.segmentArray[0]).line3D.zData;
		// Both points take the forced z of -2.
		assertArrayEquals(new float[] { -2.0f, -2.0f }, z);
		// 46.0°N 13.0°E is the midpoint of the kept diagonal line.
		assertTrue(redNear(paint(m), 46.0, 13.0));

		assertThrows(Exception.class, () -> map(dir.resolve("none.shp").toUri().toURL(), MapShapefile.NO_FORCE_Z, null));
	}
}

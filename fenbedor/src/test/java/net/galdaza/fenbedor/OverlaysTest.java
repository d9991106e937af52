/*
 * Tests map overlays drawn onto a 100×100 image through the shared projection that image() sets.
 * MapLines are checked both open and filled. FenbedorOverlays.load is checked as it reads line,
 * polyline, polygon, text, sample and map-scale properties, reports each missing file and keeps
 * loading the rest. Pixel checks compare exact ARGB values, so each expected position is a
 * world-km coordinate traced through that projection.
 */
package net.galdaza.fenbedor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JPanel;

import net.galdaza.geog.GeogConstants;
import net.galdaza.geog.GeogCoords;
import net.galdaza.geog.Grid3D;
import net.galdaza.geog.MapScaleGlobal;
import net.galdaza.geog.MapScaleRectangular;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;
import net.galdaza.util.Instantiatable;

class OverlaysTest {

    /**
     * Exact ARGB value compared against single pixels.
     */
    static final int RED = Color.RED.getRGB();
    /**
     * A SIMPLE transform with its origin at 0°, 0°, so 0.1° maps to about 11 km.
     */
    static final GeogCoords SIMPLE = new GeogCoords(GeogCoords.SIMPLE, 0.0, 0.0, 0.0);

    @TempDir
    File dir;

    // world km to screen: 2 px per km, world origin at (50,50), y up
    static BufferedImage image() {
        Matrix3D proj = new Matrix3D();
        proj.scale(2, -2, 2);
        proj.translate(50, 50, 0);
        // The projection is static and global, so image() must run before each paint that relies
        // on it.
        Matrix3D.setPerspTrans(new Matrix3D(), -1.0, proj);
        return new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Counts exact red pixels over the whole 100×100 image.
     */
    static int reds(BufferedImage bi) {
        int red = 0;
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++)
                if (bi.getRGB(x, y) == RED)
                    red++;
        return red;
    }

    File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    // as zensanix.MapConvert writes: a square of +-0.1 degrees (+-11 km, +-22 px), an empty
    // segment, a one-point segment, then off the image a segment after a lone ">" with a short line
    static final String MAP = "> GMT_LONLATELEV_M\n-0.100 -0.100 0\n 0.100 -0.100 0\n 0.100  0.100 0\n-0.100  0.100 0\n"
            + "> GMT_LONLATELEV_M\n> GMT_LONLATELEV_M\n 0.300  0.300 0\n>\n 0.300  0.300 0\n0.5\n 0.400  0.300 0\n";

    @Test
    void mapLinesOpenAndFilled() throws Exception {
        String file = write("europe.xyz", MAP).getPath();
        MapLines lines = new MapLines(file, SIMPLE, Color.RED, null, null);
        // Of the segments written in MAP, only two are kept.
        assertEquals(2, lines.segmentArray.length);
        BufferedImage bi = image();
        Graphics g = bi.getGraphics();
        lines.paint(g, false, null);
        // bottom edge drawn, the line not closed on the left, inside empty
        assertEquals(RED, bi.getRGB(50, 72));
        assertEquals(0, bi.getRGB(28, 50));
        assertEquals(0, bi.getRGB(50, 50));

        bi = image();
        g = bi.getGraphics();
        new MapLines(file, SIMPLE, Color.RED, null, "SOLID_FILL").paint(g, false, null);
        assertEquals(RED, bi.getRGB(28, 50));
        assertEquals(RED, bi.getRGB(50, 50));
        // x = 80 lies right of the square, which spans x 28 to 72.
        assertEquals(0, bi.getRGB(80, 50));
    }

    /**
     * Writes a sample file in the given byte order: a 16-byte header with the point count and
     * three zero floats, then x, y, z and a fourth value for each sample.
     */
    File scat(ByteOrder order, float... xyzp) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(16 + 4 * xyzp.length).order(order);
        b.putInt(xyzp.length / 4).putFloat(0f).putFloat(0f).putFloat(0f);
        for (float v : xyzp)
            b.putFloat(v);
        File f = new File(dir, "event." + order + ".scat");
        Files.write(f.toPath(), b.array());
        return f;
    }

    static void assertNear(Vect3D a, double x, double y, double z) {
        assertEquals(a.x, x, 1e-3);
        assertEquals(a.y, y, 1e-3);
        assertEquals(a.z, z, 1e-3);
    }

    /**
     * Properties are read under the "fenbedor." prefix, and writeMessage is overridden so that
     * every reported message can be counted.
     */
    FenbedorFrame frame(StringBuilder messages, String... argv) {
        Instantiatable app = new Instantiatable();
        app.propertyPrefix = "fenbedor.";
        app.parseProperties(argv);
        FenbedorFrame frame = new FenbedorFrame(app) {
            public void writeMessage(String message) {
                messages.append(message).append('\n');
            }
        };
        frame.geogCoords = SIMPLE;
        return frame;
    }

    @Test
    void loadKeepsTheRestWhenAFileIsMissing() throws Exception {
        String map = write("map.xyz", MAP).getPath();
        String missing = new File(dir, "missing.xyz").getPath();
        String le = scat(ByteOrder.LITTLE_ENDIAN, 10f, 20f, 5f, 0.1f).getPath(), be = scat(ByteOrder.BIG_ENDIAN, -5f, 0f, 1f, 0.2f).getPath();
        StringBuilder messages = new StringBuilder();
        // lines.1 and samples.2 name a missing file; the other specs add a colour and, for the
        // polygon, a fill after semicolons.
        FenbedorFrame frame = frame(messages, "-lines.1=" + missing, "-lines.2=" + map, "-polylines.1=" + map + ";green",
                "-polygons.1=" + map + ";blue;SOLID_FILL", "-text.1=0.1,0,0;Hi;red", "-text.2=0,0,0;Hi", "-samples.1=" + le,
                "-samples.2=" + missing, "-samples.3=" + be + ";red");
        // An 11-node grid from -50 km with a 10 km step.
        frame.grid3D = new Grid3D(new JPanel(), 11, 11, 11, -50, -50, 0, 10, 10, 1, SIMPLE);
        FenbedorOverlays.load(frame);
        assertTrue(messages.toString().contains("lines.1=" + missing), messages.toString());
        assertTrue(messages.toString().contains("samples.2=" + missing), messages.toString());
        assertEquals(FenbedorFrame.NUM_OVERLAYS, frame.graphicLine.length);
        // The missing file leaves its slot null, while the following slot still loads.
        assertNull(frame.graphicLine[0]);
        assertTrue(frame.graphicLine[1] instanceof MapLines);
        assertEquals(Color.green, frame.graphicPolyline[0].color);
        assertEquals(Color.blue, frame.graphicPolygon[0].color);
        // The missing middle sample file still keeps its slot, so the length is 3.
        assertEquals(3, frame.sampleSet.length);
        assertTrue(frame.graphicLineDraw[1] && frame.sampleSetDraw[0]);
        // Exactly two messages, one for each missing file.
        assertEquals(2, messages.toString().split("\n").length);

        // samples of either byte order at x, y km, z km depth; default colour orange
        BufferedImage bi = image();
        // i takes only 0 and 2, the little-endian and big-endian sets.
        for (int i = 0; i < 3; i += 2) {
            frame.sampleSet[i].transform(1);
            frame.sampleSet[i].paint(bi.getGraphics());
        }
        // The little-endian sample at x 10 km and y 20 km lands at pixel (50 + 20, 50 - 40) = (70,
        // 10); the big-endian one at x -5 km lands at (40, 50).
        assertEquals(Color.orange.getRGB(), bi.getRGB(70, 10));
        assertEquals(RED, bi.getRGB(40, 50));
        // The 5 km depth is stored as z = -5.
        assertEquals(-5f, frame.sampleSet[0].z[0]);
        // on a GLOBAL grid x, y are longitude and latitude without an origin, else km east and north of it
        GeogCoords global = new GeogCoords(), origin = new GeogCoords(GeogCoords.GLOBAL, 45.0, 10.0, 0.0);
        assertNear(global.xyz2geog(SampleSet.toDisplay(global, 10, 20, 5)), 20, 10, 5);
        // On the origin grid, DEG2KM km north of 45°N gives 46°N at the origin longitude 10°;
        // xyz2geog returns latitude, longitude and depth in that order.
        assertNear(origin.xyz2geog(SampleSet.toDisplay(origin, 0, GeogConstants.DEG2KM, 5)), 46, 10, 5);

        // texts start at lat, lon, depth on their baseline; default colour the station label colour
        bi = image();
        // text.1 at latitude 0.1° has its baseline at y = 50 - 22 = 28; text.2 at 0° has it at y =
        // 50. Both start at longitude 0, which is x = 50.
        for (Object t : frame.graphicText3D)
            ((Text3D) t).paint(bi.getGraphics());
        int red = 0, label = 0;
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++) {
                int c = bi.getRGB(x, y), base = c == RED ? 28 : 50;
                if (c == RED)
                    red++;
                else if (c == FenbedorColors.stationLabel.getRGB())
                    label++;
                else
                    continue;
                // Every text pixel must lie right of x = 50 and within 15 px above its baseline,
                // allowing 1 px below it.
                assertTrue(x >= 50 && y <= base + 1 && y > base - 15, x + "," + y);
            }
        assertTrue(red > 5 && label > 5, red + " " + label);

        // the map scale only when asked for: rectangular on a SIMPLE grid, global on a GLOBAL one
        bi = image();
        frame.paintExtras(bi.getGraphics(), null);
        assertNull(frame.mapScale);
        assertEquals(0, reds(bi));
        for (GeogCoords gc : new GeogCoords[] {SIMPLE, new GeogCoords()}) {
            frame = frame(messages, "-show.mapscale=YES");
            // The SIMPLE grid spans -20 to 20 km in 4 km steps; the GLOBAL grid starts at
            // longitude 10°, latitude 45° with 0.1° steps.
            frame.grid3D = new Grid3D(new JPanel(), 11, 11, 11, gc.isGlobal() ? 10 : -20, gc.isGlobal() ? 45 : -20, 0,
                    gc.isGlobal() ? 0.1 : 4, gc.isGlobal() ? 0.1 : 4, 1, gc);
            // The scale is expected to paint in the grid colour, which the red count below depends
            // on.
            frame.grid3D.color = Color.RED;
            FenbedorOverlays.load(frame);
            bi = image();
            frame.paintExtras(bi.getGraphics(), null);
            assertEquals(gc.isGlobal() ? MapScaleGlobal.class : MapScaleRectangular.class,
                    frame.mapScale.getClass());
            // For the global scale, only the class is checked.
            if (!gc.isGlobal())
                assertTrue(reds(bi) > 20);
        }
    }

}

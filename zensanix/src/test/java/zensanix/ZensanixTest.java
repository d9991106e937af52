/*
 * Checks that EventGroup turns Nordic type 1 lines into NonLinLoc text, that Event's origin time
 * is UTC, and that the written .hyp and .hdr files open in the Fenbedor viewer with every event
 * well inside the grid box. The viewer is run twice, once with a global and once with a local grid
 * header. user.home points to an empty temporary directory for the whole class and is put back
 * afterwards.
 */
package zensanix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galdaza.fenbedor.Fenbedor;
import net.galdaza.fenbedor.FenbedorFrame;
import net.galdaza.fenbedor.SeisEvent;
import net.galdaza.geog.Grid3D;

/** Opens windows: run under xvfb-run. */
class ZensanixTest {

    /**
     * Read when the class loads, before emptyHome changes it, so restoreHome can set it back.
     */
    static final String HOME = System.getProperty("user.home");

    /** no ~/.seismicitydefaults of this machine */
    @BeforeAll
    static void emptyHome(@TempDir File home) {
        System.setProperty("user.home", home.getPath());
    }

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", HOME);
    }

    @TempDir
    File dir;

    /** a Nordic type 1 line */
    static String line(String lat, String lon, String depth, String mag) {
        // Gives 80 characters with no line end; depth is a parameter here, unlike the other test's
        // fixed 10.0.
        return String.format(" 2013  629 1405 33.2 L %7s%8s%5s  BER 12 0.5%4sLBER%16s1", lat, lon, depth, mag, "");
    }

    @Test
    void nordicEventsInsideTheirGridBox() throws Exception {
        // Eighty spaces, so a blank line still has the 80 characters Event's constructor takes
        // with substring(0, 80).
        String blank = String.format("%80s", "");
        String nordic = line("60.100", "5.200", "10.0", "2.3") + "\n" + line("60.150", "5.250", "10.0", "2.4") + "\n" + blank + "\n"
                + line("61.000", "6.500", "15.0", "3.1") + "\n" + blank + "\n" + line("59.500", "4.800", "5.0", " 1.8") + "\n";
        EventGroup events = new EventGroup(nordic, false);
        // the origin time is UTC whatever the machine's time zone
        TimeZone zone = TimeZone.getDefault();
        // A default zone other than UTC would shift the instant if the parsing used it; the
        // finally block restores the zone so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        try {
            assertEquals(Instant.parse("2013-06-29T14:05:33.200Z"), new Event(line("60.100", "5.200", "10.0", "2.3")).date.toInstant());
        } finally {
            TimeZone.setDefault(zone);
        }
        // main solutions only: the line after another type 1 line is left out
        assertEquals(3, events.size());
        Files.write(new File(dir, "t.hyp").toPath(), events.toNLL().getBytes());
        // Both grid kinds read the same t.hyp; only t.hdr is rewritten on each pass.
        for (boolean local : new boolean[] {false, true}) {
            Files.write(new File(dir, "t.hdr").toPath(), events.toNLLGrid(local).getBytes());
            Fenbedor[] f = new Fenbedor[1];
            // The viewer is built on the Swing event thread, and the one-element array carries it
            // out of the lambda.
            SwingUtilities.invokeAndWait(() -> f[0] = new Fenbedor(false, new String[] {new File(dir, "t.hyp").getPath(), "-show.magnitude=YES"}));
            FenbedorFrame frame = (FenbedorFrame) f[0].applicationFrame;
            Grid3D grid = frame.grid3D;
            assertEquals(!local, frame.geogCoords.isGlobal());
            assertEquals(3, frame.seisEventList.size());
            for (int i = 0; i < 3; i++) {
                SeisEvent e = (SeisEvent) frame.seisEventList.elementAt(i);
                assertEquals(events.get(i).mag, e.magnitude, 1e-9);
                // In global mode the grid's x axis is compared with hypoGeog.y and its y axis with
                // hypoGeog.x.
                double x = local ? e.hypocenter.x : e.hypoGeog.y, y = local ? e.hypocenter.y : e.hypoGeog.x;
                // Zensanix puts the events in the middle half of the box
                double fx = (x - grid.xmin) / (grid.xmax - grid.xmin), fy = (y - grid.ymin) / (grid.ymax - grid.ymin);
                // The margin 0.15 to 0.85 is looser than the middle half 0.25 to 0.75; an event
                // exactly in the middle gives fx = 0.5.
                assertTrue(fx > 0.15 && fx < 0.85 && fy > 0.15 && fy < 0.85, "event " + i + " at " + fx + "," + fy + " of the grid");
                // Depth is checked against hypoGeog.z in both modes.
                assertTrue(grid.zmin <= e.hypoGeog.z && e.hypoGeog.z <= grid.zmax);
            }
            // Disposed on the event thread before the next pass opens another viewer.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

}

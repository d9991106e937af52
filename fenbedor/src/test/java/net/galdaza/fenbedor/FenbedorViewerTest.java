/*
 * Starts the Fenbedor program on NLLOC hypocenter files written to a temporary folder and checks
 * what it reads and shows: events with quality, magnitudes, phases, ellipsoid and mechanism;
 * stations built from the phases with averaged residuals; the grid from a .hdr header in each
 * transform; depth colours, filters and display switches given as "-name=value" arguments;
 * stepping through events, image saving and closing. Frames are started, painted and closed on the
 * Swing event thread through invokeAndWait, and each test closes every frame it starts. user.home
 * points at an empty temporary folder for the whole class and is put back after it.
 */
package net.galdaza.fenbedor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galdaza.geog.GeogConstants;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

/** Opens windows: run under xvfb-run. */
class FenbedorViewerTest {

    /**
     * SIMPLE transform with origin 43.5 N, 13.0 E and no rotation, shared by the events and the
     * first header.
     */
    static final String SIMPLE = "TRANSFORM  SIMPLE LatOrig 43.5  LongOrig 13.0  RotCW 0.0\n";
    /**
     * Phase row in the column order of the PHASE header; the %s fill station ID, phase, residual,
     * and station X and Y in km, with Z -0.2.
     */
    static final String PHASE = "%s ? ? ? %s U 20130629 1400 39.5 GAU 0.01 -1 -1 -1 > 4.5 %s 1.0 %s -0.2 27.4 324.1 324.1 100.0 9\n";

    /**
     * Read once at class load, before emptyHome changes it, so restoreHome can put it back.
     */
    static final String HOME = System.getProperty("user.home");

    /** no ~/.seismicitydefaults of this machine */
    @BeforeAll
    static void emptyHome(@TempDir File home) {
        // A system property, so it holds for every start in this JVM until restoreHome runs.
        System.setProperty("user.home", home.getPath());
    }

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", HOME);
    }

    @TempDir
    File dir;

    /**
     * One NLLOC block: origin time and hypocenter, a QUALITY line with the given fields, the
     * SIMPLE transform, the extra lines, then P and S at STA1 (P residual resSta1, S residual 0.3)
     * and P at STA2 (residual -0.1).
     */
    static String event(double lat, double lon, double depth, String quality, String extra, double resSta1) {
        return "NLLOC \"e\" \"LOCATED\"\nGEOGRAPHIC  OT 2013 06 29  14 00  33.2  Lat " + lat + " Long " + lon + " Depth " + depth
                + "\nQUALITY  Pmax 1.0 MFmin 1.0 MFmax 2.0 " + quality + " Gap 80 Dist 5.0\n" + SIMPLE + extra
                + "PHASE ID Ins Cmp On Pha FM Date HrMn Sec Err ErrMag Coda Amp Per > TTpred Res Weight StaLoc(X Y Z) SDist SAzim RAz RDip RQual\n"
                + String.format(PHASE, "STA1", "P", resSta1, "8.0 44.5") + String.format(PHASE, "STA1", "S", 0.3, "8.0 44.5")
                + String.format(PHASE, "STA2", "P", -0.1, "56.4 11.1") + "END_PHASE\nEND_NLLOC\n\n";
    }

    /**
     * Writes with the platform default charset and returns the path, ready to pass as a program
     * argument.
     */
    String write(String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes());
        return f.getPath();
    }

    String twoEvents() throws Exception {
        // Header of 81 x 81 x 41 nodes from (-40, -40, -2) km, spaced 1, 1 and 0.5 km, with the
        // same SIMPLE transform as the events.
        write("loc.hdr", "81 81 41  -40.0 -40.0 -2.0 1.0 1.0 0.5 PROB_DENSITY\n" + SIMPLE);
        // The first event, 8.5 km deep, has statistics for an ellipsoid, a focal mechanism and
        // amplitude magnitude 3.2; the second, 12 km deep, has none of these, duration magnitude
        // 2.0, and an extra STA3 row that stops after the seconds.
        return write("loc.hyp", event(43.7, 13.3, 8.5, "RMS 0.1 Nphs 12 Mamp 3.2 0 Mdur -9.9 0",
                "STATISTICS ExpectX 24.6 Y 22.7 Z 9.0 EllAz1 30.0 Dip1 10.0 Len1 2.0 Az2 120.0 Dip2 5.0 Len2 3.5 Len3 6.0\n"
                + "FOCALMECH Hyp 43.7 13.3 8.5 Mech 120 40 90 mf 0.9 nObs 10\n", 0.4)
                + event(43.6, 13.1, 12.0, "RMS 0.3 Nphs 6 Mamp -9.9 0 Mdur 2.0 0", "", -0.2).replace("END_PHASE", "STA3 ? ? ? P U 20130629 1400 39.5\nEND_PHASE"));
    }

    static FenbedorFrame start(String... args) throws Exception {
        Fenbedor[] f = new Fenbedor[1];
        SwingUtilities.invokeAndWait(() -> f[0] = new Fenbedor(false, args));
        // exitOK must be false, so closing the frame does not call System.exit and end the test
        // JVM.
        assertFalse(f[0].exitOK);
        return (FenbedorFrame) f[0].applicationFrame;
    }

    /** colors at the screen points of ps in a snapshot of the view, painted and projected in one go */
    static int[] colorsAt(FenbedorFrame frame, Vect3D... ps) throws Exception {
        int[] c = new int[ps.length];
        SwingUtilities.invokeAndWait(() -> {
            BufferedImage bi = frame.panel3D.paintSnapshot(BufferedImage.TYPE_INT_RGB, frame.panel3D.getSize());
            int[] s = new int[3];
            for (int i = 0; i < ps.length; i++) {
                // applyPerspTrans writes the screen x and y of the model point into s, using the
                // projection the snapshot was just painted with.
                Matrix3D.applyPerspTrans(ps[i], s);
                // The mask drops alpha, so results compare with Color.getRGB() & 0xffffff.
                c[i] = bi.getRGB(s[0], s[1]) & 0xffffff;
            }
        });
        return c;
    }

    static SeisEvent event(FenbedorFrame frame, int i) {
        return (SeisEvent) frame.seisEventList.elementAt(i);
    }

    static void close(FenbedorFrame frame) throws Exception {
        SwingUtilities.invokeAndWait(frame::exit);
        // After exit the frame must no longer be displayable.
        assertFalse(frame.isDisplayable());
    }

    @Test
    void readsEventsStationsAndGridAndDraws() throws Exception {
        // The depth colour map runs from opaque blue at 0 km to opaque red at 20 km.
        FenbedorFrame frame = start(twoEvents(), "-event.depthcolormap=0,0,0,255;20,255,0,0");
        assertEquals(2, frame.seisEventList.size());
        SeisEvent a = event(frame, 0), b = event(frame, 1);
        assertEquals(0.1, a.quality_RMS, 1e-9);
        assertEquals(12, a.quality_Nphs);
        assertEquals(3.2, a.magnitude, 1e-9);
        assertEquals(2.0, b.magnitude, 1e-9);
        assertEquals(3, a.phases.size());
        // a phase record cut short is kept, with no station
        assertEquals(4, b.phases.size());
        assertNotNull(a.ellipsoid);
        assertNotNull(a.mechVect);
        assertNull(b.mechVect);
        // depth colors: 8.5 km of 0..20 km blue to red
        assertEquals(new java.awt.Color(108, 0, 147), a.color);
        // stations from the phases; P residuals averaged over the events
        assertEquals(2, frame.stationList.size());
        SeisStation sta1 = (SeisStation) frame.stationList.elementAt(0);
        assertEquals("STA1", sta1.label);
        // STA1 P residuals 0.4 and -0.2 average to 0.1; its S residual is 0.3 in both events.
        assertEquals(0.1, sta1.Presidual.residual, 1e-6);
        assertEquals(0.3, sta1.Sresidual.residual, 1e-6);
        // SIMPLE grid from loc.hdr: km, z down
        assertFalse(frame.geogCoords.isGlobal());
        // From the header: xmin is -40; ymax is -40 + 80 * 1 = 40; zmax is -2 + 40 * 0.5 = 18.
        assertEquals(-40.0, frame.grid3D.xmin, 1e-9);
        assertEquals(40.0, frame.grid3D.ymax, 1e-9);
        assertEquals(18.0, frame.grid3D.zmax, 1e-9);
        // Hypocenter z is the negative depth, so 8.5 km down gives z -8.5.
        assertEquals(8.5, -a.hypocenter.z, 1e-9);

        // Each hypocenter's pixel must show that event's colour, so neither event is hidden.
        int[] c = colorsAt(frame, a.hypocenter, b.hypocenter);
        assertEquals(a.color.getRGB() & 0xffffff, c[0]);
        assertEquals(b.color.getRGB() & 0xffffff, c[1]);
        assertEquals(2, frame.panel3D.numEventsPassedFilter);

        // stepping: the second event alone
        frame.plotEvents(1, 1);
        // With plotEvents(1, 1) only the second event is drawn, and the plot-number field counts
        // from 1, showing "2".
        assertNotEquals(a.color.getRGB() & 0xffffff, colorsAt(frame, a.hypocenter)[0]);
        assertEquals(1, frame.panel3D.numEventsPassedFilter);
        assertEquals("2", frame.textFieldPlotNum.getText());

        File png = new File(dir, "view.png");
        // The saved PNG must have the width of the 3D panel.
        frame.saveImage(png);
        assertEquals(frame.panel3D.getWidth(), ImageIO.read(png).getWidth());
        close(frame);
    }

    @Test
    void switchesAndFilterHideEvents() throws Exception {
        String hyp = twoEvents();
        FenbedorFrame frame = start(hyp, "-show.maxlike=NO", "-show.ellipsoid=NO", "-show.axis.p=NO", "-show.axis.t=NO");
        // Without a depth colour map the first event is pure red, and with these display switches
        // off the second event's pixel is not red.
        assertEquals(0xff0000, event(frame, 0).color.getRGB() & 0xffffff);
        assertNotEquals(0xff0000, colorsAt(frame, event(frame, 1).hypocenter)[0]);
        close(frame);

        // The RMS filter 0 to 0.2 keeps the first event (RMS 0.1) and drops the second (RMS 0.3),
        // so one event passes and only the first shows red.
        frame = start(hyp, "-event.filter.rms=0;0.2");
        int[] c = colorsAt(frame, event(frame, 0).hypocenter, event(frame, 1).hypocenter);
        assertEquals(1, frame.panel3D.numEventsPassedFilter);
        assertEquals(0xff0000, c[0]);
        assertNotEquals(0xff0000, c[1]);
        close(frame);

        // not transparent: only what lies behind the earth's centre is hidden, not the deeper event
        frame = start(hyp, "-show.transparent=NO", "-init.rotation=0,0,0");
        assertEquals(0xff0000, colorsAt(frame, event(frame, 1).hypocenter)[0]);
        close(frame);
    }

    @Test
    void gridHeaders() throws Exception {
        // An event at 43.7 N, 13.3 E and 8.5 km, with no statistics or mechanism.
        String ev = event(43.7, 13.3, 8.5, "RMS 0.1 Nphs 12", "", 0.0);
        // GLOBAL as Zensanix writes it: km east and north of the origin
        write("z.hdr", "100 200 11 0.0 0.0 0.0 1.0 1.0 1.0 PROB_DENSITY\nTRANSFORM GLOBAL latOrig 43.0 longOrig 13.0 rotAngle 0.0\n");
        FenbedorFrame frame = start(write("z.hyp", ev));
        assertTrue(frame.geogCoords.isGlobal());
        // GLOBAL with an origin counts nodes in km east and north: xmax is 13.0 plus 99 km in
        // degrees of longitude, widened by 1 / cos 43°, and ymax is 43.0 plus 199 km in degrees of
        // latitude.
        assertEquals(13.0 + 99 * GeogConstants.KM2DEG / Math.cos(Math.toRadians(43.0)), frame.grid3D.xmax, 1e-9);
        assertEquals(43.0 + 199 * GeogConstants.KM2DEG, frame.grid3D.ymax, 1e-9);
        close(frame);

        // GLOBAL without origin: degrees; a flat header: a box around the event
        String[] headers = {"11 11 11 12.5 43.2 0.0 0.1 0.1 1.0 PROB_DENSITY\nTRANSFORM GLOBAL\n",
            "0 0 11 0.0 0.0 0.0 1.0 1.0 1.0 PROB_DENSITY\nTRANSFORM GLOBAL latOrig 43.7 longOrig 13.3 rotAngle 0.0\n"};
        // First header, in degrees: 12.5 and 43.2 plus 10 steps of 0.1 give 12.5 to 13.5 and 43.2
        // to 44.2. Second header has no x or y nodes, so the box is 0.1 degree each way around the
        // event at 13.3, 43.7.
        double[][] box = {{12.5, 13.5, 43.2, 44.2}, {13.2, 13.4, 43.6, 43.8}};
        for (int i = 0; i < 2; i++) {
            write("g.hdr", headers[i]);
            frame = start(write("g.hyp", ev));
            assertEquals(box[i][0], frame.grid3D.xmin, 1e-9);
            assertEquals(box[i][1], frame.grid3D.xmax, 1e-9);
            assertEquals(box[i][2], frame.grid3D.ymin, 1e-9);
            assertEquals(box[i][3], frame.grid3D.ymax, 1e-9);
            close(frame);
        }

        // SIMPLE in header and event, y axis RotCW degrees clockwise from north, across the date line:
        // the event 2 degrees east of the origin on the y axis, the station at its StaLoc, azimuths turned
        String t = "TRANSFORM SIMPLE LatOrig 0.0 LongOrig 179.0 RotCW 90.0\n";
        // Origin on the equator at 179 E with the y axis turned 90 degrees clockwise from north,
        // so y points east.
        write("r.hdr", "81 81 41 -40.0 -40.0 -2.0 1.0 1.0 0.5 PROB_DENSITY\n" + t);
        frame = start(write("r.hyp", event(0.0, -179.0, 8.5, "RMS 0.1", "", 0.0).replace(SIMPLE, t)));
        Vect3D h = event(frame, 0).hypocenter, sta = ((SeisStation) frame.stationList.elementAt(0)).location;
        // The event at -179 lies 2 degrees east of 179 across the date line, so x is 0 and y is 2
        // degrees in km; the station keeps StaLoc 8.0, 44.5; geographic azimuth 90 becomes 0 in
        // the xy frame.
        assertArrayEquals(new double[] {0.0, 2 * GeogConstants.DEG2KM, 8.0, 44.5, 0.0}, new double[] {h.x, h.y, sta.x, sta.y,
            frame.geogCoords.geogAng2xyAng(90.0)}, 1e-6);
        close(frame);

        // no header: the event's own transform, a box around the event
        frame = start(write("n.hyp", ev));
        // With no .hdr file the event's SIMPLE transform sets the origin, so latOrig is 43.5.
        assertFalse(frame.geogCoords.isGlobal());
        assertEquals(43.5, frame.geogCoords.latOrig, 1e-9);
        h = event(frame, 0).hypocenter;
        // The grid built around the event must contain its hypocenter in x and in depth, -h.z.
        assertTrue(frame.grid3D.xmin < h.x && h.x < frame.grid3D.xmax && frame.grid3D.zmin < -h.z && -h.z < frame.grid3D.zmax);
        close(frame);
    }

    @Test
    void appStartsWithoutArgumentsAndDoesNotExit() throws Exception {
        FenbedorApp[] app = new FenbedorApp[1];
        // Started without arguments, FenbedorApp must still show its frame and leave exitOK false.
        SwingUtilities.invokeAndWait(() -> app[0] = new FenbedorApp());
        FenbedorFrame frame = (FenbedorFrame) app[0].applicationFrame;
        assertFalse(app[0].exitOK);
        assertTrue(frame.isShowing());
        close(frame);
    }

}

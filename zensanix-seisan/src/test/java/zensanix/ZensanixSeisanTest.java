/*
 * Runs zensanix.Main and zensanix.MapConvert as separate java processes in a JUnit temporary
 * directory and checks what they print and the files they write there. For the viewer check the
 * child runs this class's own main, which calls Main and then reports from the open FenbedorFrame.
 * Each child gets that directory as working directory and user.home, the parent's class path, and
 * no SEISAN_TOP, whatever the parent's environment has.
 */
package zensanix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galdaza.fenbedor.FenbedorFrame;
import net.galdaza.fenbedor.SeisEvent;

/** Both programs work in the current directory, so each runs in a child JVM there. Opens windows: run under xvfb-run. */
class ZensanixSeisanTest {

    @TempDir
    File dir;

    /** in the child: runs Main, then tells what the viewer it opened holds */
    public static void main(String[] args) {
        Main.main(args);
        // Looks through every open frame, so each FenbedorFrame Main opened prints one "viewer
        // <count> <third magnitude>" line; get(2) needs at least three events.
        for (Frame f : Frame.getFrames())
            if (f instanceof FenbedorFrame) {
                List<?> events = ((FenbedorFrame) f).seisEventList;
                System.out.println("viewer " + events.size() + " " + ((SeisEvent) events.get(2)).magnitude);
                f.dispose();
            }
        // An explicit exit ends the child even though the window it opened was only disposed.
        System.exit(0);
    }

    String run(String... cmd) throws Exception {
        ProcessBuilder pb = new ProcessBuilder("java", "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"));
        pb.command().addAll(List.of(cmd));
        pb.environment().remove("SEISAN_TOP");
        Process p = pb.directory(dir).redirectErrorStream(true).start();
        // All output is read before waitFor, so a child that prints a lot cannot stall on a full
        // pipe; stderr is merged in and becomes the failure message.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    /** a Nordic type 1 line */
    static String line(String lat, String lon, String mag) {
        // Builds an 80-character line: latitude in columns 23 to 29, longitude in 30 to 37,
        // magnitude in 55 to 58 with type L at 59, and '1' as the last character.
        return String.format(" 2013  629 1405 33.2 L %7s%8s 10.0  BER 12 0.5%4sLBER%16s1\n", lat, lon, mag, "");
    }

    @Test
    void nordicEventsToViewer() throws Exception {
        Files.write(new File(dir, "select.out").toPath(), (line("60.100", "5.200", "2.3") + line("61.000", "6.500", "3.1")
                + line("", "5.000", "2.0") + line("60.000", "5.000", "") + "garbage\n\n" + line("59.500", "4.800", "1.8")).getBytes());
        // Passes this test class, so the child runs the main above with select.out as its
        // argument.
        String out = run(getClass().getName(), "select.out");
        // lines without position or magnitude are dropped
        assertTrue(out.contains("viewer 3 1.8"), out);
        String hyp = read("zensanix.hyp");
        assertEquals(3, hyp.split("END_NLLOC").length - 1);
        assertTrue(hyp.contains("GEOGRAPHIC  OT 2013 06 29  14 05 33.200000  Lat  61.000000 Long    6.500000 Depth   10.000000"), hyp);
        assertTrue(hyp.contains("Mamp  3.10 0"), hyp);
        // latOrig 60.3 and longOrig 5.7 match the midpoints of the kept events' latitudes 59.5 to
        // 61.0 and longitudes 4.8 to 6.5.
        assertEquals("208 183  18 -103.897 -91.674   0.000   1.000   1.000   1.000 PROB_DENSITY\n"
                + "TRANSFORM SIMPLE latOrig 60.3 longOrig   5.7 rotAngle   0.0\n", read("zensanix.hdr"));
        assertEquals("fenbedor.event = zensanix.hyp\n", read("seismicitydefaults"));
    }

    @Test
    void seisanMapToLonLat() throws Exception {
        Files.write(new File(dir, "EUROPE.MAP").toPath(), ("   3\n  60.000   5.000  61.000   6.000\n  62.500   7.250\n"
                + "   4\n  50.000  -1.500\n  99.000   0.000\n").getBytes());
        // MapConvert gets no argument and finds EUROPE.MAP in the working directory on its own.
        run("zensanix.MapConvert");
        // The first segment's pairs, two on one line, come out as lon lat 0; the second segment
        // declares 4 points but gives two, the second with latitude 99, and only the first reaches
        // europe.xyz.
        assertEquals("> GMT_LONLATELEV_M\n 5.000 60.000 0\n 6.000 61.000 0\n 7.250 62.500 0\n"
                + "> GMT_LONLATELEV_M\n-1.500 50.000 0\n", read("europe.xyz"));
    }
}

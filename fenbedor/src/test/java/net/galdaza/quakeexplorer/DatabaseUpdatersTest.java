/*
 * Builds a small archive in a temporary folder for each updater (Corinthe, FVGN, ORFEUS Spyder and
 * ORFEUS Wilber). It runs the updater into a database folder and compares the result through
 * outline, which walks every tree model and prints each event node with its trace table rows. Each
 * test runs the updater a second time and expects no change, then runs it once more into a new
 * database with a later earliest date, where only the newer events remain. commandLines starts
 * each updater in its own JVM with wrong arguments, and runs SpyderEventGrabber in this JVM.
 */
package net.galdaza.quakeexplorer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each updater builds a database from a small archive; read back through the tree and table models. */
class DatabaseUpdatersTest {

	@TempDir
	Path dir;

	/** One line per event node: tree path, label, then per table row station, channel, dist, azim, trace refs. */
	static String outline(String db) throws Exception {
		// The connect object is set before any model is built, so every call of outline reads
		// through the same connect object.
		DatabaseConnect.setConnectObject(new DatabaseConnect_v1_1());
		StringBuilder sb = new StringBuilder();
		for (QuakeExplorerDatabaseTreeModel m : QuakeExplorerDatabaseTreeModel.createDatabaseTreeModels("base", db)) {
			walk(m, (DatabaseMutableTreeNode) m.getRoot(), m.getRootName(), sb);
		}
		return sb.toString();
	}

	/**
	 * Recurses through the non-event nodes, adding each label to the path, and writes one line per
	 * event node. nodeExpanded runs before the children are counted, as when a user opens the
	 * node.
	 */
	static void walk(QuakeExplorerDatabaseTreeModel m, DatabaseMutableTreeNode n, String path, StringBuilder sb) throws Exception {
		m.nodeExpanded(n);
		for (int i = 0; i < n.getChildCount(); i++) {
			DatabaseMutableTreeNode c = (DatabaseMutableTreeNode) n.getChildAt(i);
			if (c.getType() != DatabaseMutableTreeNode.EVENT_NODE) {
				walk(m, c, path + "/" + c.getLabel(), sb);
				continue;
			}
			// Runs of spaces in the label collapse to one, so the expected strings do not depend
			// on column padding.
			sb.append(path).append(": ").append(c.getLabel().trim().replaceAll(" +", " "));
			QuakeExplorerDatabaseTableModel t = new QuakeExplorerDatabaseTableModel(new TreePath[] { new TreePath(c.getPath()) });
			for (int r = 0; r < t.getRowCount(); r++) {
				// Each table row adds station, channel, distance, azimuth and its trace references
				// joined by commas.
				sb.append(" | ").append(t.getValueAt(r, "sta")).append(' ').append(t.getValueAt(r, "chan")).append(' ')
						.append(t.getValueAt(r, "dist")).append(' ').append(t.getValueAt(r, "azim")).append(' ')
						.append(String.join(",", t.getTraceRefs(r)));
			}
			sb.append('\n');
		}
	}

	/**
	 * Parent folders are created first, so a path such as data/2003/05/... can be written
	 * directly. The absolute path is returned.
	 */
	String write(String name, String... lines) throws Exception {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		Files.write(p, java.util.Arrays.asList(lines));
		return p.toString();
	}

	String db(String name) {
		return dir.resolve(name).toString();
	}

	/**
	 * Reads database.numevents from the dbinfo properties file; if that key is missing, parseInt
	 * gets null and throws NumberFormatException.
	 */
	static int numEvents(String db) throws Exception {
		Properties p = new Properties();
		p.load(Files.newInputStream(new File(db, "dbinfo").toPath()));
		return Integer.parseInt(p.getProperty("database.numevents"));
	}

	static Date utc(String iso) {
		return Date.from(java.time.Instant.parse(iso));
	}

	@Test
	void corinthe() throws Exception {
		String sta = write("stations", "# name lat lon elev", "EFP 38.42 21.91 500", "PAN 38.27 22.14 1250");
		// Day 132 of 2003 is May 12 (31+28+31+30+12), and day 152 below is June 1. Each FILE line
		// gives station, component, path, and start day and time.
		write("data/2003/05/files.20030512", "FILE EFP 0 a/EFP.Z 100 1234 2003 132 14:32:10.00 NOA",
				"FILE EFP 2 a/EFP.E 100 900 2003 132 14:32:10.00 NOA", "FILE PAN 0 a/PAN.Z 100 2200 2003 132 14:32:11.50 NOA");
		write("data/2003/05/hypo.20030512", "20030512 143205.3 38.30 22.05 8.0 3.2 CORINTH NOA");
		write("data/2003/06/files.20030601", "FILE PAN 0 b/PAN.Z 100 500 2003 152 03:04:05.25 UPSL");
		String data = dir.resolve("data").toString();
		// DAY bins make the time path end at the day, as in time/2003/05 (MAY)/12.
		new CorintheDatabaseUpdater(sta, data, "tr", db("db"), DatabaseUpdater.DAY, new Date(-1));
		String o = outline(db("db"));
		// The two EFP files share one row with two references, each prefixed by "tr/" and suffixed
		// with ".gz". Worked distance for EFP: lat difference 0.12, lon difference 0.14 x cos 38.3
		// ≈ 0.11, and sqrt(0.0144 + 0.0121) ≈ 0.163 degrees.
		assertTrue(o.contains("time/2003/05 (MAY)/12: 2003/05/12 14:32:05.3 38.30 22.05 8.0 km M3.2 CORINTH(NOA)"
				+ " | EFP ? 0.163 317.6 tr/a/EFP.Z.gz,tr/a/EFP.E.gz | PAN ? 0.077 113.0 tr/a/PAN.Z.gz\n"), o);
		// The June day has files but no hypo line. Its event gets "?" fields, the NO HYPOCENTER
		// AVAILABLE region and a distance of -999.0, and its time 03:04:05.25 is cut to whole
		// seconds.
		assertTrue(o.contains("time/2003/06 (JUN)/01: 2003/06/01 03:04:05 ? ? ? km M? NO HYPOCENTER AVAILABLE | PAN ? -999.0"), o);
		assertTrue(o.contains("mag/M3-4: 2003/05/12") && o.contains("lat-lon/38N-39N/22E-23E: 2003/05/12")
				&& o.contains("depth/8-9km: 2003/05/12") && o.contains("mag/unknown: 2003/06/01"), o);
		// A second run over the same files must give the same outline and still two events.
		new CorintheDatabaseUpdater(sta, data, "tr", db("db"), DatabaseUpdater.DAY, new Date(-1));
		assertEquals(o, outline(db("db")));
		assertEquals(2, numEvents(db("db")));
		// With an earliest date of 2003-05-20, only the June event is added.
		new CorintheDatabaseUpdater(sta, data, "tr", db("new"), DatabaseUpdater.DAY, utc("2003-05-20T00:00:00Z"));
		assertEquals(1, numEvents(db("new")));
		assertTrue(outline(db("new")).contains("time/2003/06 (JUN)/01: "));
	}

	@Test
	void fvgn() throws Exception {
		// Each station line is followed by a line carrying the channel name (S13, LE3D) and by one
		// line per component. The short BAD line is skipped.
		String sta = write("stations", "[FV] Friuli", "CAE a 1 1 1 2 12 31 46.163 13.062 500", " 1,2,S13", "  +Z", "  +N",
				"MPRI a 1 1 1 2 12 31 46.24 12.987 900", " 1,2,LE3D", "  +Z", "BAD a 1");
		String loc = write("locations", "# events", "EVENT 2004/03/15 10:22:33.5 46.250 13.120 8.5 3.2 Friuli orientale",
				"TRACE CAE Z 2004/03/15 10:22:30.0 60 e1/CAE.Z", "TRACE CAE N 2004/03/15 10:22:30.0 60 e1/CAE.N",
				"TRACE MPRI Z 2004/03/15 10:22:31.0 60 e1/MPRI.Z", "",
				"EVENT 2004/04/01 02:00:01.0 45.900 12.800 15.0 2.4 Pordenone", "TRACE TRI Z 2004/04/01 02:00:00.0 40 e2/TRI.Z");
		// MONTH bins make the time path end at the month.
		new FVGNDatabaseUpdater(sta, new String[] { loc }, "tr", db("db"), DatabaseUpdater.MONTH, new Date(-1));
		String o = outline(db("db"));
		// CAE's Z and N traces share one row. Distance and azimuth come from the station list, so
		// TRI, which is not listed, gets -999.0.
		assertTrue(o.contains("time/2004/03 (MAR): 2004/03/15 10:22:33.5 46.250 13.120 8.5 km M3.2 Friuli orientale"
				+ " | CAE S13 0.096 204.8 tr/e1/CAE.Z,tr/e1/CAE.N | MPRI LE3D 0.093 263.8 tr/e1/MPRI.Z\n"), o);
		// a station not in the station list (a short station line is skipped): its traces, no distance and azimuth
		assertTrue(o.contains("time/2004/04 (APR): 2004/04/01") && o.contains("Pordenone | TRI ? -999.0 -999.0 tr/e2/TRI.Z\n")
				&& o.contains("mag/M2-3: 2004/04/01")
				&& o.contains("lat-lon/45N-46N/12E-13E: 2004/04/01") && o.contains("depth/10-20km: 2004/04/01"), o);
		new FVGNDatabaseUpdater(sta, new String[] { loc }, "tr", db("db"), DatabaseUpdater.MONTH, new Date(-1));
		assertEquals(o, outline(db("db")));
		// An earliest date of 2004-03-20 leaves only the April event.
		new FVGNDatabaseUpdater(sta, new String[] { loc }, "tr", db("new"), DatabaseUpdater.MONTH, utc("2004-03-20T00:00:00Z"));
		assertEquals(1, numEvents(db("new")));
	}

	/**
	 * Writes a summary file: a header, the hypocenter line, a column header, then one line per
	 * channel set.
	 */
	void summary(String path, String hypo, String... rows) throws Exception {
		String[] lines = new String[rows.length + 3];
		lines[0] = "Date-Time sec lat lon depth mag region";
		lines[1] = hypo;
		lines[2] = "channel date time dur maxPP dist azim";
		System.arraycopy(rows, 0, lines, 3, rows.length);
		write(path, lines);
	}

	@Test
	void spyder() throws Exception {
		// Hypocenter line layout: yymmddhhmm, seconds, latitude with N or S, longitude with E or
		// W, depth, magnitude and region. S and W become negative, so 12.50 S is shown as -12.50.
		summary("arch/year2004/0403151022/summary", "0403151022 33.5 46.25 N 13.12 E 8.5 5.2 NORTHERN ITALY",
				"TRI BH 2004/3/15 10:22:40.00 600 1234 0.85 160.2");
		summary("arch/year2004/0405200130/summary", "0405200130 05.0 12.50 S 71.20 W 120.0 6.1 PERU",
				"CURIE HH 2004/5/20 01:35:00.00 900 5000 85.30 40.1", "KBA BH 2004/5/20 01:36:00.00 900 50 86.1 41.0");
		// The folder named 0406.old must not reach the database, as the check for OLD below shows.
		summary("arch/year2004/0406.old/summary", "0406010000 00.0 1.0 N 1.0 E 10.0 5.0 OLD");
		String arch = dir.resolve("arch").toString(), ev = arch + "/year2004/0405200130/";
		new ORFEUSSpyderDatabaseUpdater(arch, db("db"), new Date(-1));
		String o = outline(db("db"));
		// Each row's references are the event folder plus station.channel with z, n and e
		// appended.
		assertTrue(o.contains("time/2004/05 (MAY): 2004/05/20 01:30:05.0 -12.50 -71.20 120.0 km M6.1 PERU | CURIE HH 85.3 40.1 "
				+ ev + "CURIE.HHz," + ev + "CURIE.HHn," + ev + "CURIE.HHe | KBA BH 86.1"), o);
		// Worked bins: lat -12.5 and lon -71.2 fall in 20S-10S/80W-70W (10 degrees wide), depth
		// 120 falls in 100-200km, and magnitude 5.2 falls in M5-6.
		assertTrue(o.contains("time/2004/03 (MAR): 2004/03/15") && o.contains("lat-lon/20S-10S/80W-70W: 2004/05/20")
				&& o.contains("depth/100-200km: 2004/05/20") && o.contains("mag/M5-6: 2004/03/15") && !o.contains("OLD"), o);
		// dbinfo is saved byte for byte so that the runs below can be shown to leave it untouched.
		byte[] info = Files.readAllBytes(Path.of(db("db"), "dbinfo"));
		new ORFEUSSpyderDatabaseUpdater(arch, db("db"), new Date(-1));
		// The Wilber updater gets an empty list folder, so it has nothing to add.
		new ORFEUSWilberDatabaseUpdater(Files.createDirectories(dir.resolve("none")).toString(), arch, db("db"), new Date(-1));
		assertEquals(o, outline(db("db")));
		// runs that add nothing, by any updater, leave dbinfo as it is
		assertArrayEquals(info, Files.readAllBytes(Path.of(db("db"), "dbinfo")));
		// An earliest date of 2004-04-01 leaves only the May event.
		new ORFEUSSpyderDatabaseUpdater(arch, db("new"), utc("2004-04-01T00:00:00Z"));
		assertEquals(1, numEvents(db("new")));
	}

	@Test
	void wilber() throws Exception {
		// A list line gives date, hour and minute, seconds ("-" when unknown), lat, lon,
		// magnitude, depth, region and the trace subfolder. notes.txt does not follow the list
		// file name, so its 05/21 event is not read.
		write("lists/Q1_2004_wilber_event.txt", "2004-02-01 04:10 - -7.50 110.30 6.0 33.0 JAVA,_INDONÉSIE W 2 e2");
		write("lists/Q2_2004_wilber_event.txt", "2004-05-20 01:30 05.0 -12.50 -71.20 6.1 120.0 PERU W 3 e3");
		write("lists/notes.txt", "2004-05-21 01:30 05.0 -12.50 -71.20 6.1 120.0 PERU W 3 e3");
		summary("tr/e2/summary", "0402010410 12.0 7.50 S 110.30 E 33.0 6.0 JAVA", "KBA BH 2004/2/1 04:20:00.00 900 3000 95.5 320.0");
		summary("tr/e3/summary", "0405200130 05.0 12.50 S 71.20 W 120.0 6.1 PERU", "CURIE HH 2004/5/20 01:35:00.00 900 5000 85.30 40.1");
		String lists = dir.resolve("lists").toString(), tr = dir.resolve("tr").toString();
		new ORFEUSWilberDatabaseUpdater(lists, tr, db("db"), new Date(-1));
		String o = outline(db("db"));
		// The seconds, 12.0, come from the summary in the trace folder, while the region comes
		// from the list line.
		assertTrue(o.contains("time/2004/02 (FEB): 2004/02/01 04:10:12.0 -7.50 110.30 33.0 km M6.0 JAVA,_INDONÉSIE | KBA BH 95.5 320.0 "
				+ tr + "/e2/KBA.BHz,"), o);
		// a region that is not ASCII leaves the next entry of its summary list (M6-7) whole
		assertTrue(o.contains("time/2004/05 (MAY): 2004/05/20 01:30:05.0") && o.contains("mag/M6-7: 2004/02/01")
				&& o.contains("mag/M6-7: 2004/05/20") && o.contains("lat-lon/10S-0/110E-120E: 2004/02/01") && o.contains("depth/0-100km: 2004/02/01")
				&& !o.contains("05/21"), o);
		new ORFEUSWilberDatabaseUpdater(lists, tr, db("db"), new Date(-1));
		assertEquals(o, outline(db("db")));
		new ORFEUSWilberDatabaseUpdater(lists, tr, db("new"), utc("2004-03-01T00:00:00Z"));
		assertEquals(1, numEvents(db("new")));
		// a list that arrives with a pause longer than half a second: the event after the pause is added too
		Path slow = Files.createDirectories(dir.resolve("slow")).resolve("Q3_2004_wilber_event.txt");
		// mkfifo creates a named pipe, so the test needs a system that provides that command.
		// Opening the pipe for writing waits until the updater opens it for reading.
		assertEquals(0, new ProcessBuilder("mkfifo", slow.toString()).start().waitFor());
		// The writer sends one line, waits 1.5 s, then sends the second. Two events in the
		// database show the reader waited through the pause.
		Thread writer = new Thread(() -> {
			try (java.io.Writer w = Files.newBufferedWriter(slow)) {
				w.write(Files.readAllLines(Path.of(lists, "Q1_2004_wilber_event.txt")).get(0) + "\n");
				w.flush();
				Thread.sleep(1500);
				w.write(Files.readAllLines(Path.of(lists, "Q2_2004_wilber_event.txt")).get(0) + "\n");
			} catch (Exception e) {
			}
		});
		writer.start();
		new ORFEUSWilberDatabaseUpdater(slow.getParent().toString(), tr, db("slow"), new Date(-1));
		assertEquals(2, numEvents(db("slow")));
	}

	/** Bad arguments print the usage and exit with -1; SpyderEventGrabber prints the event it read. */
	@Test
	void commandLines() throws Exception {
		// Each run passes the wrong arguments for its updater.
		String[][] runs = { { "CorintheDatabaseUpdater", "a", "b", "c", "d", "WEEK" }, { "FVGNDatabaseUpdater", "a", "b" },
				{ "ORFEUSSpyderDatabaseUpdater", "a" }, { "ORFEUSWilberDatabaseUpdater", "a", "b" } };
		for (String[] run : runs) {
			// The child JVM uses this test's java binary and the class path location holding
			// CorintheDatabaseUpdater.
			java.util.List<String> cmd = new java.util.ArrayList<>(java.util.List.of(
					System.getProperty("java.home") + "/bin/java", "-cp",
					new File(CorintheDatabaseUpdater.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString()));
			cmd.add("net.galdaza.quakeexplorer." + run[0]);
			cmd.addAll(java.util.Arrays.asList(run).subList(1, run.length));
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			// An exit status of -1 is seen by the parent as 255, since only the low eight bits are
			// kept.
			assertEquals(255, p.waitFor(), out);
			assertTrue(out.contains("Usage: java " + run[0]), out);
		}
		// The KBA row has the two-digit year 04.
		summary("s/summary", "0403151022 33.5 46.25 N 13.12 E 8.5 5.2 NORTHERN ITALY", "TRI BH 2004/3/15 10:22:40.00 600 1234 0.85 160.2",
				"KBA BH 04/3/15 10:23:00.00 600 50 1.2 100.0");
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped to capture what main prints, and the finally block puts it back
		// even if main throws.
		System.setOut(new PrintStream(buf));
		try {
			SpyderEventGrabber.main(new String[] { dir.resolve("s/summary").toString() });
		} finally {
			System.setOut(old);
		}
		assertTrue(buf.toString().contains("2004/03/15 10:22:33.5 lat=46.25 lon=13.12 depth=8.5 mag=5.2 region=NORTHERN ITALY"), buf.toString());
		// A channel row is followed by a TraceRef line for each component, here z.
		assertTrue(buf.toString().contains("TRI BH 2004/03/15 10:22:40.00 600 1234 0.85 160.2\nTraceRef: z TRI.BHz /TRI.BHz"), buf.toString());
		// a two-digit year takes the hypocenter's century
		assertTrue(buf.toString().contains("KBA BH 2004/03/15 10:23:00.00"), buf.toString());
	}

}

/*
 * Drives the QuakeExplorer window on the Swing event thread against a database that
 * ORFEUSSpyderDatabaseUpdater builds from a small archive. edt runs a task on the event thread and
 * returns its result; await polls a condition, then drains the event queue before asserting. The
 * tests select events in the trees, build the trace table, and check the viewer's arguments,
 * downloads, switching databases, the update monitor and French labels. close disposes the window
 * and resets static fields after each test, so one test's state does not leak into the next.
 */
package net.galdaza.quakeexplorer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The window (not shown) on a database an updater built from a small archive; needs a display (xvfb-run). */
public class QuakeExplorerWindowTest {

	@TempDir
	Path dir;
	QuakeExplorer qe;

	/**
	 * Writes the summary plus three component files for each row. Worked name: the regex replaces
	 * everything from the first space, so "TRI BH 2004/..." becomes "TRI.BH", and the files are
	 * TRI.BHz, TRI.BHn and TRI.BHe. Each file holds the row followed by its component letter.
	 */
	void event(String path, String hypo, String... rows) throws Exception {
		Path d = Files.createDirectories(dir.resolve("arch/" + path));
		List<String> lines = new ArrayList<>(List.of("Date-Time sec lat lon depth mag region", hypo, "channel date time dur maxPP dist azim"));
		for (String r : rows) {
			lines.add(r);
			for (String c : new String[] { "z", "n", "e" }) {
				Files.writeString(d.resolve(r.replaceAll(" (..) .*", ".$1") + c), r + c);
			}
		}
		Files.write(d.resolve("summary"), lines);
	}

	void update() {
		// An earliest date before the epoch lets every event into the database.
		new ORFEUSSpyderDatabaseUpdater(dir.resolve("arch").toString(), dir.resolve("db").toString(), new Date(-1));
	}

	/** Two events, five channel sets. */
	String database() throws Exception {
		event("year2004/0403151022", "0403151022 33.5 46.25 N 13.12 E 8.5 5.2 NORTHERN ITALY", "TRI BH 2004/3/15 10:22:40.00 600 1234 0.85 160.2",
				"KBA BH 2004/3/15 10:22:45.00 600 987 1.90 12.5", "CURIE HH 2004/3/15 10:22:41.00 600 555 0.40 300.0");
		event("year2004/0405200130", "0405200130 05.0 12.50 S 71.20 W 120.0 6.1 PERU", "CURIE HH 2004/5/20 01:35:00.00 900 5000 85.30 40.1",
				"KBA BH 2004/5/20 01:36:00.00 900 50 86.1 41.0");
		update();
		// The page text is written into the database folder; the first test finds it after an HR
		// on the info screen.
		Files.writeString(dir.resolve("db/qe.html"), "<P>page of the test database</P>");
		return dir.resolve("db").toString();
	}

	/** also used by the SeedLink window test */
	public static <T> T edt(Callable<T> c) throws Exception {
		// Wrapping the task in a FutureTask brings an exception thrown on the event thread back to
		// the caller through get.
		FutureTask<T> f = new FutureTask<>(c);
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	public static void await(BooleanSupplier s) throws Exception {
		// Polls up to 300 times at 50 ms, about 15 s in all. The empty edt call then lets pending
		// event-thread work finish before the final check.
		for (int i = 0; i < 300 && !s.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		edt(() -> null);
		assertTrue(s.getAsBoolean());
	}

	void open(String... args) throws Exception {
		// The window is built on the event thread, and the test waits for the info page that names
		// the active database.
		qe = edt(() -> new QuakeExplorer(args));
		await(() -> qe.infoScreenText != null && qe.infoScreenText.contains("Active Database"));
	}

	String tabTitles() {
		String t[] = new String[qe.treeTabbedPane.getTabCount()];
		for (int i = 0; i < t.length; i++) {
			t[i] = qe.treeTabbedPane.getTitleAt(i);
		}
		return Arrays.toString(t);
	}

	/** Expands the whole tree (as a user would, through nodeExpanded) and returns its event nodes. */
	static TreePath[] events(JTree tree) {
		List<TreePath> events = new ArrayList<>();
		// Rows are expanded while iterating, and getRowCount is read on each pass, so rows shown
		// by an expansion are visited too.
		for (int r = 0; r < tree.getRowCount(); r++) {
			tree.expandRow(r);
			TreePath p = tree.getPathForRow(r);
			if (((DatabaseMutableTreeNode) p.getLastPathComponent()).getType() == DatabaseMutableTreeNode.EVENT_NODE) {
				events.add(p);
			}
		}
		return events.toArray(new TreePath[0]);
	}

	@AfterEach
	void close() throws Exception {
		// The window is disposed on the event thread before its database manager is closed.
		if (qe != null) {
			edt(() -> { qe.dispose(); return null; });
			if (qe.databaseManager != null) {
				qe.databaseManager.close();
			}
		}
		// These fields and the locale are static, so they are reset here for the next test.
		QuakeExplorer.applicationProperties = null;
		QuakeExplorer.messageLine = null;
		QuakeExplorerText.setLocale("en_US");
	}

	@Test
	void browseTraceTableViewerDownload() throws Exception {
		Path args = dir.resolve("args");
		// The script writes its arguments one per line to args0 and then renames it to args, so
		// the file appears only once it is complete.
		Files.writeString(dir.resolve("viewer.sh"), "printf '%s\\n' \"$@\" > " + args + "0; mv " + args + "0 " + args + "\n");
		open(database(), "-locale=en_US", "-tracetable.qe.sort=azim", "-tracetable.viewer=sh " + dir.resolve("viewer.sh"));
		assertEquals("[time, magnitude, lat-lon, depth]", edt(this::tabTitles));
		assertTrue(qe.infoScreenText.contains("name: ORFEUSSpyder, number&nbsp;events: 2,")
				&& qe.infoScreenText.contains("<HR><P>page of the test database</P>"), qe.infoScreenText);
		for (int i = 0; i < 4; i++) {
			int n = i;
			// Each of the four trees (time, magnitude, lat-lon, depth) holds both events.
			assertEquals(2, edt(() -> events(qe.trees[n]).length));
		}

		// one row per channel set, sorted on tracetable.qe.sort
		edt(() -> { qe.trees[0].setSelectionPaths(events(qe.trees[0])); qe.traceTableButton.doClick(); return null; });
		await(() -> qe.tableModel != null);
		// There are five rows, one per channel set. Column 6 holds the azimuth, sorted ascending
		// by the tracetable.qe.sort argument.
		assertEquals("[12.5, 40.1, 41.0, 160.2, 300.0]", edt(() -> {
			List<Object> azim = new ArrayList<>();
			for (int r = 0; r < qe.traceTable.getRowCount(); r++) {
				azim.add(qe.traceTable.getValueAt(r, 6));
			}
			return azim.toString();
		}));

		// Rows 0 and 1 are KBA in the first event (azimuth 12.5) and CURIE in the second (40.1).
		// Their references carry group 0 and group 1, plus the origin time, depth and distance,
		// where 1.90 is shown as 1.9.
		edt(() -> { qe.traceTable.setRowSelectionInterval(0, 1); qe.viewTracesButton.doClick(); return null; });
		await(() -> Files.exists(args));
		String ev1 = dir.resolve("arch/year2004/0403151022/") + "/", ev2 = dir.resolve("arch/year2004/0405200130/") + "/";
		assertEquals(List.of("-locale=en_US", "-display.lockallignment=YES", " ", ev1 + "KBA.BHz#gr%0#so%2004,03,15,10,22,33.5,8.5,1.9,deg;",
				ev1 + "KBA.BHn#gr%0#so%2004,03,15,10,22,33.5,8.5,1.9,deg;", ev1 + "KBA.BHe#gr%0#so%2004,03,15,10,22,33.5,8.5,1.9,deg;",
				ev2 + "CURIE.HHz#gr%1#so%2004,05,20,01,30,05.0,120.0,85.3,deg;", ev2 + "CURIE.HHn#gr%1#so%2004,05,20,01,30,05.0,120.0,85.3,deg;",
				ev2 + "CURIE.HHe#gr%1#so%2004,05,20,01,30,05.0,120.0,85.3,deg;"), Files.readAllLines(args));

		// without component n
		Path dl = Files.createDirectories(dir.resolve("dl"));
		// Clicking compBox[1] turns off component n, so only the E and Z files are downloaded,
		// named date.time.station.channel with the component in capitals.
		int rows[] = edt(() -> { qe.compBox[1].doClick(); return qe.getSelectedRows(); });
		qe.downloadTraces(rows, dl.toFile());
		assertEquals("[20040315.102233.5.KBA.BHE, 20040315.102233.5.KBA.BHZ, 20040520.013005.0.CURIE.HHE, 20040520.013005.0.CURIE.HHZ]",
				new TreeSet<>(Arrays.asList(dl.toFile().list())).toString());
		// A downloaded file holds the same text as its source file, the row followed by its
		// component letter.
		assertEquals("CURIE HH 2004/5/20 01:35:00.00 900 5000 85.30 40.1e", Files.readString(dl.resolve("20040520.013005.0.CURIE.HHE")));
	}

	@Test
	void openingAnotherDatabaseEmptiesTheTraceTable() throws Exception {
		open(database(), "-locale=en_US");
		edt(() -> { qe.trees[0].setSelectionPaths(events(qe.trees[0])); qe.traceTableButton.doClick(); return null; });
		await(() -> qe.tableModel != null);
		// A third event is added to the archive, and the new database db2 is built from it with
		// all three events.
		event("year2005/0501100800", "0501100800 12.0 38.10 N 22.40 E 12.0 4.4 GREECE", "TRI BH 2005/1/10 08:01:00.00 300 100 9.9 320.0");
		new ORFEUSSpyderDatabaseUpdater(dir.resolve("arch").toString(), dir.resolve("db2").toString(), new Date(-1));
		// The text is cleared so that await waits for the page of db2, not the old one.
		qe.infoScreenText = null;
		edt(() -> { qe.openDatabase(dir.resolve("db2").toString()); return null; });
		await(() -> qe.infoScreenText != null && qe.infoScreenText.contains("events: 3,"));
		// Opening db2 empties the table and sets the model to null.
		assertEquals(0, edt(() -> qe.traceTable.getRowCount()));
		assertNull(qe.tableModel);
		edt(() -> { qe.trees[0].setSelectionPaths(events(qe.trees[0])); qe.traceTableButton.doClick(); return null; });
		await(() -> qe.tableModel != null);
		// Six rows: the five earlier channel sets plus the one TRI row of the new event.
		assertEquals(6, edt(() -> qe.traceTable.getRowCount()));
	}

	@Test
	void folderThatIsNotADatabaseShowsErrorPage() throws Exception {
		// The temporary folder holds no dbinfo, so the window shows an error page and no tree
		// tabs.
		qe = edt(() -> new QuakeExplorer(new String[] { dir.toString(), "-locale=en_US" }));
		await(() -> qe.infoScreenText != null);
		assertTrue(qe.infoScreenText.contains("ERROR: Cannot open database: " + dir), qe.infoScreenText);
		assertEquals("[]", edt(this::tabTitles));
	}

	@Test
	void updateMonitorReloadsWhenDbinfoChanges() throws Exception {
		String db = database();
		open(db, "-locale=en_US");
		// The monitor watches the dbinfo file, and update rewrites it when it adds the new event.
		DatabaseUpdateMonitor monitor = new DatabaseUpdateMonitor(qe, db + "/dbinfo", 0.1);
		monitor.start();
		event("year2005/0501100800", "0501100800 12.0 38.10 N 22.40 E 12.0 4.4 GREECE", "TRI BH 2005/1/10 08:01:00.00 300 100 9.9 320.0");
		update();
		await(() -> qe.infoScreenText != null && qe.infoScreenText.contains("events: 3,"));
		monitor.stopRunning();
		// trees[2] is the lat-lon tab, which now holds all three events after the reload.
		assertEquals(3, edt(() -> events(qe.trees[2]).length));
	}

	@Test
	void frenchLabels() throws Exception {
		// With fr_FR, the tabs, menu, button and view tab all show French labels.
		open(database(), "-locale=fr_FR");
		assertEquals("[chronologie, magnitude, lat-lon, profondeur]", edt(this::tabTitles));
		assertEquals("Fichier Tableau de traces Info sur la Base", edt(() -> qe.getJMenuBar().getMenu(0).getText() + " "
				+ qe.traceTableButton.getText() + " " + qe.viewTabbedPane.getTitleAt(0)));
	}
}

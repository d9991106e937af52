/*
 * Checks DatabaseUpdater's rules through getEventConstant and both putEvent overloads, reading the
 * database back with DatabaseUpdatersTest.outline. binsAndOrder files three events into hourly
 * time bins and checks the order of the outline lines. putEventResults checks the return codes for
 * each case: an event before the earliest date, a new event, a duplicate with and without
 * replacement, and a date that cannot be parsed.
 */
package net.galdaza.quakeexplorer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules the updaters rest on: bins, the earliest date, duplicates, compact strings. */
class DatabaseRulesTest {

	@TempDir
	Path dir;

	/**
	 * The date is split on "/" and the time on ":", so each needs three parts or the indexing
	 * throws. The region is set to an empty string.
	 */
	static Event event(String date, String time, String lat, String lon, String depth, String mag) {
		Event e = new Event();
		DateTime dt = e.hypocenter.dateTime;
		String[] d = date.split("/"), t = time.split(":");
		dt.year = d[0]; dt.month = d[1]; dt.day = d[2]; dt.hour = t[0]; dt.min = t[1]; dt.sec = t[2];
		e.hypocenter.lat = lat; e.hypocenter.lon = lon; e.hypocenter.depth = depth; e.hypocenter.mag = mag;
		e.hypocenter.region = "";
		return e;
	}

	@Test
	void binsAndOrder() throws Exception {
		// YEAR gives -1, unlike the MONTH, DAY and HOUR bin constants.
		assertArrayEquals(new int[] { DatabaseUpdater.MONTH, DatabaseUpdater.DAY, DatabaseUpdater.HOUR, -1 }, new int[] {
				DatabaseUpdater.getEventConstant("MONTH"), DatabaseUpdater.getEventConstant("DAY"),
				DatabaseUpdater.getEventConstant("HOUR"), DatabaseUpdater.getEventConstant("YEAR") });
		String db = dir.toString();
		// An earliest date 1 ms before the epoch lets every event through. Each new event returns
		// 1.
		DatabaseUpdater u = new DatabaseUpdater("t", db, new Date(-1));
		assertEquals(1, u.putEvent(event("2005/11/03", "07:08:09.5", "-0.5", "-179.5", "12", "-0.7"), DatabaseUpdater.HOUR, 1, 1, 5));
		assertEquals(1, u.putEvent(event("2005/02/28", "23:00:00", "45.5", "10.5", "3", "2.0"), DatabaseUpdater.HOUR, 1, 1, 5));
		assertEquals(1, u.putEvent(event("2005/11/03", "01:00:00", "89.5", "179.5", "7", "10.2"), DatabaseUpdater.HOUR, 1, 1, 5));
		// Worked bins from the expected lines: magnitude -0.7 goes to M-1-0, lat -0.5 and lon
		// -179.5 go to 1S-0/180W-179W, and depth 12 goes to 10-15km. Magnitude and depth bins run
		// upward, while latitude bins run from north to south.
		String o = DatabaseUpdatersTest.outline(db);
		String[] expect = { "time/2005/02 (FEB)/28/23: 2005/02/28 23:00:00", "time/2005/11 (NOV)/03/01: 2005/11/03 01:00:00",
				"time/2005/11 (NOV)/03/07: 2005/11/03 07:08:09.5 -0.5 -179.5 12 km M-0.7", "mag/M-1-0: ", "mag/M2-3: ", "mag/M10-11: ",
				"lat-lon/89N-90N/179E-180E: ", "lat-lon/45N-46N/10E-11E: ", "lat-lon/1S-0/180W-179W: ", "depth/0-5km: ",
				"depth/5-10km: ", "depth/10-15km: " };
		// Each line is searched from the previous match, so the lines must appear in this order.
		int from = 0;
		for (String line : expect) {
			int at = o.indexOf(line, from);
			assertTrue(at >= from, line + " in order in\n" + o);
			from = at;
		}
	}

	@Test
	void putEventResults() throws Exception {
		DatabaseUpdater u = new DatabaseUpdater("t", dir.toString(), Date.from(java.time.Instant.parse("2010-06-01T12:00:00Z")));
		// 11:59:59.9 is before the 12:00:00 earliest date, so the call returns -9.
		assertEquals(-9, u.putEvent(event("2010/06/01", "11:59:59.9", "1", "1", "1", "1"), true));
		assertEquals(1, u.putEvent(event("2010/06/01", "12:00:00.0", "1", "1", "1", "1"), false));
		Event again = event("2010/06/01", "12:00:00.0", "1", "1", "1", "1");
		again.hypocenter.region = "NEW";
		// A duplicate returns 0. With false, the stored event keeps its region, so NEW does not
		// appear.
		assertEquals(0, u.putEvent(again, false));
		assertFalse(DatabaseUpdatersTest.outline(dir.toString()).contains("NEW"));
		assertEquals(0, u.putEvent(again, true));
		String o = DatabaseUpdatersTest.outline(dir.toString());
		// With true the duplicate replaces the stored event. There are four lines, one per tree,
		// and splitting on "M1 NEW\n" also gives four pieces, so every line ends with the new
		// region.
		assertEquals(4, o.split("\n").length, o);
		assertEquals(4, o.split("M1 NEW\n").length, o);
		// A month of "xx" cannot be parsed, so the call returns -1.
		assertEquals(-1, u.putEvent(event("2010/xx/01", "12:00:00", "1", "1", "1", "1"), false));
	}

}

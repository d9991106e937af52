/*
 * Runs EventSearchParameters against a local FdsnEventService that serves a small pipe-separated
 * catalog. search must return only the catalog events inside the date, area, depth and magnitude
 * limits, in catalog order, and every failure, from an empty result to a missing URL, must raise
 * EventSearchException with a telling message. checkParameterValues must accept the valid March
 * 2020 set and reject each bad field, with lastErrorString starting with that field's label. The
 * service is started once for the class and its URL is shared by all tests.
 */
package net.galdaza.fenbedor;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.FdsnEventService;

class EventSearchParametersTest {

	static String url;

	@BeforeAll
	static void startService(@TempDir Path dir) throws Exception {
		Path catalog = dir.resolve("catalog.txt");
		// Each row fits the march2020() limits except one field: late falls on 1 April, deep at
		// 150 km exceeds 100 km, small has magnitude 1.9 below 2, east lies at longitude 16.5
		// beyond 15.
		Files.writeString(catalog, "#EventID|Time|Latitude|Longitude|Depth/km|Author|Catalog|Contributor|ContributorID|MagType|Magnitude|MagAuthor|EventLocationName\n"
			+ "in1|2020-03-01T10:00:00|42.5|13.4|10.0|A|A|A|1|ML|3.2|A|CENTRAL ITALY\n"
			+ "in2|2020-03-31T23:59:59.5|43.9|12.1|35.0|A|A|A|2|Mw|5.0|A|NORTHERN ITALY\n"
			+ "late|2020-04-01T00:00:00|42.6|13.3|10.0|A|A|A|3|ML|3.5|A|CENTRAL ITALY\n"
			+ "deep|2020-03-05T00:00:00|42.6|13.3|150.0|A|A|A|4|ML|3.5|A|CENTRAL ITALY\n"
			+ "small|2020-03-05T00:00:00|42.6|13.3|10.0|A|A|A|5|ML|1.9|A|CENTRAL ITALY\n"
			+ "east|2020-03-05T00:00:00|42.6|16.5|10.0|A|A|A|6|ML|3.0|A|ADRIATIC SEA\n");
		// The arguments are a port, here 0, and the catalog file; the URL is then built from the
		// port read back from the service's server.
		FdsnEventService.main(new String[] {"0", catalog.toString()});
		url = "http://127.0.0.1:" + FdsnEventService.server.getAddress().getPort() + "/";
	}

	/**
	 * All limits are strings; ending day 31 must still take in2 at 23:59:59.5, so the end date
	 * covers that whole day.
	 */
	static EventSearchParameters march2020() {
		EventSearchParameters p = new EventSearchParameters();
		p.startingYear = "2020";
		p.startingMonth = "3";
		p.startingDay = "1";
		p.endingYear = "2020";
		p.endingMonth = "3";
		p.endingDay = "31";
		p.minimumLatitude = "40";
		p.maximumLatitude = "45";
		p.minimumLongitude = "10";
		p.maximumLongitude = "15";
		p.minimumDepth = "0";
		p.maximumDepth = "100";
		p.minimumMagnitude = "2";
		p.maximumMagnitude = "9";
		return p;
	}

	@Test
	void searchLoadsTheCatalogEventsInsideTheLimits() throws Exception {
		Vector events = march2020().search(url);
		List<String> titles = new ArrayList<String>();
		for (Object o : events) titles.add(((SeisEvent) o).title);
		// Each title is quoted and built from event id, time, magnitude type, magnitude and region
		// name.
		assertEquals(List.of("\"in1 2020-03-01T10:00:00 ML 3.2 CENTRAL ITALY\"", "\"in2 2020-03-31T23:59:59.5 Mw 5.0 NORTHERN ITALY\""), titles);
		SeisEvent e = (SeisEvent) events.get(1);
		// hypoGeog holds latitude in x, longitude in y and depth in km in z.
		assertEquals(43.9, e.hypoGeog.x, 1e-9);
		assertEquals(12.1, e.hypoGeog.y, 1e-9);
		assertEquals(35.0, e.hypoGeog.z, 1e-9);
		assertEquals(5.0, e.magnitude, 1e-9);
	}

	@Test
	void searchFailuresRaiseEventSearchException() throws Exception {
		EventSearchParameters p = march2020();
		// Magnitude 6 or more matches no catalog row, giving "no events found".
		p.minimumMagnitude = "6";
		assertTrue(assertThrows(EventSearchException.class, () -> p.search(url)).getMessage().contains("no events found"));
		// A port opened and closed again leaves an address where nothing listens, for the "cannot
		// read" case.
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertTrue(assertThrows(EventSearchException.class, () -> march2020().search("http://127.0.0.1:" + closed)).getMessage().contains("cannot read"));
		// A null URL must name the property event.search.url; a path the service does not answer
		// must also raise EventSearchException.
		assertTrue(assertThrows(EventSearchException.class, () -> march2020().search(null)).getMessage().contains("event.search.url"));
		assertThrows(EventSearchException.class, () -> march2020().search(url + "nothing/"));
	}

	@Test
	void checkRefusesBadFieldsNamingThem() {
		assertTrue(march2020().checkParameterValues());
		// Each case sets one field of the valid set and gives the expected start of the error:
		// latitude limits inverted, an empty magnitude, longitude 181 beyond range, day 32
		// reported under the ending-year label, and a start month after the end month.
		String[][] cases = {{"maximumLatitude", "39", FenbedorText.MIN_LATITUDE + " is greater than " + FenbedorText.MAX_LATITUDE},
			{"minimumMagnitude", "", FenbedorText.MIN_MAGNITUDE + ": not a number"}, {"maximumLongitude", "181", FenbedorText.MAX_LONGITUDE},
			{"endingDay", "32", FenbedorText.ENDING_YEAR}, {"startingMonth", "4", "Ending date is before"}};
		for (String[] c : cases) {
			EventSearchParameters p = march2020();
			try {
				// Fields are set by name through reflection, so they must stay public fields with
				// exactly these names.
				EventSearchParameters.class.getField(c[0]).set(p, c[1]);
			} catch (ReflectiveOperationException e) {
				fail(e);
			}
			assertFalse(p.checkParameterValues(), c[0]);
			assertTrue(p.lastErrorString.startsWith(c[2]), p.lastErrorString);
		}
	}
}

package net.galdaza.quakeexplorer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Builds one Event from a hypocenter line plus the "summary" trace list in that event's data
 * directory. Each trace row becomes a ChannelSet holding z, n and e TraceRefs.
 */
public class WilberEventGrabber extends EventGrabber {

	////////////////////////////////////////////////////////////////////////////
	// INFORMATION
	public static final String AGENCY = "ORFEUS";
	////////////////////////////////////////////////////////////////////////////

	/** data source of the event */
	protected String dataSource;
	protected String dataCode;
	protected String dataDirectory;


	/**
	 * Returns null only when there is no hypocenter line or it is blank. If the summary cannot be
	 * opened or parsed, the event is still returned with the channel sets added so far.
	 */
	public Event read(BufferedReader ois, String dataDirectoryURLString) {

		String line = "";
		// create Event object
		Event event = null;
		try {
			if ((line = ois.readLine()) == null) {
				return (null); // no hypocenter line
			}
		} catch (IOException e) {
			System.out.println("ERROR: Reading file: " + e);
			return (null);
		}

		event = this.parseWilberHypocenter(line, new Event());
		if (event == null) {
			return null;
		}
		// A "-" seconds field becomes "00" so sec always holds a value. The summary's Date-Time
		// line may overwrite it later.
		if (event.hypocenter.dateTime.sec.equals("-")) {
			event.hypocenter.dateTime.sec = "00";
		}

		// read detail file: trace references (summary)
		String detailFilePathname = dataDirectoryURLString + "/" + dataDirectory + "/summary";
		// dataDirectory is set as a side effect of parseWilberHypocenter, so the path must be
		// built after that call.
		BufferedReader d_ois = null;
		boolean detail_found = false;
		// try reading file from URL
		try {
			// The URL form is tried first. A malformed URL raises an IOException subtype, so plain
			// file paths fall through to the FileReader branch.
			URL u = new URL(detailFilePathname);
			System.out.println("Reading trace list URL: " + u);
			d_ois = new BufferedReader(new InputStreamReader(u.openStream()));
			detail_found = true;
		} catch (IOException e) {
		}
		// if detail file not found, try reading file from File
		if (!detail_found) {
			try {
				System.out.println("Reading trace list File: " + detailFilePathname);
				d_ois = new BufferedReader(new FileReader(detailFilePathname));
				detail_found = true;
			} catch (IOException e) {
				System.out.println("ERROR: reading trace list: " + detailFilePathname);
				try {
					d_ois.close();
				} catch (Exception e2) {
				}
				return (event);
			}
		}

		// parse detail files
		try {
			// skip lines in COMMENT section of file
			int lineCount = 0;
			boolean previousLineIsDateTime = false;
			while ((line = d_ois.readLine()) != null) {

				// ensure no extrodinarily long COMMENT section
				lineCount++;
				// At most two header lines are examined. A third line stops the scan and is
				// consumed, so it is never read as a trace row.
				if (lineCount > 2) {
					break;
				}

				// get first token on line
				StringTokenizer tokenizer = new StringTokenizer(line);
				// A blank line throws here, and the outer handler then ends all parsing.
				String firstToken = tokenizer.nextToken();

				// keep reading while in COMMENT section of file
				if (firstToken.equalsIgnoreCase("Date-Time")) {
					// This flag is never cleared, so every later header line is offered to
					// parseAppendSpyderHypocenter.
					previousLineIsDateTime = true; // next line holds the seconds
					continue;
				}

				// end of COMMENT section of file,
				// and beginning of trace list
				if (firstToken.equalsIgnoreCase("channel")) {
					break;
				}

				// in line following 'Date-Time' line of summary page
				if (previousLineIsDateTime) {
					// get seconds from 2nd token of line
					event = this.parseAppendSpyderHypocenter(line, event);
				}
			}

			// read and parse traces data lines
			while ((line = d_ois.readLine()) != null) {
				StringTokenizer tokenizer = new StringTokenizer(line);
				// create new ChannelSet
				ChannelSet traceSet = new ChannelSet();
				// add ChannelSet to event
				event.addChannelSet(traceSet);

				String station = tokenizer.nextToken();
				String channel = tokenizer.nextToken();
				String[] comps = new String[]{"z", "n", "e"};
				// create new z, n, e TraceRefs, add to channel set
				for (int j = 0; j < comps.length; j++) {
					TraceRef trace = new TraceRef();
					traceSet.addTraceRef(trace);
					trace.comp = comps[j];
					// Station "ABC" with channel "BH" gives "ABC.BHz", "ABC.BHn" and "ABC.BHe".
					// Each reference is the same name with a leading "/" and is resolved against
					// codebase.
					trace.name = station + "." + channel + comps[j];
					trace.reference = "/" + station + "." + channel + comps[j];
				}

				// update channel set values
				traceSet.agency = AGENCY;
				traceSet.codebase = dataDirectoryURLString + "/" + dataDirectory;
				traceSet.station = station;
				traceSet.channel = channel;
				// Date
				String dateString = tokenizer.nextToken();
				// The date is year/month/day, so "98/3/7" becomes 1998, 03, 07. Two-digit years
				// below 50 are taken as 20xx, as in the Spyder hypocenter line.
				int firstSlash = dateString.indexOf("/");
				int lastSlash = dateString.lastIndexOf("/");
				traceSet.dateTime.year = dateString.substring(0, firstSlash);
				// correct for "old style" 2-digit year format in file
				if (traceSet.dateTime.year.length() == 2) {
					traceSet.dateTime.year = (Integer.parseInt(traceSet.dateTime.year) < 50 ? "20" : "19") + traceSet.dateTime.year;
				}
				traceSet.dateTime.month = dateString.substring(firstSlash + 1, lastSlash);
				// correct for single-digit month format in file
				if (traceSet.dateTime.month.length() == 1) {
					traceSet.dateTime.month = "0" + traceSet.dateTime.month;
				}
				traceSet.dateTime.day = dateString.substring(lastSlash + 1);
				// correct for single-digit day format in file
				if (traceSet.dateTime.day.length() == 1) {
					traceSet.dateTime.day = "0" + traceSet.dateTime.day;
				}
				// Time
				String timeString = tokenizer.nextToken();
				// Fixed positions assume hh:mm:ss, so "12:05:33.2" gives 12, 05, "33.2".
				traceSet.dateTime.hour = timeString.substring(0, 2);
				traceSet.dateTime.min = timeString.substring(3, 5);
				traceSet.dateTime.sec = timeString.substring(6);

				traceSet.duration = tokenizer.nextToken();
				traceSet.max_P_P = tokenizer.nextToken();

				traceSet.distance = tokenizer.nextToken();
				traceSet.azimuth = tokenizer.nextToken();
			}

		} catch (IOException e) {
			System.out.println("ERROR: Reading file: " + e);
		} catch (Exception e2) {
			// Any runtime error, such as a missing token or a bad substring, stops reading further
			// rows.
			System.out.println("ERROR: Parse error in: " + line);
		}

		try {
			d_ois.close();
		} catch (IOException e) {
		}

		return (event);
	}

	////////////////////////////////////////////////////////////////////////
	protected Event parseWilberHypocenter(String line, Event event) {

		// Tokens come in a fixed order: date, time, seconds, lat, lon, mag, depth, region, source,
		// code, directory. Region must be one token. A short line keeps the fields set so far and
		// still returns the event.
		try {
			StringTokenizer tokenizer = new StringTokenizer(line);
			if (!tokenizer.hasMoreTokens()) {
				return null;
			}

			event.agency = AGENCY;
			event.hypocenter.agency = AGENCY;

			String dateToken = tokenizer.nextToken();
			// Fixed offsets, so "2001-07-15" gives 2001, 07, 15. The separator characters are not
			// checked.
			event.hypocenter.dateTime.year = dateToken.substring(0, 4);
			event.hypocenter.dateTime.month = dateToken.substring(5, 7);
			event.hypocenter.dateTime.day = dateToken.substring(8, 10);

			String timeToken = tokenizer.nextToken();
			event.hypocenter.dateTime.hour = timeToken.substring(0, 2);
			event.hypocenter.dateTime.min = timeToken.substring(3, 5);
			event.hypocenter.dateTime.sec = tokenizer.nextToken();

			event.hypocenter.lat = tokenizer.nextToken();
			event.hypocenter.lon = tokenizer.nextToken();
			event.hypocenter.mag = tokenizer.nextToken();
			event.hypocenter.depth = tokenizer.nextToken();
			event.hypocenter.region = tokenizer.nextToken();
			dataSource = tokenizer.nextToken();
			dataCode = tokenizer.nextToken();
			dataDirectory = tokenizer.nextToken();

		} catch (NoSuchElementException e3) {
			System.out.println("ERROR: Parse error in: " + line);
		}

		return event;

	}

	////////////////////////////////////////////////////////////////////////
	protected Event parseAppendSpyderHypocenter(String line, Event event) {

		// get seconds from 2nd token of line
		try {
			// Seconds are taken from the second token only if it parses as a double. Otherwise the
			// earlier value is kept.
			StringTokenizer tokenizer2 = new StringTokenizer(line);
			if (!tokenizer2.hasMoreTokens()) {
				return event;
			}

			tokenizer2.nextToken();
			String secondString = tokenizer2.nextToken();
			try {
				// check for true number
				Double.valueOf(secondString).doubleValue();
				event.hypocenter.dateTime.sec = secondString;
			} catch (NumberFormatException e) {
			}

		} catch (NoSuchElementException e) {
			System.out.println("ERROR: Parse error in: " + line);
		}

		return event;

	}

}

/*
 * Reads one fixed-column text line into public fields and renders those fields as a text block.
 * The constructor slices every field first. It then parses them in order: time parts, then the
 * combined UTC date, then location, station count and RMS, and finally the first non-blank of
 * three magnitude slots. toNLL only reads fields that the constructor has already filled.
 */
package zensanix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Event {

	public double lat;
	public double lon;
	public double dep;
	/**
	 * Stays 0 when all three magnitude slots are blank.
	 */
	public double mag;
	public double rms;
	/**
	 * The character right after the chosen magnitude slot; it stays '\0' when every slot is blank.
	 */
	public char magtype;
	/**
	 * The first 80 characters of the line, quoted verbatim in the toNLL header.
	 */
	public String rawNordic;
	public Date date;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int nsta;
	public double second;
	/**
	 * Each event holds its own formatter, so no SimpleDateFormat instance is shared between events
	 * or threads. The pattern must match the string built from the time fields below, which are
	 * UTC.
	 */
	private final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
	{
		// Without this the formatter would use the JVM default zone, and the same fields would map
		// to a different instant on each machine.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * The line must have at least 80 characters or substring throws. Columns are fixed. A blank
	 * field becomes 0, except month and day, which become 1 so the date still parses. Each failure
	 * is rethrown naming the field; latitude, longitude, depth, stations and RMS also quote the text.
	 */
	Event(String raw) throws Exception {

		// take 80 longest possible HYP line

		rawNordic = raw.substring(0, 80);

		// The indices are 0-based and end-exclusive, so the year comes from 1-based columns 2 to
		// 5.
		String yeaStr = raw.substring(1, 5).trim();
		String monStr = raw.substring(6, 8).trim();
		String dayStr = raw.substring(8, 10).trim();
		String houStr = raw.substring(11, 13).trim();
		String minStr = raw.substring(13, 15).trim();
		String secStr = raw.substring(16, 20).trim();
		String latStr = raw.substring(23, 30).trim();
		String lonStr = raw.substring(30, 38).trim();
		String depStr = raw.substring(38, 43).trim();
		String nstStr = raw.substring(48, 51).trim();
		String rmsStr = raw.substring(51, 55).trim();
		// There are three magnitude slots, each 4 characters wide and starting 8 apart (55, 63,
		// 71); the type character for each sits in the column right after its slot.
		String[] magStr = {raw.substring(55, 59).trim(), raw.substring(63, 67).trim(), raw.substring(71, 75).trim()};
		char[] matStr = {raw.charAt(59), raw.charAt(67), raw.charAt(75)};

		// check date - time ----------------------------
		try {
			// A blank year is kept as 0 and is later formatted as "0000".
			if (yeaStr.isEmpty()) {
				year = 0;
			} else {
				year = Integer.valueOf(yeaStr);
			}
		} catch (Exception e) {
			throw new Exception("Error parsing year");
		}
		try {
			if (monStr.isEmpty()) {
				month = 1;
			} else {
				month = Integer.valueOf(monStr);
			}
		} catch (Exception e) {
			throw new Exception("Error parsing month");
		}
		try {
			if (dayStr.isEmpty()) {
				day = 1;
			} else {
				day = Integer.valueOf(dayStr);
			}
		} catch (Exception e) {
			throw new Exception("Error parsing day");
		}
		try {
			if (houStr.isEmpty()) {
				hour = 0;
			} else {
				hour = Integer.valueOf(houStr);
			}
		} catch (Exception e) {
			throw new Exception("Error parsing hour");
		}
		try {
			if (minStr.isEmpty()) {
				minute = 0;
			} else {
				minute = Integer.valueOf(minStr);
			}
		} catch (Exception e) {
			throw new Exception("Error parsing minute");
		}
		try {
			if (secStr.isEmpty()) {
				second = 0;
			} else {
				second = Double.valueOf(secStr);
			}
		} catch (Exception e) {
			throw new Exception("Error parsing seconds");
		}

		try {
			// For example, 2013, 6, 29, 14, 5 and 7.25 give "20130629140507.250". %06.3f pads 7.25
			// to "07.250" to match ss.SSS, and Locale.UK keeps '.' as the decimal separator.
			String dateStr = String.format(Locale.UK, "%04d%02d%02d%02d%02d%06.3f", year, month, day, hour, minute, second);
			// SimpleDateFormat is lenient by default, so out-of-range parts such as minute 75 roll
			// forward instead of failing here.
			date = df.parse(dateStr);
		} catch (Exception e) {
			throw new Exception("Unable to parse date");
		}

		// check location --------------------------------

		try {
			if (latStr.isEmpty()) {
				lat = 0;
			} else {
				lat = Double.valueOf(latStr);
			}
		} catch (Exception e) {
			throw new Exception("Unable to parse latitude <" + latStr + ">");
		}
		try {
			if (lonStr.isEmpty()) {
				lon = 0;
			} else {
				lon = Double.valueOf(lonStr);
			}
		} catch (Exception e) {
			throw new Exception("Unable to parse longitude <" + lonStr + ">");
		}
		try {
			if (depStr.isEmpty()) {
				dep = 0;
			} else {
				dep = Double.valueOf(depStr);
			}
		} catch (Exception e) {
			throw new Exception("Unable to parse depth <" + depStr + ">");
		}

		try {
			if (nstStr.isEmpty()) {
				nsta = 0;
			} else {
				nsta = Integer.valueOf(nstStr);
			}
		} catch (Exception e) {
			throw new Exception("Unable to parse number of stations <" + nstStr + ">");
		}

		try {
			if (rmsStr.isEmpty()) {
				rms = 0;
			} else {
				rms = Double.valueOf(rmsStr);
			}
		} catch (Exception e) {
			throw new Exception("Unable to parse RMS: <" + rmsStr + ">");
		}

		// check magnitude ---------------------------------

		String fmagStr = null;


		// The first non-blank slot wins. For example, slots "", "3.1" and "2.9" give mag 3.1, with
		// the type character taken from index 67.
		for (int i = 0; i < 3; i++) {
			if (!magStr[i].isEmpty()) {
				fmagStr = magStr[i];
				magtype = matStr[i];
				break;
			}
		}

		if (fmagStr != null) {
			mag = -9.9;
			try {
				mag = Double.valueOf(fmagStr);
			} catch (Exception e) {
				throw new Exception("Unable to parse magnitude");
			}
		}

	}

	/**
	 * Seconds use %09.6f, so 7.25 prints as "07.250000". Nphs takes nsta, Mamp takes mag, and the
	 * TRANSFORM origin repeats the event's own lat and lon. The remaining quality figures are
	 * fixed text.
	 */
	public String toNLL() {

		return String.format(Locale.UK, "NLLOC \"%s\"\nSIGNATURE \"zensanix\"\nCOMMENT \"Automatic Conversion\"\n"
				+ "GEOGRAPHIC  OT %04d %02d %02d  %02d %02d %09.6f  Lat  %9.6f Long %11.6f Depth %11.6f\n"
				+ "QUALITY  Pmax 1.0 MFmin 0.5 MFmax 6.0 RMS %8.6f Nphs %d Gap 90 Dist 10.0 Mamp  %.2f 0 Mdur -9.90 0\n"
				+ "TRANSFORM SIMPLE latOrig %4.1f longOrig %5.1f rotAngle 0.0\nEND_NLLOC", rawNordic, year, month, day, hour, minute, second, lat, lon,
				dep, rms, nsta, mag, lat, lon);
	}
}

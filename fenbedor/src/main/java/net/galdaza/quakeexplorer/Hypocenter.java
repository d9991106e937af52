package net.galdaza.quakeexplorer;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Event origin: date-time, latitude, longitude (deg), depth (km), magnitude, region and agency,
 * kept as the strings read from the data files; "?" marks an unknown value.
 */
public class Hypocenter implements Serializable {

	/**
	 * Separates fields in the compact string. No field may contain ";", nor "~", "&" or "$",
	 * which separate the event files and summary lists around it.
	 */
	public static final String DELIM = ";";

	public DateTime dateTime = new DateTime();
	public String lat = "?";
	public String lon = "?";
	public String depth = "?";
	public String mag = "?";
	public String region = "?";
	public String agency = "?";

	/** e.g. "2003 05 12 14 32 05.3;38.2;22.4;8.0;3.2;GULF OF CORINTH;NOA" */
	public String toCompactString() {
		return (dateTime.toCompactString() + DELIM + lat + DELIM + lon + DELIM + depth + DELIM
				+ mag + DELIM + region + DELIM + agency);
	}

	/** Empty fields are kept; on a short string the fields stay unchanged. */
	public void fromCompactString(String compactString) {
		String[] f = compactString.split(DELIM, -1);
		if (f.length < 7) {
			System.out.println("ERROR: Parsing Hypocenter string: " + compactString);
			return;
		}
		dateTime = new DateTime(new StringTokenizer(f[0]));
		lat = f[1];
		lon = f[2];
		depth = f[3];
		mag = f[4];
		region = f[5];
		agency = f[6];
	}

	/** One line in columns for the event tree: time, lat, lon, depth, magnitude, region. */
	public String toColumnsString() {
		return (String.format("%s %9s %10s %6s km  M%-4s %s", dateTime, lat, lon, depth, mag, region));
	}

	public String toString() {
		return ("Hypocenter: " + dateTime + " lat=" + lat + " lon=" + lon + " depth=" + depth
				+ " mag=" + mag + " region=" + region + " agency=" + agency);
	}

}

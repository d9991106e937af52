package net.galdaza.quakeexplorer;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Date and time as the strings read from the data files (e.g. year "2003", month "05",
 * sec "05.3"); "?" marks an unknown value.
 */
public class DateTime implements Serializable {

	public String year = "?";
	public String month = "?";
	public String day = "?";
	public String hour = "?";
	public String min = "?";
	public String sec = "?";

	public DateTime() {
	}

	public DateTime(StringTokenizer st) {
		fromCompactString(st);
	}

	/** Fields separated by single spaces, e.g. "2003 05 12 14 32 05.3". */
	public String toCompactString() {
		return (year + " " + month + " " + day + " " + hour + " " + min + " " + sec);
	}

	public void fromCompactString(StringTokenizer st) {
		try {
			year = st.nextToken();
			month = st.nextToken();
			day = st.nextToken();
			hour = st.nextToken();
			min = st.nextToken();
			sec = st.nextToken();
		} catch (NoSuchElementException e) {
			System.out.println("ERROR: Parsing DateTime string: " + st);
		}
	}

	/** e.g. "2003/05/12 14:32:05.3" */
	public String toString() {
		return (year + "/" + month + "/" + day + " " + hour + ":" + min + ":" + sec);
	}

}

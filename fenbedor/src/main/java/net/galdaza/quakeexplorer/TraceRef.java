/*
 * Holds one trace reference of a ChannelSet and converts it to and from a compact string;
 * toCompactString writes comp#name#reference and fromCompactString reads the same order.
 */
package net.galdaza.quakeexplorer;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class TraceRef implements Serializable {

    public String comp = "";
    public String name = "";
	public String reference = "";
	public final static String DELIM = "#";

	public TraceRef() {}
	
	public TraceRef(StringTokenizer st) {
		fromCompactString(st);
	}

    public String toString() {
        StringBuffer sb = new StringBuffer(128);
		sb.append("TraceRef:").append(" ").
			append(comp).append(" ").
			append(name).append(" ").
			append(reference);
        return sb.toString();
    }
	
	public String toCompactString() {
        StringBuffer sb = new StringBuffer(128);
		sb.append(comp).append(DELIM).
			append(name).append(DELIM).
			append(reference);
        return sb.toString();
    }
	
	/**
	 * Switches the delimiters of st to # for later calls too; empty fields are skipped, so "#a#b"
	 * sets comp a and name b, then reports an error.
	 */
	public void fromCompactString(StringTokenizer st) {
		try {
			comp = st.nextToken(DELIM); 
			name = st.nextToken(DELIM); 
			reference = st.nextToken(DELIM);
		} catch (NoSuchElementException e) {
			System.out.println("ERROR: Parsing TraceRef string: " + st);
		}
	}
}

package net.galdaza.quakeexplorer;

import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 * Javaquake ChannelSet class
 *
 * Contains information for all traces and their waveform data files
 * from one recording station and channel for one event, including time
 * and station information. Note ChannelSet may contain multiple waveform files.
 * 
 */

public class ChannelSet implements Serializable {

/**
 * Separates fields in the compact string. No field value may contain "~", or fromCompactString
 * would split it and shift every later field.
 */
public static final String DELIM = "~";

public String agency;	// agency for this channel set/station
public String codebase;	// relative URL for trace files for this channel set/station, relative to event data root
public String station;
public String channel;
public DateTime dateTime;	// relative or absolute time of first sample of first trace
public String duration;	// (sec)
public String max_P_P; // peak to peak amp
public String distance; // (km)
public String azimuth;	// (deg) (cardinal)
public Vector traceRefList;	// TraceRef elements

/**
 * "?" marks an unknown value in every string field until it is parsed or set.
 */
public ChannelSet() {
	this.agency = "?";
	this.codebase = "?";
	this.station = "?";
	this.channel = "?";
	this.dateTime = new DateTime();
	this.duration = "?";
	this.max_P_P = "?";
	this.distance = "?";
	this.azimuth = "?";
	this.traceRefList = new Vector();
}

public ChannelSet(StringTokenizer st) {
	this();
	fromCompactString(st);
}

public void addTraceRef(TraceRef traceRef) {
	traceRefList.addElement(traceRef);
}

public String toString() {
	StringBuffer sbuff = new StringBuffer(128);
	sbuff.append("ChannelSet: agency=").append(agency).append(" ").append(codebase).append(" ");
	sbuff.append(station).append(" ").append(channel).append(" ");
	sbuff.append(dateTime.toString()).append(" ");
	sbuff.append(duration).append(" ").append(max_P_P).append(" ").append(distance).append(" ").append(azimuth);
	for ( int i = 0; i < traceRefList.size(); i++) {
		sbuff.append("\n").append( traceRefList.elementAt(i).toString() );
	}
	return(sbuff.toString());
}

public String toCompactString() {
	StringBuffer sbuff = new StringBuffer(128);
	sbuff.append(agency).append(DELIM).append(codebase).append(DELIM);
	sbuff.append(station).append(DELIM).append(channel).append(DELIM);
	sbuff.append(dateTime.toCompactString()).append(DELIM);
	sbuff.append(duration).append(DELIM).append(max_P_P).append(DELIM).append(distance).append(DELIM).append(azimuth);
	// The trace count goes before the trace entries so fromCompactString knows how many following
	// tokens to read as TraceRefs.
	sbuff.append(DELIM).append(traceRefList.size());
	for ( int i = 0; i < traceRefList.size(); i++) {
		sbuff.append(DELIM).append( ((TraceRef) traceRefList.elementAt(i)).toCompactString() );
	}
	return(sbuff.toString());
}

public void fromCompactString(StringTokenizer st) {
	try {
		// Fields must be read in the same order toCompactString writes them. nextToken(DELIM) also
		// makes "~" the delimiter for later calls.
		agency = st.nextToken(DELIM);
		codebase = st.nextToken(DELIM);
		station = st.nextToken(DELIM);
		channel = st.nextToken(DELIM);
		// The whole date-time compact string is one "~" token. It is re-tokenized here with the
		// default whitespace delimiters for DateTime.
		dateTime = new DateTime(new StringTokenizer(st.nextToken(DELIM)));
		duration = st.nextToken(DELIM);
		max_P_P = st.nextToken(DELIM);
		distance = st.nextToken(DELIM);
		azimuth = st.nextToken(DELIM);
		int numberTraces = Integer.valueOf(st.nextToken(DELIM)).intValue();
		for ( int i = 0; i < numberTraces; i++) {
			addTraceRef( new TraceRef(new StringTokenizer(st.nextToken(DELIM))) );
		}
	}
	catch (NoSuchElementException e) {
		// On a short string, fields already read keep their new values, the rest stay "?", and
		// TraceRefs already added remain.
		System.out.println("ERROR: Parsing ChannelSet string: " + st);
	}
}


} // end class

/*
 * Builds one Event from a trace list reader and an optional hypocenter reader. read first takes
 * the hypocenter's first line, then walks the trace list and turns each FILE line into a TraceRef.
 * Each run of consecutive lines for one station shares a ChannelSet. If no hypocenter was read,
 * the event's time and agency come from the last ChannelSet instead. The line field carries a
 * pending line between loop passes.
 */
package net.galdaza.quakeexplorer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.NoSuchElementException;

import net.galdaza.seis.ChannelList;
import net.galdaza.util.Date2;
import net.galdaza.util.StringExt;

/** 
 * Javaquake CorintheEventGrabber class
 *
 * Reads one event from a trace list file and an optional
 * hypocenter file.
 * 
 */

public class CorintheEventGrabber extends EventGrabber {

	public static final String AGENCY = "???";

	/**
	 * Holds the line being parsed; a non-null value left here is parsed before the reader is read
	 * again, and each pass resets it to null once done.
	 */
	protected String line = null;
	protected String traceCodebase = "";

	public CorintheEventGrabber() {
		super();
	}

	public CorintheEventGrabber(ChannelList channelList) {
		super(channelList);
	}

	// bufferedReaderArray[0]: trace list file, bufferedReaderArray[1]: hypocenter file (may be null)
	public Event read(BufferedReader bufferedReaderArray[], String codeBase) {
	
		BufferedReader bufferedReaderHypo = bufferedReaderArray[1];
		BufferedReader bufferedReader = bufferedReaderArray[0];


		// parse hypocenter file
		
		boolean hypocenterSet = false;
		Event event = new Event();
		ChannelSet cset;
		cset = null;

		// Every ChannelSet created in this call gets this codeBase with a trailing slash as its
		// codebase.
		this.traceCodebase = codeBase + "/";
		
		try {
			// read hypocenter file
			if (bufferedReaderHypo != null) {
				// Only the first hypocenter line is used; it needs at least eight space-separated
				// fields: date, time, lat, lon, depth, mag, area, agency.
				String hypoLine = bufferedReaderHypo.readLine();
				if (hypoLine != null) {
					String fields[] = StringExt.parse(hypoLine, " ");
					// agency
					event.agency = fields[7];
					event.hypocenter.agency = event.agency;
					
					// date and time
					String date = fields[0];
					// Date is yyyymmdd and time is hhmm followed by seconds: "20030512" and
					// "143005.2" give year 2003, month 05, day 12, hour 14, min 30 and sec "05.2".
					event.hypocenter.dateTime.year = date.substring(0, 4);
					event.hypocenter.dateTime.month = date.substring(4, 6);
					event.hypocenter.dateTime.day = date.substring(6, 8);
					String time = fields[1];
					event.hypocenter.dateTime.hour = time.substring(0, 2);
					event.hypocenter.dateTime.min = time.substring(2, 4);
					event.hypocenter.dateTime.sec = time.substring(4);
					// latitude
					event.hypocenter.lat = fields[2];
					// longitude
					event.hypocenter.lon = fields[3];
					// depth
					event.hypocenter.depth = fields[4];
					// mag
					event.hypocenter.mag = fields[5];
					// AREA
					String area = fields[6];
					// Region is the area followed by the agency in parentheses, e.g. area GULF and
					// agency X give "GULF(X)".
					event.hypocenter.region = area + "(" + event.agency + ")";
					hypocenterSet = true;
				}
			}
			
			

			// parse for traces
			while ( line != null || (line = bufferedReader.readLine()) != null ) {
				try {
					if (line.startsWith("#") || line.trim().length() < 1) {	// skip comment and blank lines
						line = null;
						continue;
					}
					
					String fields[] = StringExt.parse(line, " ");
					// trace file line
						if (fields[0].equalsIgnoreCase("FILE")) {
							
							// check if same station
							String station;
							station = fields[1];
							// A station that returns after another station gets a new set. Agency
							// (fields[9]) and codebase are set only when the set is created.
							if (cset == null || !station.equals(cset.station) ) {
								cset = new ChannelSet();
								cset.agency = fields[9];	// AreaCode
								cset.codebase = traceCodebase;
								event.addChannelSet(cset);
							}
						
							//	extract information from line
							cset.station = station;
							// date
							cset.dateTime.year = fields[6];
							String jourSismo = fields[7];
							// fields[6] is the year and fields[7] a day number; Date2 built from
							// both supplies month and date, each padded to two digits, so 5
							// becomes "05".
							int year = Integer.valueOf( cset.dateTime.year).intValue();
							int jourSis = Integer.valueOf(jourSismo).intValue();
							Date2 dateTest = new Date2(year, jourSis);
							cset.dateTime.month = String.valueOf(dateTest.getMonth());
							if (cset.dateTime.month.length() == 1) {
								cset.dateTime.month = "0" + cset.dateTime.month;
								}
							cset.dateTime.day = String.valueOf(dateTest.getDate());
							if (cset.dateTime.day.length() == 1) {
								cset.dateTime.day = "0" + cset.dateTime.day;
							}
							// time
							String time = fields[8];
							// fields[8] holds hour, minute and second separated by colons, e.g.
							// "14:30:05.2".
							String timeArray[] = StringExt.parse(time, ":");
							cset.dateTime.hour = timeArray[0];
							cset.dateTime.min = timeArray[1];
							cset.dateTime.sec = timeArray[2];
							cset.duration = "?";
							cset.max_P_P = fields[5];
							// calculate distance/azimuth from hypocenter
							if (hypocenterSet) {
								// Distance and azimuth are filled only when the hypocenter line
								// was read.
								calcDistAz(cset, event.hypocenter, true);
							}
							// set files
							TraceRef traceRef = new TraceRef();
							cset.addTraceRef(traceRef);
							cset.channel = "?";
							// fields[2] codes the component: 0, 1 and 2 map to Z, N and E, and
							// other codes leave comp as TraceRef set it. The name is station.comp,
							// and the reference is fields[3] with .gz appended.
							if (fields[2].equals("0")) {
								traceRef.comp= "Z";
								} else if (fields[2].equals("1")) {
									traceRef.comp = "N";
									} else if (fields[2].equals("2")){
										traceRef.comp = "E";
										}
							traceRef.name= station + "." + traceRef.comp;
							traceRef.reference= fields[3] + ".gz";
						}
			    // end if FILE
			    } catch (NoSuchElementException e) {
					// Only NoSuchElementException is caught per line; the line is dropped and
					// parsing goes on.
					System.out.println("ERROR: Parse error in: " + line);
					line = null;
					continue;
				}
				line = null;

			}
		} catch (IOException e) {
			System.out.println("ERROR: Reading file: " + e);
		}

		
		// if no hypocenter, set event agency, time and region from channel set
		if (!hypocenterSet && cset != null) {
			// Time and agency come from the last ChannelSet used, with seconds cut at the decimal
			// point: "05.23" becomes "05". A sec that starts with a dot is kept whole, since
			// dotIndex must exceed zero.
			event.agency = cset.agency;
			event.hypocenter.agency = event.agency;
			event.hypocenter.dateTime.year = cset.dateTime.year;
			event.hypocenter.dateTime.month = cset.dateTime.month;
			event.hypocenter.dateTime.day = cset.dateTime.day;
			event.hypocenter.dateTime.hour = cset.dateTime.hour;
			event.hypocenter.dateTime.min = cset.dateTime.min;
			int dotIndex = cset.dateTime.sec.indexOf(".");
			if (dotIndex > 0) {
				event.hypocenter.dateTime.sec = cset.dateTime.sec.substring(0, dotIndex);
			} else {
				event.hypocenter.dateTime.sec = cset.dateTime.sec;
			}
			event.hypocenter.region = "NO HYPOCENTER AVAILABLE";
		}
		
		// Never null. A trace list with no FILE lines yields an Event with no channel sets, and
		// without a hypocenter it keeps whatever the Event constructor set.
		return (event);
	}



	
	
}

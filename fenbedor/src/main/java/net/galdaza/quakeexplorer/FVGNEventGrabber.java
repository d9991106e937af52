package net.galdaza.quakeexplorer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;

import net.galdaza.seis.BasicChannel;
import net.galdaza.seis.ChannelList;

/**
 * Reads events from an FVGN location list, one per call. Lines:
 * <pre>
 * EVENT yyyy/mm/dd hh:mm:ss.s lat lon depth(km) mag [region words]
 * TRACE station component yyyy/mm/dd hh:mm:ss.s duration(s) tracefile
 * </pre>
 * An EVENT line starts an event; the TRACE lines after it, up to the next EVENT line, give its
 * trace files (path relative to the trace root). Consecutive TRACE lines of one station form one
 * ChannelSet. Blank lines and lines starting with "#" are skipped.
 */
public class FVGNEventGrabber extends EventGrabber {

	public static final String AGENCY = "RSFVG";

	/** line read ahead: the EVENT line of the next event */
	protected String line = null;

	public FVGNEventGrabber(ChannelList channelList) {
		super(channelList);
	}

	public Event read(BufferedReader reader, String codeBase) {
		Event event = null;
		ChannelSet cset = null;
		try {
			while (line != null || (line = reader.readLine()) != null) {
				String[] f = line.trim().split("\\s+");	// comment and blank lines match no keyword
				try {
					if (f[0].equals("EVENT")) {
						if (event != null) {
							return (event);	// keep line for the next call
						}
						event = new Event();
						event.agency = AGENCY;
						Hypocenter h = event.hypocenter;
						h.agency = AGENCY;
						setDateTime(h.dateTime, f[1], f[2]);
						h.lat = f[3];
						h.lon = f[4];
						h.depth = f[5];
						h.mag = f[6];
						h.region = String.join(" ", Arrays.copyOfRange(f, 7, f.length));
					} else if (f[0].equals("TRACE") && event != null) {
						if (cset == null || !f[1].equals(cset.station)) {
							cset = new ChannelSet();
							cset.agency = AGENCY;
							cset.codebase = codeBase;
							cset.station = f[1];
							setDateTime(cset.dateTime, f[3], f[4]);
							cset.duration = f[5];
							calcDistAz(cset, event.hypocenter, true);
							event.addChannelSet(cset);
						}
						TraceRef traceRef = new TraceRef();
						traceRef.comp = f[2];
						traceRef.name = f[1] + "." + f[2];
						traceRef.reference = "/" + f[6];
						cset.addTraceRef(traceRef);
						cset.channel = getInstrument(f[1], f[2], cset.channel);
					}
				} catch (RuntimeException e) {
					System.out.println("ERROR: Parse error in: " + line);
				}
				line = null;
			}
		} catch (IOException e) {
			System.out.println("ERROR: Reading file: " + e);
		}
		return (event);
	}

	/** date yyyy/mm/dd, time hh:mm:ss.s */
	protected static void setDateTime(DateTime dateTime, String date, String time) {
		String[] d = date.split("/");
		String[] t = time.split(":");
		dateTime.year = d[0];
		dateTime.month = d[1];
		dateTime.day = d[2];
		dateTime.hour = t[0];
		dateTime.min = t[1];
		dateTime.sec = t[2];
	}

	/** instrument name of the station component in the channel list, else the given default */
	protected String getInstrument(String station, String component, String defaultName) {
		for (int i = 0; i < channelList.size(); i++) {
			BasicChannel channel = (BasicChannel) channelList.elementAt(i);
			if (channel.staName.equalsIgnoreCase(station) && channel.compName.equalsIgnoreCase(component)) {
				return (channel.instName);
			}
		}
		return (defaultName);
	}

}

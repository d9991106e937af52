/*
 * Holds one seismic event and converts it to one delimited string and back. toCompactString writes
 * the agency, the hypocenter and each channel set in list order. fromCompactString reads them back
 * in the same order.
 */
package net.galdaza.quakeexplorer;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One seismic event: its agency, hypocenter and the ChannelSets recorded for it.
 */
public class Event implements Serializable {

	public String agency = "?";
	public Hypocenter hypocenter = new Hypocenter();
	/**
	 * Each element is cast to ChannelSet when the event is written, so only ChannelSet objects may
	 * be added.
	 */
	public Vector channelSetList = new Vector();	// ChannelSet elements

	public Event() {
	}

	public Event(String compactString) {
		fromCompactString(compactString);
	}

	public void addChannelSet(ChannelSet channelSet) {
		channelSetList.addElement(channelSet);
	}

	/** Agency, hypocenter compact string, then each ChannelSet compact string, joined by ChannelSet.DELIM. */
	public String toCompactString() {
		StringBuffer sbuff = new StringBuffer(1024);
		sbuff.append(agency).append(ChannelSet.DELIM).append(hypocenter.toCompactString());
		for (int i = 0; i < channelSetList.size(); i++) {
			sbuff.append(ChannelSet.DELIM).append(((ChannelSet) channelSetList.elementAt(i)).toCompactString());
		}
		return (sbuff.toString());
	}

	public void fromCompactString(String compactString) {
		StringTokenizer st = new StringTokenizer(compactString, ChannelSet.DELIM);
		// With fewer than two tokens the agency, hypocenter and channel list stay unchanged.
		if (st.countTokens() < 2) {
			System.out.println("ERROR: Parsing Event string: " + compactString);
			return;
		}
		agency = st.nextToken();
		hypocenter.fromCompactString(st.nextToken());
		// Each ChannelSet constructor takes its own tokens from st, and new sets are added after
		// any already in the list.
		while (st.hasMoreTokens()) {
			addChannelSet(new ChannelSet(st));
		}
	}

	public String toString() {
		StringBuffer sbuff = new StringBuffer(1024);
		sbuff.append("Event: agency=").append(agency).append("\n").append(hypocenter);
		for (int i = 0; i < channelSetList.size(); i++) {
			sbuff.append("\n").append(channelSetList.elementAt(i));
		}
		return (sbuff.toString());
	}

}

package net.galdaza.quakeexplorer;

import java.io.BufferedReader;
import java.util.Locale;

import net.galdaza.geog.GeogConstants;
import net.galdaza.seis.BasicChannel;
import net.galdaza.seis.ChannelList;

/**
 * Reads events from a data source. A subclass overrides one of the two read methods; the other
 * passes its call on.
 */
public abstract class EventGrabber {

	/** stations and channels known to the grabber */
	protected ChannelList channelList = new ChannelList();

	public EventGrabber() {
	}

	public EventGrabber(ChannelList channelList) {
		this.channelList = channelList;
	}

	/** Reads the next event from reader; null at the end. Trace paths are relative to codeBase. */
	public Event read(BufferedReader reader, String codeBase) {
		return (read(new BufferedReader[] { reader, null }, codeBase));
	}

	/** Reads the next event from several readers, as the subclass names them. */
	public Event read(BufferedReader[] readers, String codeBase) {
		return (read(readers[0], codeBase));
	}

	/**
	 * Sets the epicentral distance and the azimuth from the epicenter to the station of the
	 * ChannelSet, using the first channel of that station in the channel list. Distance in degrees
	 * if inDegrees, else in km; azimuth in degrees clockwise from north. Unknown station or
	 * position leaves both unchanged.
	 */
	public void calcDistAz(ChannelSet channelSet, Hypocenter hypocenter, boolean inDegrees) {
		BasicChannel channel = null;
		for (int i = 0; i < channelList.size() && channel == null; i++) {
			if (((BasicChannel) channelList.elementAt(i)).staName.equalsIgnoreCase(channelSet.station)) {
				channel = (BasicChannel) channelList.elementAt(i);
			}
		}
		if (channel == null) {
			return;
		}
		double lat1, lon1;
		try {
			lat1 = Math.toRadians(Double.parseDouble(hypocenter.lat));
			lon1 = Math.toRadians(Double.parseDouble(hypocenter.lon));
		} catch (NumberFormatException e) {
			return;
		}
		double lat2 = Math.toRadians(channel.staPosition.latitude);
		double dlon = Math.toRadians(channel.staPosition.longitude) - lon1;
		// haversine distance, initial great-circle bearing
		double a = Math.pow(Math.sin((lat2 - lat1) / 2.), 2.)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dlon / 2.), 2.);
		double dist = Math.toDegrees(2. * Math.atan2(Math.sqrt(a), Math.sqrt(1. - a)));
		double az = Math.toDegrees(Math.atan2(Math.sin(dlon) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dlon)));
		if (!inDegrees) {
			dist *= GeogConstants.DEG2KM;
		}
		channelSet.distance = String.format(Locale.ROOT, "%.3f", dist);
		channelSet.azimuth = String.format(Locale.ROOT, "%.1f", (az + 360.) % 360.);
	}

}

package net.galdaza.seis;

/**
 * One recording channel: network, station, instrument and component, with the station position
 * and the component orientation.
 */
public class BasicChannel {

	/** marks a name not (yet) known */
	public static final String UNDEF_STRING = "?";

	public String network = UNDEF_STRING;
	public String staName = UNDEF_STRING;
	public String instName = UNDEF_STRING;
	public String compName = UNDEF_STRING;
	public Position staPosition = new Position();
	public double inclination = 0.;	// (deg) from vertical up
	public double azimuth = 0.;	// (deg) clockwise from north

	/** station position: latitude, longitude (deg), elevation and depth (km) */
	public static class Position {
		public double latitude, longitude, elevation, depth;
	}

}

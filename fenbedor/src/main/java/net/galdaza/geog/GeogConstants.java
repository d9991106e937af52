package net.galdaza.geog;

/**
 * Constants of the spherical earth used by the geographic transforms.
 */
public class GeogConstants {

	public static final double EARTH_RADIUS = 6371.0;	// km
	public static final double DEG2KM = Math.PI * EARTH_RADIUS / 180.0;
	public static final double KM2DEG = 1.0 / DEG2KM;

}

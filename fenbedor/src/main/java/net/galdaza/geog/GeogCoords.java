package net.galdaza.geog;

import net.galdaza.graphics3d.Vect3D;

/**
 * Geographic transform between (latitude, longitude, depth km) and world x, y, z (km).
 * SIMPLE: flat projection around latOrig/longOrig, y axis rotAngle degrees clockwise from north,
 * z = -depth. GLOBAL: earth-centred on a sphere of EARTH_RADIUS, x towards lat 0/lon 0, y towards
 * lat 0/lon 90, z towards the north pole, depth inward. Geographic points are held in a Vect3D as
 * (latitude, longitude, depth).
 */
public class GeogCoords {

	public static final int SIMPLE = 0;
	public static final int GLOBAL = 1;

	public int transformType = GLOBAL;
	public double latOrig = 0.0, longOrig = 0.0, rotAngle = 0.0;
	/** an origin was given (a GLOBAL grid is then in km from it, as Zensanix writes it) */
	public boolean originGiven = false;

	public GeogCoords() {
	}

	public GeogCoords(int transformType, double latOrig, double longOrig, double rotAngle) {
		this.transformType = transformType;
		this.latOrig = latOrig;
		this.longOrig = longOrig;
		this.rotAngle = rotAngle;
		originGiven = true;
	}

	/**
	 * From a NonLinLoc line "TRANSFORM SIMPLE|GLOBAL latOrig .. longOrig .. rotAngle|RotCW ..", the
	 * word TRANSFORM optional. A type other than GLOBAL is taken as SIMPLE.
	 */
	public GeogCoords(String transform) {
		String[] w = transform.trim().split("\\s+");
		int i = w[0].equalsIgnoreCase("TRANSFORM") ? 1 : 0;
		transformType = w[i].equalsIgnoreCase("GLOBAL") ? GLOBAL : SIMPLE;
		for (i++; i + 1 < w.length; i += 2) {
			double value = Double.parseDouble(w[i + 1]);
			originGiven |= w[i].equalsIgnoreCase("latOrig");
			if (w[i].equalsIgnoreCase("latOrig"))
				latOrig = value;
			else if (w[i].equalsIgnoreCase("longOrig"))
				longOrig = value;
			else if (w[i].equalsIgnoreCase("rotAngle") || w[i].equalsIgnoreCase("RotCW"))
				rotAngle = value;
		}
	}

	public boolean isGlobal() {
		return transformType == GLOBAL;
	}

	public double getRotationAngle() {
		return rotAngle;
	}

	/** azimuth (degrees clockwise from north) to degrees clockwise from the y axis */
	public double geogAng2xyAng(double azimuth) {
		return isGlobal() ? azimuth : azimuth - rotAngle;
	}

	public Vect3D geog2xyz(Vect3D geog) {
		return geog2xyz(geog.x, geog.y, geog.z);
	}

	public Vect3D geog2xyz(double lat, double lon, double depth) {
		double latRad = Math.toRadians(lat);
		if (isGlobal()) {
			double r = GeogConstants.EARTH_RADIUS - depth;
			double lonRad = Math.toRadians(lon);
			return new Vect3D(r * Math.cos(latRad) * Math.cos(lonRad), r * Math.cos(latRad) * Math.sin(lonRad),
					r * Math.sin(latRad));
		}
		// longitude difference taken in -180..180
		double dLon = lon - longOrig;
		dLon -= 360.0 * Math.floor((dLon + 180.0) / 360.0);
		double x = dLon * GeogConstants.DEG2KM * Math.cos(latRad);
		double y = (lat - latOrig) * GeogConstants.DEG2KM;
		double c = Math.cos(Math.toRadians(rotAngle)), s = Math.sin(Math.toRadians(rotAngle));
		return new Vect3D(x * c - y * s, x * s + y * c, -depth);
	}

	public Vect3D xyz2geog(Vect3D xyz) {
		if (isGlobal()) {
			double r = Math.sqrt(xyz.dot(xyz));
			return new Vect3D(Math.toDegrees(Math.asin(xyz.z / r)), Math.toDegrees(Math.atan2(xyz.y, xyz.x)),
					GeogConstants.EARTH_RADIUS - r);
		}
		double c = Math.cos(Math.toRadians(rotAngle)), s = Math.sin(Math.toRadians(rotAngle));
		double x = xyz.x * c + xyz.y * s;
		double y = -xyz.x * s + xyz.y * c;
		double lat = latOrig + y * GeogConstants.KM2DEG;
		return new Vect3D(lat, longOrig + x * GeogConstants.KM2DEG / Math.cos(Math.toRadians(lat)), -xyz.z);
	}

}

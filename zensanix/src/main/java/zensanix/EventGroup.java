/*
 * Collects events parsed from a whole text, keeping only lines of at least 80 characters whose
 * 80th character is '1'. In the default mode a kept line must also open a block. toNLL joins the
 * per-event blocks. toNLLGrid takes the longitude, latitude and depth extremes of all members,
 * converts the spans to distances and writes a two-line grid header in either local or global
 * form.
 */
package zensanix;

import java.util.ArrayList;
import java.util.Locale;

import net.galdaza.geog.GeogConstants;

public class EventGroup extends ArrayList<Event> {

	/**
	 * Builds an empty group; addRaw is not run, so the non-empty check does not apply.
	 */
	EventGroup() {
	}

	EventGroup(String rawnordic) throws Exception {
		addRaw(rawnordic, false);
	}

	EventGroup(String rawnordic, boolean includeAll) throws Exception {
		addRaw(rawnordic, includeAll);
	}

	private void addRaw(String rawnordic, boolean includeAll) throws Exception {
		// The length check applies to the whole text before it is split, so a single short line is
		// rejected here.
		if (rawnordic.length() < 80) {
			throw new Exception("Nordic file is too small. Could not distinguish a single line event.");
		}

		// A run of newlines splits as one break, so an empty line yields no entry. A separator
		// line survives only if it holds whitespace, such as a trailing carriage return.
		String[] lines = rawnordic.split("[\\n]+");
		if (lines.length < 1) {
			throw new Exception("Could not distinguish event lines.");
		}

		if (includeAll) {
			for (int i = 0; i < lines.length; i++) {

				if (lines[i].length() < 80) {
					continue;
				}

				// Index 79 is the 80th column, which marks the line type.
				if (lines[i].charAt(79) == '1') {
					try {
						add(new Event(lines[i]));
					} catch (Exception e) {
						// A bad line is reported and skipped, and the lines after it are still
						// read.
						System.err.println("Error parsing line <" + lines[i] + "> : " + e.getMessage());
					}
				}
			}
		} else {
			for (int i = 0; i < lines.length; i++) {

				if (lines[i].length() < 80) {
					continue;
				}
				// potential main solution

				if (lines[i].charAt(79) == '1') {

					// first line or previous line is empty (assume main solution)
					if (i <= 0 || lines[i - 1].trim().isEmpty()) {
						try {
							add(new Event(lines[i]));
						} catch (Exception e) {
							System.err.println("Error parsing line <" + lines[i] + "> : " + e.getMessage());
						}
					}
				}
			}
		}

		// This also fires when every candidate line failed to parse.
		if (isEmpty()) {
			throw new Exception("Could not read events from file");
		}
	}

	public String toNLL() {
		String out = "";
		int m = size();
		for (int i = 0; i < m; i++) {
			out += get(i).toNLL() + "\n";
		}
		return out;
	}

	public String toNLLGrid(boolean useLocal) {

		double xOrig = 0, yOrig = 0;
		double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE, zMax = -Double.MAX_VALUE;

		int m = size();
		for (int i = 0; i < m; i++) {
			Event cevent = get(i);
			if (cevent.lon > xMax) {
				xMax = cevent.lon;
			}
			if (cevent.lon < xMin) {
				xMin = cevent.lon;
			}
			if (cevent.lat > yMax) {
				yMax = cevent.lat;
			}
			if (cevent.lat < yMin) {
				yMin = cevent.lat;
			}
			if (cevent.dep > zMax) {
				zMax = cevent.dep;
			}
		}

		// The spans are in degrees, while zMax is the deepest depth value as given.
		double dx = (xMax - xMin), dy = (yMax - yMin);
		System.out.println(String.format(Locale.UK, "Grid size: %.0f degrees x %.0f degrees x %.0f km", dx, dy, zMax));

		// The origin sits half a span below the minimum; for example, longitudes 10 to 14 give dx
		// 4 and xOrig 8.
		xOrig = xMin - dx / 2;
		yOrig = yMin - dy / 2;
		String out = null;
		// Local mode needs the caller's flag and both spans under 8 degrees; otherwise the global
		// header is written.
		if (useLocal && dx < 8 && dy < 8) {
			System.out.println("Using local mode.");
			// The three counts are twice the surface distance along the southern edge, twice the
			// distance along the western edge, and 1.1 times zMax, each rounded by %.0f. For
			// example, zMax 20 gives 22.
			out = String.format(Locale.UK, "%.0f %.0f %.0f 0.000 0.000  0.000 1.000 1.000 1.000 PROB_DENSITY\n"
					+ "TRANSFORM SIMPLE latOrig %7.3f longOrig %8.3f rotAngle   0.0",
					2 * getDist(xMin, yMin, 0, xMax, yMin, 0), 2 * getDist(xMin, yMin, 0, xMin, yMax, 0), zMax * 1.1, yOrig, xOrig);
		} else {
			System.out.println("Using global mode.");
			out = String.format(Locale.UK, "%.0f %.0f %.0f 0.000 0.000  0.000 1.000 1.000 1.000 PROB_DENSITY\n"
					+ "TRANSFORM GLOBAL latOrig %7.3f longOrig %8.3f rotAngle   0.0",
					2 * getDist(xMin, yMin, 0, xMax, yMin, 0), 2 * getDist(xMin, yMin, 0, xMin, yMax, 0), zMax * 1.1, yOrig, xOrig);
		}
		return out;
	}

	/**
	 * Uses the haversine great-circle distance, with x as longitude and y as latitude in degrees,
	 * combined with the z difference by Pythagoras. The callers pass z as 0, so here it returns
	 * the surface distance only.
	 */
	private double getDist(double x1, double y1, double z1, double x2, double y2, double z2) {

		final double R = GeogConstants.EARTH_RADIUS; // Radius of the earth
		final double toRad = Math.PI / 180.0;

		double dLat = (y2 - y1) * toRad;
		double dLon = (x2 - x1) * toRad;

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(y1 * toRad) * Math.cos(y2 * toRad) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d0 = R * c; // Distance in km
		return Math.sqrt(d0 * d0 + (z2 - z1) * (z2 - z1));
	}
}

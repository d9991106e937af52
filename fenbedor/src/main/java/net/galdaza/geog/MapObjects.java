package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;

import net.galdaza.graphics3d.Line3D;
import net.galdaza.graphics3d.Vect3D;

import sdsu.io.ASCIIInputStream;

/**
 * Base of map objects read from files: the coordinate format, its projection through a
 * GeogCoords and clipping.
 * Formats (header names): XY_... x, y in world km; GMT_LONLAT... and GMT_LATLON... geographic
 * degrees. A name containing ELEV or DEPTH has a third column, elevation up or depth down, in km,
 * or in m when the name ends with _M (for example GMT_LONLATELEV_M: longitude latitude elevation_m).
 */
public abstract class MapObjects {

	/** clip polygon, x longitude and y latitude (degrees), for clip(lat, lon, depth); null clips nothing */
	public static Line3D clipLine3D = null;

	public Color color;
	public BasicStroke basicStroke = null;
	protected GeogCoords geogCoords;
	protected String fileName, pathName;
	/** use the third column; else depth 0 */
	protected boolean useZ = false;

	public boolean formatXYZ = false, formatLonFirst = false, formatLatFirst = false;
	/** the format has a third column */
	protected boolean formatHasZ = false;
	/** the third column times zFactor is depth in km */
	protected double zFactor = 1.0;

	public MapObjects(Color color, GeogCoords geogCoords, String fileName, String pathName) {
		this.color = color;
		this.geogCoords = geogCoords;
		this.fileName = fileName;
		this.pathName = pathName;
	}

	public MapObjects(Color color, BasicStroke basicStroke, GeogCoords geogCoords, String fileName,
			String pathName, boolean useZ) {
		this(color, geogCoords, fileName, pathName);
		this.basicStroke = basicStroke;
		this.useZ = useZ;
	}

	/** sets the format from a header name, false (with a message) if unknown */
	public boolean setFormat(String format) {
		formatXYZ = format.startsWith("XY_");
		formatLonFirst = format.startsWith("GMT_LONLAT");
		formatLatFirst = format.startsWith("GMT_LATLON");
		formatHasZ = format.contains("ELEV") || format.contains("DEPTH");
		zFactor = (format.contains("ELEV") ? -1.0 : 1.0) * (format.endsWith("_M") ? 0.001 : 1.0);
		if (formatXYZ || formatLonFirst || formatLatFirst)
			return true;
		System.out.println("ERROR: File: <" + fileName + ">: unknown map file format: <" + format + ">.");
		return false;
	}

	/**
	 * World point of the first two values of a line, x and y, reading the third column from in if
	 * the format has one.
	 */
	public Vect3D[] project(float x, float y, ASCIIInputStream in) throws IOException {
		double depth = 0.0;
		if (formatHasZ) {
			double z = in.readFloat() * zFactor;
			if (useZ)
				depth = z;
		}
		if (formatXYZ)
			return new Vect3D[] { new Vect3D(x, y, -depth) };
		if (formatLonFirst)
			return new Vect3D[] { geogCoords.geog2xyz(y, x, depth) };
		return new Vect3D[] { geogCoords.geog2xyz(x, y, depth) };
	}

	/** true if the point lies outside clipLine3D */
	public boolean clip(float lat, float lon, float depth) {
		return clipLine3D != null && clip(lat, lon, depth, clipLine3D);
	}

	/** true if the point lies outside the polygon (x longitude, y latitude) of clipLine; depth is not limited */
	public boolean clip(float lat, float lon, float depth, Line3D clipLine) {
		float[] px = clipLine.xData, py = clipLine.yData;
		boolean inside = false;
		for (int i = 0, j = px.length - 1; i < px.length; j = i++)
			if ((py[i] > lat) != (py[j] > lat) && lon < px[j] + (px[i] - px[j]) * (lat - py[j]) / (py[i] - py[j]))
				inside = !inside;
		return !inside;
	}

	public abstract void transform(int transformationIndex);

	public abstract void paint(Graphics graphics, boolean transparent, Vect3D viewDir);

}

package net.galdaza.fenbedor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.galdaza.geog.GeogCoords;
import net.galdaza.geog.Global3D;
import net.galdaza.geog.GlobalLine3D;
import net.galdaza.geog.GlobalPolygon3D;
import net.galdaza.geog.MapObjects;
import net.galdaza.graphics3d.Vect3D;

import sdsu.io.ASCIIInputStream;

/**
 * Map lines from a file of segments, each begun by a "> FORMAT" line, as zensanix.MapConvert
 * writes them ("> GMT_LONLATELEV_M", then "longitude latitude elevation_m" lines). Drawn as open
 * lines, or with a fill style as filled polygons.
 */
public class MapLines extends MapObjects {

    protected Global3D[] segmentArray;

    /**
     * @param fill a Polygon3D fill style name (SOLID_FILL, TRANSPARENT_FILL, MESH_FILL), null for
     * open lines
     */
    public MapLines(String fileName, GeogCoords geogCoords, Color color, BasicStroke basicStroke, String fill)
            throws IOException {
        super(color, basicStroke, geogCoords, new File(fileName).getName(), fileName, true);

        Vector<Global3D> segments = new Vector<Global3D>();
        Vector<Vect3D> points = new Vector<Vect3D>();
        boolean formatKnown = false;
        InputStream stream = new FileInputStream(fileName);
        ASCIIInputStream in = new ASCIIInputStream(new BufferedInputStream(stream));
        try {
            while (!in.eof()) {
                try {
                    float x = in.readFloat();
                    // points before a known format are left out
                    if (formatKnown)
                        points.add(project(x, in.readFloat(), in)[0]);
                } catch (NumberFormatException e) {
                    // a "> FORMAT" line (the failed number read took the ">") ends the segment
                    // before it; a lone ">" keeps the format
                    addSegment(segments, points, fill);
                    try {
                        formatKnown = setFormat(in.readWord());
                    } catch (EOFException eol) {
                    }
                } catch (EOFException e) {
                    // a line short of numbers is skipped
                } finally {
                    in.flushLine();
                }
            }
        } finally {
            stream.close();
        }
        addSegment(segments, points, fill);
        segmentArray = segments.toArray(new Global3D[segments.size()]);
    }

    /** adds the points read, if two or more, as one line or polygon, and empties points */
    protected void addSegment(Vector<Global3D> segments, Vector<Vect3D> points, String fill) {
        int n = points.size();
        if (n > 1) {
            float[] x = new float[n], y = new float[n], z = new float[n];
            for (int i = 0; i < n; i++) {
                Vect3D p = points.elementAt(i);
                x[i] = (float) p.x;
                y[i] = (float) p.y;
                z[i] = (float) p.z;
            }
            // on the globe the parts behind it are hidden
            if (fill == null) {
                segments.add(new GlobalLine3D(x, y, z, color, null, geogCoords.isGlobal()));
            } else {
                GlobalPolygon3D polygon = new GlobalPolygon3D(x, y, z, null, geogCoords.isGlobal());
                polygon.setFill(fill);
                segments.add(polygon);
            }
        }
        points.clear();
    }

    /** The lines are projected as they are painted. */
    public void transform(int transformationIndex) {
    }

    public void paint(Graphics graphics, boolean transparent, Vect3D viewDir) {
        for (int i = 0; i < segmentArray.length; i++)
            segmentArray[i].paint(graphics, 0, segmentArray[i].size() - 1, color, basicStroke, transparent, viewDir);
    }

}

/*
 * Builds the viewer's map overlays from numbered frame parameters and stores them in the frame's
 * overlay and draw-flag fields. The eight kinds are read in a fixed order. For each kind, N counts
 * up from 1 until the first missing parameter. Images and texts go straight into the frame's own
 * collections. Every other overlay is collected per kind and then turned into a typed array with a
 * matching all-true draw array. A failed overlay is reported through the frame and kept as a null
 * entry.
 */
package net.galdaza.fenbedor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import net.galdaza.awt.AJLColor;
import net.galdaza.geog.GeogCoords;
import net.galdaza.geog.MapObjects;
import net.galdaza.geog.MapShapefile;
import net.galdaza.geog.MapSymbols;
import net.galdaza.graphics3d.Image2D;

/**
 * The viewer's overlays, from the parameters numbered N from 1 (the first missing N ends a kind);
 * options follow the file name, ';'-separated:
 * lines.N, polylines.N = file[;color]; polygons.N = file[;color[;fill]] (map line files as
 * zensanix.MapConvert writes them); shapefile.N = file[;color[;fill[;symbol[;size]]]];
 * symbols.N = file[;color[;symbol[;size]]]; image.N = Image2D's file;corners; text.N =
 * lat,lon,depth;words[;color]; samples.N = file[;color] (NonLinLoc .scat). An overlay that
 * cannot be read is reported and left out.
 */
public class FenbedorOverlays {

    /** reads the overlays into the frame's fields; call once its transform and grids are set */
    public static void load(FenbedorFrame frame) {
        // Map-scale display is off unless the parameter turns it on.
        frame.showMapScale = frame.flag("show.mapscale", false);
        GeogCoords gc = frame.geogCoords;
        // Lines, polygons and shapefiles take the 3D grid's color by default, and gray when there
        // is no grid.
        Color mapColor = frame.grid3D != null ? frame.grid3D.color : Color.gray;
        // default symbol size, km
        double size = 10.0 * frame.pix2WorldScale;
        BasicStroke stroke = new BasicStroke(1.0f);
        // Index k of lists matches index k of kinds, and the switch below selects the constructor
        // by that index.
        Vector<Object>[] lists = new Vector[8];
        String[] kinds = {"lines", "polylines", "polygons", "shapefile", "symbols", "image", "text", "samples"};
        for (int k = 0; k < kinds.length; k++) {
            lists[k] = new Vector<Object>();
            String value;
            for (int n = 1; (value = frame.getParameter(kinds[k] + "." + n)) != null; n++) {
                // Part 0 is the file name; later parts are the options. For example,
                // "coast.xy;;SOLID_FILL" has an empty color part, so option falls back to the
                // default color while the fill is still given.
                String[] p = value.trim().split(";");
                Object overlay = null;
                try {
                    switch (k) {
                        case 0:
                        case 1:
                            // A null fill makes MapLines draw lines and polylines as open lines.
                            overlay = new MapLines(p[0], gc, option(p, 1, mapColor), stroke, null);
                            break;
                        case 2:
                            overlay = new MapLines(p[0], gc, option(p, 1, mapColor), stroke, p.length > 2 ? p[2] : "TRANSPARENT_FILL");
                            break;
                        case 3:
                            File shp = new File(p[0]);
                            // MapShapefile takes a URL, so the file path is converted first; a
                            // missing fill, symbol or size falls back to "NO_FILL",
                            // "FILLED_SPHERE" and the default size.
                            overlay = new MapShapefile(shp.toURI().toURL(), shp.getName(), gc, option(p, 1, mapColor),
                                    p.length > 2 ? p[2] : "NO_FILL", "SOLID_BORDER", p.length > 3 ? p[3] : "FILLED_SPHERE",
                                    p.length > 4 ? Double.parseDouble(p[4]) : size, 1.0, null, gc.isGlobal(),
                                    MapShapefile.NO_FORCE_Z, null);
                            break;
                        case 4:
                            InputStream in = new FileInputStream(p[0]);
                            // Symbols put the symbol name in part 2 and the size in part 3, and
                            // default to magenta.
                            overlay = new MapSymbols(in, new File(p[0]).getName(), p[0], p.length > 2 ? p[2] : "FILLED_SPHERE",
                                    option(p, 1, Color.magenta), stroke, gc, null, gc.isGlobal(), true,
                                    p.length > 3 ? Double.parseDouble(p[3]) : size);
                            break;
                        case 5:
                            // Image2D parses the whole trimmed value, corners included; relative
                            // paths resolve against the working directory.
                            frame.images.add(new Image2D(value.trim(), Toolkit.getDefaultToolkit(), new File(".").toURI().toURL(), gc));
                            break;
                        case 6:
                            frame.graphicText3D.addElement(new Text3D(value.trim(), gc));
                            break;
                        default:
                            overlay = new SampleSet(p[0], gc, option(p, 1, Color.orange));
                    }
                } catch (Exception e) {
                    frame.writeMessage("ERROR: cannot load overlay " + kinds[k] + "." + n + "=" + value + ": " + e);
                }
                // Null overlays from failures and from the image and text kinds are still added,
                // so entry N-1 always belongs to parameter N.
                lists[k].add(overlay);
            }
        }
        // Line overlays are padded with nulls up to at least NUM_OVERLAYS entries, and their draw
        // flags cover the padded length.
        frame.graphicLine = lists[0].toArray(new MapObjects[Math.max(FenbedorFrame.NUM_OVERLAYS, lists[0].size())]);
        frame.graphicLineDraw = FenbedorFrame.allTrue(frame.graphicLine.length);
        frame.graphicPolyline = lists[1].toArray(new MapObjects[0]);
        frame.graphicPolylineDraw = FenbedorFrame.allTrue(lists[1].size());
        frame.graphicPolygon = lists[2].toArray(new MapObjects[0]);
        frame.graphicPolygonDraw = FenbedorFrame.allTrue(lists[2].size());
        frame.graphicShapefile = lists[3].toArray(new MapShapefile[0]);
        frame.graphicShapefileDraw = FenbedorFrame.allTrue(lists[3].size());
        frame.graphicSymbol = lists[4].toArray(new MapSymbols[0]);
        frame.graphicSymbolDraw = FenbedorFrame.allTrue(lists[4].size());
        frame.sampleSet = lists[7].toArray(new SampleSet[0]);
        frame.sampleSetDraw = FenbedorFrame.allTrue(lists[7].size());
    }

    /** the color in part i, if given, else c */
    protected static Color option(String[] parts, int i, Color c) throws Exception {
        // A blank part counts as missing. A color name that AJLColor cannot parse throws, which
        // leaves that overlay out.
        return parts.length > i && parts[i].trim().length() > 0 ? AJLColor.createColor(parts[i].trim()) : c;
    }

}

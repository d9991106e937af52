package net.galdaza.graphics3d;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

/**
 *  Class to turn a string into 3D line strokes: the flattened outlines of its glyphs, which can be
 *  laid into any plane of the 3D world and painted in the current 3D perspective.
 *
 */


public class StringVectorizer
{

    /** closed outline contours in font pixels, {x0, y0, x1, y1, ...}, y up */
    protected ArrayList<double[]> contours = new ArrayList<double[]>();
    protected Rectangle2D bounds;


    public StringVectorizer(String text, Component comp, double lineWidth)
    {
        this(text, comp, "SansSerif", Font.PLAIN, 12, lineWidth);
    }


    /**
     * lineWidth is the width, in font pixels, of the pen that traces the glyph outlines, so the
     * characters get that much bolder.
     */
    public StringVectorizer(String text, Component comp, String fontName, int style, int size, double lineWidth)
    {
        Font font = new Font(fontName, style, size);
        Shape outline = font.createGlyphVector(comp.getFontMetrics(font).getFontRenderContext(), text).getOutline();
        Area area = new Area(outline);
        if (lineWidth > 0.0)
            area.add(new Area(new BasicStroke((float) lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(outline)));
        bounds = area.getBounds2D();
        double[] c = new double[6];
        double[] pts = new double[64];
        int n = 0;
        for (PathIterator pi = area.getPathIterator(null, 0.1); !pi.isDone(); pi.next())
        {
            int type = pi.currentSegment(c);
            if (type == PathIterator.SEG_CLOSE || (type == PathIterator.SEG_MOVETO && n > 0))
            {
                if (n > 2) contours.add(Arrays.copyOf(pts, n));
                n = 0;
            }
            if (type == PathIterator.SEG_CLOSE) continue;
            if (n + 2 > pts.length) pts = Arrays.copyOf(pts, 2 * pts.length);
            pts[n++] = c[0];
            pts[n++] = -c[1];
        }
        if (n > 2) contours.add(Arrays.copyOf(pts, n));
    }


    /**
     * Lays the text into the plane spanned by path (reading direction) and up, scale world units per
     * font pixel. hAlign: 0 text starts at the anchor, 1 centred on it, 2 ends at it; vAlign: 1 text
     * above the anchor, 0 centred on it, -1 below it. Returns the coords relative to the anchor,
     * contours separated by null.
     */
    public Vect3D[] toWorldCoords(double scale, int hAlign, int vAlign, Vect3D path, Vect3D up)
    {
        Vect3D p = new Vect3D(path).normalize().mult(scale);
        Vect3D u = new Vect3D(up).normalize().mult(scale);
        double x0 = bounds.getX() + 0.5 * hAlign * bounds.getWidth();
        double yTop = -bounds.getY(), yBottom = yTop - bounds.getHeight();
        double y0 = (vAlign > 0 ? yBottom : (vAlign < 0 ? yTop : (yTop + yBottom) / 2.0));
        ArrayList<Vect3D> list = new ArrayList<Vect3D>();
        for (double[] c : contours)
        {
            if (!list.isEmpty()) list.add(null);
            for (int i = 0; i < c.length; i += 2)
                list.add(p.mult(c[i] - x0).add(u.mult(c[i + 1] - y0)));
        }
        return (list.toArray(new Vect3D[list.size()]));
    }


    /**
     * Bends text coords (relative to location) onto the sphere centred at the origin through
     * location: the part of each point along the local vertical stays a height above the sphere, the
     * rest follows the sphere's surface.
     */
    public static Vect3D[] transformToUpOnSphere(Vect3D[] coords, Vect3D location)
    {
        double radius = Math.sqrt(location.dot(location));
        Vect3D up = new Vect3D(location).normalize();
        Vect3D[] out = new Vect3D[coords.length];
        for (int i = 0; i < coords.length; i++)
        {
            if (coords[i] == null) continue;
            double h = coords[i].dot(up);
            Vect3D dir = location.add(coords[i].sub(up.mult(h))).normalize();
            out[i] = dir.mult(radius + h).sub(location);
        }
        return (out);
    }


    /** paints text coords shifted by x, y, z: filled glyphs if fill, else their outlines */
    public static void paint(Graphics gc, Vect3D[] coords, double x, double y, double z, boolean fill)
    {
        Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        int[] xy = new int[3];
        boolean start = true;
        for (int i = 0; i < coords.length; i++)
        {
            if (coords[i] == null)
            {
                path.closePath();
                start = true;
                continue;
            }
            Matrix3D.applyPerspTrans(coords[i].x + x, coords[i].y + y, coords[i].z + z, xy);
            if (start) path.moveTo(xy[0], xy[1]);
            else path.lineTo(xy[0], xy[1]);
            start = false;
        }
        path.closePath();
        if (fill) ((Graphics2D) gc).fill(path);
        else ((Graphics2D) gc).draw(path);
    }

}

package net.galdaza.graphics3d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 *  Class to define a polygon composed of at least three vertices as points in a 3D coordinate system.
 *  The polygon will be drawn on the screen in a 3D perspective depending on the 3D viewpoint currently set.
 *
 */


public class Polygon3D extends Line3D
{

    /**
     * Plain int codes. The String setters map names to these codes, but the int setters accept any
     * value unchecked.
     */
    public static final int NO_FILL = 0; // do not fill
    public static final int SOLID_FILL = 1; // fill with solid color
    public static final int TRANSPARENT_FILL = 2; // fill with transparent (alpha) color
    public static final int MESH_FILL = 3; // fill with mesh color
    public static final int NO_BORDER = 0; // do not draw outer polygon border
    public static final int SOLID_BORDER = 1; // draw outer polygon border with SOLID line style
    public static final int SOLID_BORDER_TOP_THICKER = 2; // draw outer polygon border with SOLID line style with top two border vertices connecting segments thicker
    public static final int SOLID_BORDER_TOP_THICKER2 = 3; // draw outer polygon border with SOLID line style with top two border vertices connecting segments thicker2
    public static final int SOLID_BORDER_TOP_THICKER3 = 4; // draw outer polygon border with SOLID line style with top two border vertices connecting segments thicker3

    protected int fill = NO_FILL; // fill style of polygon
	protected int border = SOLID_BORDER; // border style of polygon
    /**
     * Fully transparent ARGB, used as the background of the mesh texture tile.
     */
    protected int sRGB_trans = (new Color(0, 0, 0, 0)).getRGB();
    /**
     * The mesh tile is nTexture x nTexture pixels with only pixel 0 colored. At 3 this gives one
     * dot in every 3x3 block.
     */
    protected int nTexture = 3;
    protected int[] rgbArray = null;
    protected Rectangle anchor = null;
    protected Vect3D[] vertex = new Vect3D[0];
    protected int[][] itrans = new int[3][0];


    /**
     * Constructor for a polygon 3D composed of polygon vertices with 3D coords expressed as parallel float arrays.
     *
     * @param x a local cartesian coordinate representing the "East-West" easting.
     * @param y a local cartesian coordinate representing the "North-South" northing.
     * @param z a local cartesian coordinate representing height or depth.
     */
    public Polygon3D(float[] x, float[] y, float[] z)
    {
        this(x, y, z, null);
    }


    /**
     * Constructor for a polygon 3D composed of polygon vertices with 3D coords expressed as parallel float arrays.
     *
     * @param x a local cartesian coordinate representing the "East-West" easting.
     * @param y a local cartesian coordinate representing the "North-South" northing.
     * @param z a local cartesian coordinate representing height or depth.
     */
    public Polygon3D(float[] x, float[] y, float[] z, Color col)
    {
        super(x, y, z, col);
    }


    /**
     * Constructor for a polygon 3D composed of polygon vertices as an array of <CODE>Vect3D</CODE> objects.
     *
     */
    public Polygon3D(Vect3D[] vertex)
    {
        this(vertex, null);
    }


    /**
     * Constructor for a polygon 3D composed of polygon vertices as an array of <CODE>Vect3D</CODE> objects.
     *
     * @param vertex an array of vertices of the polygon.
     * @param col the color, may be null.
     */
    public Polygon3D(Vect3D[] vertex, Color col)
    {
        super(vertex, col);
    }


    /**
	 * Set the fill style for the polygon.
	 * 
	 * @param fill one of the available fill styles: NO_FILL, SOLID_FILL, TRANSPARENT_FILL, MESH_FILL.
	 */
    public void setFill(String fill)
    {
        // An unrecognized name prints a message and leaves the current fill unchanged.
        if (fill.equals("NO_FILL")) this.fill = NO_FILL;
        else if (fill.equals("SOLID_FILL")) this.fill = SOLID_FILL;
        else if (fill.equals("TRANSPARENT_FILL")) this.fill = TRANSPARENT_FILL;
        else if (fill.equals("MESH_FILL")) this.fill = MESH_FILL;
        else System.out.println("ERROR: unrecognized polygon fill style: " + fill);
    }


    /**
	 * Set the border style for the polygon.
	 * 
	 * @param border one of the available border styles: NO_BORDER, SOLID_BORDER, SOLID_BORDER_TOP_THICKER, SOLID_BORDER_TOP_THICKER2, SOLID_BORDER_TOP_THICKER3.
	 */
    public void setBorder(String border)
    {
        // An unrecognized name prints a message and leaves the current border unchanged.
        if (border.equals("NO_BORDER")) this.border = NO_BORDER;
        else if (border.equals("SOLID_BORDER")) this.border = SOLID_BORDER;
        else if (border.equals("SOLID_BORDER_TOP_THICKER")) this.border = SOLID_BORDER_TOP_THICKER;
        else if (border.equals("SOLID_BORDER_TOP_THICKER2")) this.border = SOLID_BORDER_TOP_THICKER2;
        else if (border.equals("SOLID_BORDER_TOP_THICKER3")) this.border = SOLID_BORDER_TOP_THICKER3;
        else System.out.println("ERROR: unrecognized polygon border style: " + border);
    }


    /**
	 * Set the fill style for the polygon.
	 * 
	 * @param fill one of the available fill styles: NO_FILL, SOLID_FILL, TRANSPARENT_FILL, MESH_FILL.
	 */
    public void setFill(int fill)
    {
        // Values outside the codes match no fill branch, so no fill is drawn.
        this.fill = fill;
    }


    /**
	 * Set the border style for the polygon.
	 * 
	 * @param border one of the available border styles: NO_BORDER, SOLID_BORDER, SOLID_BORDER_TOP_THICKER, SOLID_BORDER_TOP_THICKER2, SOLID_BORDER_TOP_THICKER3.
	 */
    public void setBorder(int border)
    {
        // A negative value draws no border. A value above SOLID_BORDER_TOP_THICKER3 draws the
        // border and the top segment at the current width.
        this.border = border;
    }


    /**
     * Draws the vertices index1 to index2, inclusive, as a single polygon: first the fill on a
     * copy of gc, then the border on gc itself.
     */
    @Override
    public void paint(Graphics gc, int index1, int index2, Color col)
    {
        // A single vertex draws nothing. index2 must not be less than index1, or the array sizes
        // below become negative.
        if (index1 == index2) return;

        // set color
        gc.setColor(col);

        // draw edges
        int[] xyTmp = new int[3];
        int[] poly_xpPolyEdges = new int[index2 - index1 + 1];
        int[] poly_ypPolyEdges = new int[index2 - index1 + 1];
        int count = 0;
        float max = -Float.MAX_VALUE;
        int max2_index = -1;
        int max_index = -1;
        float max2 = -Float.MAX_VALUE;
        for (int i = index1; i <= index2; i++)
        {
            // A null coordinate array counts as 0 for every vertex.
            float xTmp = (xData == null ? 0.0f : xData[i]);
            float yTmp = (yData == null ? 0.0f : yData[i]);
            float zTmp = (zData == null ? 0.0f : zData[i]);
            Matrix3D.applyPerspTrans(xTmp, yTmp, zTmp, xyTmp);
            poly_xpPolyEdges[count] = xyTmp[0];
            poly_ypPolyEdges[count] = xyTmp[1];
            // track the two vertices with the largest z
            if (zTmp > max) {
                max2 = max;
                max2_index = max_index;
                max = zTmp;
                max_index = count;
            }
            else if (zTmp > max2)
            {
                max2 = zTmp;
                max2_index = count;
            }
            count++;
        }

        Polygon poly = new Polygon(poly_xpPolyEdges, poly_ypPolyEdges, count);

        // Filling on a copy keeps the fill color and texture paint from carrying over to the
        // border drawn on gc.
        Graphics gcTmp = gc.create();

        if (fill == SOLID_FILL)
        {
            // fill the polygon
            gcTmp.fillPolygon(poly);
        }
        else if (fill == TRANSPARENT_FILL)
        {
            // fill the polygon
            Color col_trans = new Color(col.getRed(), col.getGreen(), col.getBlue(), 63);
            // Alpha 63 of 255 is about one quarter opaque. Any alpha in col is replaced.
            gcTmp.setColor(col_trans);
            gcTmp.fillPolygon(poly);
            // dispose graphics copy
            gcTmp.dispose();
        }
        else if (fill == MESH_FILL)
        {
            // fill the polygon
            if (rgbArray == null)
            {
                // Built once and reused. Each paint sets only element 0 to the current color, so
                // the rest stays transparent.
                rgbArray = new int[nTexture * nTexture];
                for (int i = 0; i < nTexture * nTexture; i++) rgbArray[i] = sRGB_trans;
            }
            if (anchor == null)
            {
                // With nTexture 3, each offset is 0, 1 or 2. It is chosen once per polygon, so its
                // dot grid stays fixed between repaints, while separate polygons usually get
                // different offsets.
                int x = (int) (0.5 + Math.random() * (nTexture - 1));
                int y = (int) (0.5 + Math.random() * (nTexture - 1));
                anchor = new Rectangle(x, y, nTexture, nTexture);
            }
            rgbArray[0] = col.getRGB();
            BufferedImage bi = new BufferedImage(nTexture, nTexture, BufferedImage.TYPE_INT_ARGB);
            bi.setRGB(0, 0, nTexture, nTexture, rgbArray, 0, nTexture);
            TexturePaint texture = new TexturePaint(bi, anchor);
            // The color is set before the texture, so a context that is not Graphics2D still fills
            // with a solid color.
            gcTmp.setColor(col);
            try
            {
                ((Graphics2D) gcTmp).setPaint(texture);
            }
            catch (Exception e)
            {
            }
            try
            {
                gcTmp.fillPolygon(poly);
            }
            catch (Throwable e)
            {
            }
        }
        // dispose graphics copy
        gcTmp.dispose();

        // draw polygon border
        if (border == SOLID_BORDER)
        {
            // draw polygon with borders
            Draw3D.drawPolygon(gc, poly);
        }
        else if (border > SOLID_BORDER)
        {
            // draw polygon with borders
            Draw3D.drawPolygon(gc, poly);

            // top two border vertices connecting segments thicker
            if (max_index >= 0 && max2_index >= 0)
            {
                Graphics gcThicker = gc.create();
                try
                {
                    // The thicker stroke is 2, 3 or 4 times the current width. If the current
                    // stroke is not a BasicStroke, the cast fails and the segment keeps the
                    // current stroke.
                    float lineWidth = ((BasicStroke) ((Graphics2D) gcThicker).getStroke()).getLineWidth();
                    if (border == SOLID_BORDER_TOP_THICKER)
                        ((Graphics2D) gcThicker).setStroke(new BasicStroke(2.0f * lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
                    else if (border == SOLID_BORDER_TOP_THICKER2)
                        ((Graphics2D) gcThicker).setStroke(new BasicStroke(3.0f * lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
                    else if (border == SOLID_BORDER_TOP_THICKER3)
                        ((Graphics2D) gcThicker).setStroke(new BasicStroke(4.0f * lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
                }
                catch (Exception e)
                {
                }
                // Joins the two highest-z vertices, which need not be neighbours along the
                // polygon.
                Draw3D.drawLine(gcThicker, poly_xpPolyEdges[max_index], poly_ypPolyEdges[max_index],
                    poly_xpPolyEdges[max2_index], poly_ypPolyEdges[max2_index]);
                gcThicker.dispose();
            }
        }

    }

}

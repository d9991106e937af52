/*
 * Builds and draws a map scale for flat x/y coordinates as a filled thin rectangle whose length is
 * a round fraction of the x range, with a length label. Every constructor delegates to the last
 * one, supplying an angle of 90 and a tick direction when none is given. That constructor fixes
 * the four corners and the label strokes once. paint projects the corners through Matrix3D on each
 * call, so the current view is applied without rebuilding.
 */
package net.galdaza.geog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import net.galdaza.graphics3d.Draw3D;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.StringVectorizer;
import net.galdaza.graphics3d.Vect3D;

/**
 * map scale for rectangular coordinates - simple rectangle
 */
public class MapScaleRectangular extends MapScale {

    /* map scale points */
    protected final int nPts = 4;
    /**
     * Corners in order are anchor plus tick, anchor, far end, and far end plus tick, so they trace
     * the rectangle's outline for Polygon.
     */
    protected Vect3D[] points = new Vect3D[nPts];

    protected Vect3D[] textCoords;
    /**
     * Centre of the rectangle, taken as the midpoint of corners 0 and 2, which serves as the
     * origin of the label strokes.
     */
    protected double xOffset, yOffset, zOffset;


    public MapScaleRectangular(Grid3D grid, 
    			double textSize, Vect3D position, double fontScale, double strokeWidth) {
        this(grid.component, grid.xmin, grid.xmax, grid.ymin, grid.ymax,
        	grid.zmin, grid.zmax, textSize, position, fontScale, strokeWidth, 90.0, 
        	new Vect3D(0.0, 1.0, 0.0)); 
    }

    public MapScaleRectangular(Grid3D grid, double textSize, Vect3D position,
    				double fontScale, double strokeWidth, double angle) {
        // The tick direction (sin(angle−90°), cos(90°−angle), 0) equals (−cos angle, sin angle,
        // 0), which is perpendicular to the bar direction; at angle 90 it is (0, 1, 0).
        this(grid.component, grid.xmin, grid.xmax, grid.ymin, grid.ymax,
        	grid.zmin, grid.zmax, textSize, position, fontScale, strokeWidth, angle, 
			new Vect3D(Math.sin(Math.PI * (-90. + angle) / 180.),
				       Math.cos(Math.PI * (90. - angle) / 180.), 0.0));
   }

    public MapScaleRectangular(Grid3D grid, double textSize, Vect3D position,
    				double fontScale, double strokeWidth, double angle, Vect3D textOrient)
    {
    	this(grid.component, grid.xmin, grid.xmax, grid.ymin, grid.ymax,
        	grid.zmin, grid.zmax, textSize, position, fontScale, strokeWidth, angle, textOrient);
    }

    /**
     * Without z limits, zmin and zmax are 0 and the ticks run along the z axis.
     */
    public MapScaleRectangular(Component component, 
    			double xmin, double xmax, double ymin, double ymax,
				double textSize, Vect3D position, double fontScale, double strokeWidth)
	{
        this(component, xmin, xmax, ymin, ymax, 0.0, 0.0, textSize,
        		position, fontScale, strokeWidth, 90.0, new Vect3D(0.0, 0.0, 1.0)); 
    }

    public MapScaleRectangular(Component component,
    			double xmin, double xmax, double ymin, double ymax,
				double zmin, double zmax, double textSize, Vect3D position,
        		double fontScale, double strokeWidth, double angle)
	{
        this(component, xmin, xmax, ymin, ymax, zmin, zmax, textSize, position, fontScale, strokeWidth,
        	angle, new Vect3D(0.0, 0.0, 1.0)); 
    }

    public MapScaleRectangular(Component component,
						double xmin, double xmax, double ymin, double ymax, double zmin, double zmax,
						double textSize, Vect3D position, double fontScale, double strokeWidth,
						double angle, Vect3D orient)
	{
        // map scale dimension is x
        float range = (float) (xmax - xmin);

        // find scale range
        float scaleRange = (float) Math.pow(10.0, 1+(int)(Math.log(range) / Math.log(10.)));
        float rangeFraction = 3.f;
        // Starts at the power of ten above the x range and divides by 2, 2.5 and 2 until the
        // length is at most a third of the range. Example: a range of 100 starts at 1000 with
        // limit about 33.3; 1000→500→200→100, then 50→20, so the bar is 20 long.
        do {
            if (scaleRange > range / rangeFraction)
                scaleRange /= 2.0;
            if (scaleRange > range / rangeFraction)
                scaleRange /= 2.5;
            if (scaleRange > range / rangeFraction)
                scaleRange /= 2.0;
        } while (scaleRange > (range / rangeFraction));

        // find scale anchor
        float tick = scaleRange / 30.0f;
        
        // default anchor
        double scaleX = xmin + 0.95 * (xmax - xmin);
        double scaleY = ymin + 0.05 * (ymax - ymin);
        double scaleZ = zmin;
        
        // position is given as fraction from each edge
        if (position != null) {
            // The anchor is the bar's +x end at angle 90. Adding half the bar length centres it on the
            // fraction position.x when the angle is 90.
            scaleX = xmin + (scaleRange / 2.0) + (position.x * (xmax - xmin));
            scaleY = ymin + (position.y * (ymax - ymin));
            scaleZ = zmin + (position.z * (zmax - zmin));
        }
        // z is stored negated. scaleZ itself is a depth, measured down from zmin.
        Vect3D anchor = new Vect3D(scaleX, scaleY, -scaleZ);


		// direction of bar, angle in degrees clockwise from y-axis
		final double angle_rad = Math.PI / 180.0 * angle;
		// Unit bar direction: angle 90 gives (1, 0, 0), so the bar runs from the anchor toward −x,
		// and angle 0 gives (0, 1, 0).
		Vect3D delX = new Vect3D(Math.sin(angle_rad), Math.cos(angle_rad), 0.0);


        // Corners 0 and 3 push both bar ends by the same tick, a thirtieth of the bar length,
        // along orient. This gives a rectangle whenever orient is perpendicular to delX, as it is
        // for every default the constructors supply.
        Vect3D pt;
        pt = anchor;
        pt = pt.add(orient.mult(tick));
        points[0] = pt;

        pt = anchor;
        points[1] = pt;

        pt = anchor;
        pt = pt.sub(delX.mult(scaleRange));
        points[2] = pt;

        pt = anchor;
        pt = pt.sub(delX.mult(scaleRange));
        pt = pt.add(orient.mult(tick));
        points[3] = pt;


        // get font scale
        double fontScaleUsed = 1.0;
        // A non-positive fontScale or strokeWidth falls back to 1.0 or 3.0 respectively.
        if (fontScale > 0.0)
            fontScaleUsed = fontScale;
        double lineWidth = 3.0;
        if (strokeWidth > 0.0)
        	lineWidth = strokeWidth;


        // create string of distance
         net.galdaza.graphics3d.StringVectorizer distString = new net.galdaza.graphics3d.StringVectorizer(scaleRange + " km", 
        				component, component.getFont().getName(), Font.PLAIN, (int)(0.5 + 1.25 * fontScaleUsed * component.getFont().getSize()), lineWidth);
        // The font size is 1.25 times the component's font size times fontScaleUsed, rounded by
        // adding 0.5 before the int cast. The label is laid out along the bar direction and the
        // tick direction.
        textCoords = distString.toWorldCoords(textSize, 1, -1, delX, orient);


        xOffset = (points[0].x + points[2].x) / 2.0;
        yOffset = (points[0].y + points[2].y) / 2.0;
        zOffset = (points[0].z + points[2].z) / 2.0;
    }


    public void paint(Graphics graphics, Color strokeColor) {
		// Draws with transparent false and no view direction.
		paint(graphics, strokeColor, false, null);
    }

    public void paint(Graphics graphics, Color strokeColor, boolean transparent, Vect3D viewDir) {
        // Colour and stroke changes go to a copy of the graphics so they stay local; a null
        // strokeColor keeps the copy's current colour.
        Graphics graphics_local = graphics.create();

        if(strokeColor != null) {
        	graphics_local.setColor(strokeColor);
        }

        // modify graphics with desired stroke
        if(basicStroke != null) {
	    	// If the cast to Graphics2D fails, the stroke is not applied and drawing continues.
	    	try {
           		((Graphics2D)graphics_local).setStroke(basicStroke);
        	} catch(Exception e) {}
        }

	    Polygon pb = new Polygon();
        // applyPerspTrans writes screen x and y into the first two entries of pts, which become
        // polygon vertices in corner order.
        int[] pts = new int[3];
        for (int i = 0; i < nPts; i++) {
            // persp transform
            Matrix3D.applyPerspTrans(points[i].x, points[i].y, points[i].z, pts);
            pb.addPoint(pts[0], pts[1]);
        }
        Draw3D.fillPolygon(graphics_local, pb);

        // The label is drawn after the fill, so it lies over the rectangle, placed relative to the
        // rectangle's centre.
        StringVectorizer.paint(graphics_local, textCoords, xOffset, yOffset, zOffset, true);

        graphics_local.dispose();
    }

}

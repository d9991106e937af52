/*
 * Builds a geographic map scale: an open bracket whose span is a round number of kilometres, with
 * a distance label above it. The constructor sizes the bracket from the grid's east-west width at
 * the chosen latitude. It converts the bracket's four points and the label anchor to xyz with
 * GeogCoords.geog2xyz and keeps the results, so paint only redraws these stored shapes.
 */
package net.galdaza.geog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import net.galdaza.graphics3d.StringVectorizer;
import net.galdaza.graphics3d.Vect3D;

/**
 * map scale for global coordinates
 */
public class MapScaleGlobal extends MapScale {

    protected GlobalLine3D[] line3D = null;
    
    protected Vect3D[] textCoords;
    protected Vect3D textOffset;


    public MapScaleGlobal(Grid3D grid,
    		double textSize, Vect3D position, Vect3D offset, double fontScale, double strokeWidth) 
	{
        final double xmin = grid.x0;
        final double xmax = xmin + ((grid.nx - 1) * grid.dx);
        final double ymin = grid.y0;
        final double ymax = ymin + ((grid.ny - 1) * grid.dy);
        final double zmin = grid.z0;
        final double zmax = zmin + ((grid.nz - 1) * grid.dz);

        // lon and lat pad from edge of grid
        double pad = Math.min((xmax - xmin) / 20.0, (ymax - ymin) / 20.0);

        // define latitude for map scale
        // position is given as fraction of grid range from minimum edge
        double latitude = ymin + pad;
        if (position != null)
            latitude = ymin + (position.y * (ymax - ymin));
        // Kilometres spanned by the grid's longitude range at this latitude, since a degree of
        // longitude shrinks with the cosine of the latitude.
        double xRange = GeogConstants.DEG2KM * (xmax - xmin)
        		* Math.cos(Math.PI / 180. * latitude);


        // find scale range
        double scaleRange = Math.pow(10.0, 1 + (int) (Math.log(xRange) / Math.log(10.0)));
        double rangeFraction = 5.0;
        int counter = 0;
        // Starts at the power of ten above the width and steps down by 2, 2.5 and 2, so the scale
        // takes 1-2-5 values and stops at the first one no larger than a fifth of the width. Each
        // if re-checks the limit, so a pass can stop partway. Example: xRange 350 km starts at
        // 1000 with limit 70; the first pass gives 500, 200, 100 and the second stops at 50 km.
        do {
            if (scaleRange > xRange / rangeFraction)
                scaleRange /= 2.0;
            if (scaleRange > xRange / rangeFraction)
                scaleRange /= 2.5;
            if (scaleRange > xRange / rangeFraction)
                scaleRange /= 2.0;
        } while (counter++ < 1000 && scaleRange > (xRange / rangeFraction));


        // define longitude position for map scale
        double dLonScale = scaleRange * GeogConstants.KM2DEG /
        		Math.cos(Math.PI / 180. * latitude);
        // By default the bar is centred so its east end sits pad inside the grid's east edge. A
        // given position.x instead places the bar's centre at that fraction of the longitude
        // range.
        double longitude = xmax - pad - dLonScale / 2.0;
        if (position != null)
            longitude = xmin + (position.x * (xmax - xmin));


        // find ends of scale 
        final double dLat = dLonScale / 16.0;
        // The points run tick top east, bar east end, bar west end, tick top west, all at depth
        // zmin. The ticks rise dLat, a sixteenth of the bar's longitude span, north of the bar.
        GeogCoords geog = new GeogCoords();
        float[] x = new float[4];
        float[] y = new float[4];
        float[] z = new float[4];
        Vect3D pt = geog.geog2xyz(latitude + dLat, longitude + dLonScale / 2.0, zmin);
        x[0] = (float) pt.x;
        y[0] = (float) pt.y;
        z[0] = (float) pt.z;
        pt = geog.geog2xyz(latitude, longitude + dLonScale / 2.0, zmin);
        x[1] = (float) pt.x;
        y[1] = (float) pt.y;
        z[1] = (float) pt.z;
        pt = geog.geog2xyz(latitude, longitude - dLonScale / 2.0, zmin);
        x[2] = (float) pt.x;
        y[2] = (float) pt.y;
        z[2] = (float) pt.z;
        pt = geog.geog2xyz(latitude + dLat, longitude - dLonScale / 2.0, zmin);
        x[3] = (float) pt.x;
        y[3] = (float) pt.y;
        z[3] = (float) pt.z;
        line3D = new GlobalLine3D[1];
        line3D[0] = new GlobalLine3D(x, y, z, offset, true);


        // get font scale
        double fontScaleUsed = 1.0;
        if (fontScale > 0.0)
            fontScaleUsed = fontScale;
        double lineWidth = 3.0;
        if (strokeWidth > 0.0)
        	lineWidth = strokeWidth;


        // create string of distance
        StringVectorizer distString = new StringVectorizer(scaleRange + " km",
        		grid.component, grid.component.getFont().getName(), Font.PLAIN,
				(int) (0.5 * fontScaleUsed * grid.component.getFont().getSize()), lineWidth);


        // get text offset, convert to xyz
		final double textRange = 1.2 * dLat;
		// The label anchor sits 1.2·dLat north of the tick tops at the bar's central longitude;
		// the Vect3D holds latitude, longitude and depth in that order.
		final Vect3D textPos = new Vect3D(latitude + dLat + textRange, longitude, zmin);
		textOffset = geog.geog2xyz(textPos);


        // create text coords
		final double unit = 0.01;
		// delX is the xyz change for a 0.01° step east and delY for a 0.01° step north, so the
		// label is laid along the local east and north directions at its anchor.
		Vect3D delX = geog.geog2xyz(textPos.add(new Vect3D(0.0, unit, 0.0))).sub(textOffset);
		Vect3D delY = geog.geog2xyz(textPos.add(new Vect3D(unit, 0.0, 0.0))).sub(textOffset);
        textCoords = distString.toWorldCoords(textSize, 1, 1, delX, delY);
    }


    MapScaleGlobal(Grid3DRectangular grid, double d, Vect3D vect3D, Vect3D vect3D0, double d0, double d1, double d2, Vect3D vect3D1) {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    public void paint(Graphics graphics, Color strokeColor, boolean transparent, Vect3D viewDir) {
        Graphics graphics_local = graphics.create();

        // modify graphics with desired stroke
        if(basicStroke != null) {
	    	// If the cast to Graphics2D fails, the copy keeps its default stroke and drawing
	    	// continues.
	    	try {
            	((Graphics2D)graphics_local).setStroke(basicStroke);
        	} catch(Exception e) {}
        }

        for (int i = 0; i < line3D.length; i++) {
            line3D[i].paint(graphics_local, 0, line3D[i].size() - 1, strokeColor, basicStroke, transparent, viewDir);
        }

        StringVectorizer.paint(graphics_local, textCoords, textOffset.x, textOffset.y, textOffset.z, true);

        graphics_local.dispose();
    }

}

/*
 * Loads a shapefile's polygons, line strings and points, converts each vertex from longitude,
 * latitude and z to xyz through GeogCoords, and stores them as drawable segments in one array. The
 * array holds all polygons, then all line strings, then all points. Null slots mark line strings
 * dropped by clipping and point features with no coordinates. paint draws the non-null slots in
 * array order with the shared colour and stroke, and transform passes the frame number only to
 * segments that are GlobalSymbol3D.
 */
package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.net.URL;

import net.galdaza.geotools.ShapeReader;
import net.galdaza.graphics3d.Line3D;
import net.galdaza.graphics3d.Symbol3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * This class provides methods to paint a shapefile.
 */

public class MapShapefile extends MapObjects
{

	protected static final String ProgName = "MapShapefile: ";
		
	protected Global3D[] segmentArray = new Global3D[0];
	/**
	 * A one-pixel default stroke, replaced when a positive strokeWidth is given.
	 */
	protected BasicStroke basicStroke = new BasicStroke(1.0f);
	

    /**
     * Sentinel for forceZ meaning each vertex keeps its own z; it is tested with Double.isNaN
     * because NaN never equals itself.
     */
    public static final double NO_FORCE_Z = Double.NaN;

	/**
	 * This constructor creates a MapShapefile object
	 * 
	 * @param urlShapePath URL of the shapefile.
	 * @throws Exception 
	 */

	public MapShapefile(URL urlShapePath, String shapeFileNameShort, 
				GeogCoords geogCoords, 
				Color color, String polyFill, String polyBorder, String pointStyle, double pointSize, double strokeWidth, 
				Vect3D offset, boolean z_enabled, double forceZ, Line3D clipLine3) throws Exception
	{
	
		super(color, geogCoords, urlShapePath.toString(), shapeFileNameShort);

		boolean bForceZ = !Double.isNaN(forceZ);
	
		if(strokeWidth > 0.0) {
			basicStroke = new BasicStroke((float)strokeWidth);
		}

        ShapeReader shapeReader = new ShapeReader(urlShapePath);
        
// Polygons
        double polygonCoords[][][]= shapeReader.getPolygons(0);

// LineStrings
        double lineStringCoords[][][]= shapeReader.getLineStrings(0);

// Points
        double pointCoords[][][]= shapeReader.getPoints(0);
        
        // Slots are polygons at [0, P), line strings at [P, P+L) and points at [P+L, P+L+N), where
        // P, L and N are the three feature counts.
        segmentArray = new Global3D[polygonCoords.length + lineStringCoords.length + pointCoords.length];

// Polygons     
        for(int polygon=0; polygon < polygonCoords.length; polygon++) {
        	double[][] polyPointsCoords = polygonCoords[polygon];
        	float x[] = new float[polyPointsCoords.length];
        	float y[] = new float[polyPointsCoords.length];
        	float z[] = new float[polyPointsCoords.length];
        	
       		for(int point=0; point < polyPointsCoords.length; point++) {
        	
        		// Each row holds longitude at index 0, latitude at 1 and z at 2, and geog2xyz
        		// takes latitude first. When forceZ is set, the converted z is replaced by forceZ
        		// itself.
        		Vect3D vect3D = geogCoords.geog2xyz(polyPointsCoords[point][1], polyPointsCoords[point][0], polyPointsCoords[point][2]); 
        		x[point] = (float)vect3D.x;
        		y[point] = (float)vect3D.y;
        		z[point] = bForceZ ? (float)forceZ : (float)vect3D.z;
        		
        	}

        	GlobalPolygon3D gp3d = new GlobalPolygon3D( x, y, z, offset, z_enabled);
        	gp3d.setFill(polyFill);
        	gp3d.setBorder(polyBorder);
            segmentArray[polygon] = gp3d; 

    	}

// LineStrings
        for(int lineString = polygonCoords.length; lineString < polygonCoords.length + lineStringCoords.length; lineString++) {
        	double[][] polyStgPointsCoords = lineStringCoords[lineString - polygonCoords.length];
        	float x[] = new float[polyStgPointsCoords.length];
        	float y[] = new float[polyStgPointsCoords.length];
        	float z[] = new float[polyStgPointsCoords.length];

        	int point = 0;
        	while(point < polyStgPointsCoords.length) {
        		// clip gets the raw latitude, longitude and z. The first vertex it reports for
        		// clipLine3 stops the walk.
        		if(clipLine3 != null && clip((float)polyStgPointsCoords[point][1], (float)polyStgPointsCoords[point][0],
        				(float)polyStgPointsCoords[point][2], clipLine3)) {
        			break;
        		}
        		Vect3D vect3D = geogCoords.geog2xyz(polyStgPointsCoords[point][1], polyStgPointsCoords[point][0], polyStgPointsCoords[point][2]); 
        		x[point] = (float)vect3D.x;
        		y[point] = (float)vect3D.y;
        		z[point] = bForceZ ? (float)forceZ : (float)vect3D.z;
        		point++;
        	}
         	// The counter falls short only when the walk broke early, and then the whole line
         	// string is left null rather than drawn partially. An empty line string passes and
         	// becomes a line with no points.
         	if (point < polyStgPointsCoords.length)  {
        		segmentArray[lineString] = null;		
        	} else {
                segmentArray[lineString] = new GlobalLine3D(x, y, z, color, offset, z_enabled);
        	}
        	
        }
		
// Points
        for(int point = polygonCoords.length + lineStringCoords.length; point < polygonCoords.length + lineStringCoords.length + pointCoords.length; point++) {

        		double[][] pointPointCoord = pointCoords[point - polygonCoords.length - lineStringCoords.length];

        		// Every row of a point feature builds a symbol into the same slot, so the slot
        		// ends with the last row's symbol, and a feature with no rows leaves it null. Here
        		// forceZ is passed to geog2xyz as the z input.
        		for(int xyz = 0; xyz < pointPointCoord.length; xyz++) {
        			Symbol3D symbol3D = Symbol3D.createSymbol(pointStyle, 
        					geogCoords.geog2xyz(pointPointCoord[xyz][1], pointPointCoord[xyz][0], bForceZ ? forceZ : pointPointCoord[xyz][2]) ,
        					pointSize, color);
		            
        			segmentArray[point] = new GlobalSymbol3D(symbol3D, offset, z_enabled);
        		}
        }

        return;

	}


/**
 * This method paints shapefile graphics.
 * 
 * @param graphics Graphics
 * @param viewDir Vect3D
 */

	public void paint(Graphics graphics, boolean transparent, Vect3D viewDir)
	{
		
    	for(int segment=0; segment < segmentArray.length; segment++) {
    		
    		if (segmentArray[segment] != null) {
	        	// Each segment is drawn over its full index range 0 to size()−1 with the shared
	        	// colour and stroke.
	        	segmentArray[segment].paint(graphics, 0, segmentArray[segment].size()-1, color, basicStroke, transparent, viewDir);
    		}

    	}
	
		return;

	}


	public void transform(int nframe) {
    	for(int segment=0; segment < segmentArray.length; segment++) {
    		if (segmentArray[segment] != null) {
				// Segments that are not GlobalSymbol3D throw on the cast; the exception is caught,
				// so they are skipped and the loop continues.
				try {
					((GlobalSymbol3D)segmentArray[segment]).transform(nframe);
				} catch(Exception e) {}
    		}

    	}
		
		return;
	}

	
}

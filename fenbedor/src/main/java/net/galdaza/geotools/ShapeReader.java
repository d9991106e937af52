/*
 * Reads a shapefile through GeoTools and either prints its attribute table or flattens its
 * geometries into nested double arrays. The constructor opens a ShapefileDataStore that all
 * reading methods share, and each of them reads only the first feature type the store reports,
 * walks every feature with a FeatureReader and closes it after the loop. printAttributes writes a
 * tab-separated table with a type row, a name row and one row per feature, leaving out geometry
 * columns. getLineStrings, getPolygons and getPoints each turn every geometry part into an n-by-3
 * array of x, y, z with NaN replaced by 0.0, printing more detail as the verbose level rises. main
 * picks a file from the command line or a file chooser, prints the table, then extracts line
 * strings.
 */
package net.galdaza.geotools;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFileChooser;

import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureResults;
import org.geotools.data.FeatureSource;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.AttributeType;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureType;

/**
 * Class "ShapeReader".
 * 
 **/
public class ShapeReader {
    /**
     * Set once by the constructor and queried again by each reading method, so every call re-reads
     * the features of the same store from its first type name.
     */
    ShapefileDataStore store = null;

    /** Routine "main". */
    public static void main(String argv[]) {

        try {
            // Stays null only on the cancel path, which exits before the URL is used.
            URL shapeURL = null;

            // Only the first command-line argument is used, and any others are ignored.
            if (argv.length > 0) {
                // Get shapefile name from command line
                shapeURL = new File(argv[0]).toURL();
            } else {
                // Select shapefile
                JFileChooser chooser = new JFileChooser();
                // Blocks until the user approves a file or closes the dialog.
                int returnVal = chooser.showOpenDialog(null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    shapeURL = chooser.getSelectedFile().toURL();
                } else {
                    // Cancelling or an error in the dialog ends the program with status 0 before
                    // any store is opened.
                    System.exit(0);
                }
            }
            System.out.println("shapeURL: " + shapeURL);

            ShapeReader shapeReader = new ShapeReader(shapeURL);
            shapeReader.printAttributes();
            System.out.println();
            // Verbose level 1 prints each feature ID and geometry summary but no coordinates, and
            // the returned arrays are discarded.
            shapeReader.getLineStrings(1);

        } catch (Exception e) {
            // Any exception from opening or reading the shapefile ends up here, and the program
            // still exits with status 0 below.
            System.out.println("Ops! Something went wrong :-(");
            e.printStackTrace();
        }
        // The explicit exit is needed because the file chooser may leave AWT threads running that
        // would otherwise keep the JVM alive.
        System.exit(0);
    }

    /**
     * Whatever the ShapefileDataStore constructor throws for this URL propagates to the caller.
     */
    public ShapeReader(URL shapefile) throws Exception {
        // set up shapefile features
        this.store = new ShapefileDataStore(shapefile);
    }

    /** Method "printAttributes" */
    public void printAttributes() throws Exception {

        // Read features of the first type in the store
        FeatureSource fs = this.store.getFeatureSource(this.store.getTypeNames()[0]);
        FeatureResults fc = fs.getFeatures();
        // The schema supplies the declared column types and names for the two header rows.
        FeatureType fst = fs.getSchema();

        // FID
        System.out.print("FID\t");

        // ATTRIBUTE VALUE TYPES
        for (int i = 0; i < fst.getAttributeCount(); i++) {
            AttributeType at = fst.getAttributeType(i);
            // Columns whose declared type is Geometry or a subclass are skipped, and the same test
            // in the name loop keeps both header rows aligned.
            if (Geometry.class.isAssignableFrom(at.getType()))
                continue;
            // Prints the fully qualified class name, such as java.lang.String.
            System.out.print(at.getType().getName() + "\t");
         }
        System.out.println();

        // ATTRIBUTE NAMES
        System.out.print("FID\t");
        for (int i = 0; i < fst.getAttributeCount(); i++) {
            AttributeType at = fst.getAttributeType(i);
            if (Geometry.class.isAssignableFrom(at.getType()))
                continue; 	
            System.out.print(at.getName() + "\t");
         }
        System.out.println();

        // ATTRIBUTE VALUES
        FeatureReader r = fc.reader();
        // Value rows skip geometry by testing each value's runtime type rather than the schema,
        // and a null value prints as "null".
        while (r.hasNext()) {
			Feature f = r.next();
            // The feature ID fills the first column, under the "FID" headers.
            System.out.print( f.getID() + "\t");
			for (int i = 0; i < f.getNumberOfAttributes( ); i++) {
				Object o = f.getAttribute(i);
                if (o instanceof Geometry)
                    continue; 
				System.out.print(o + "\t");
			}
			System.out.println();
		}
		// The reader is closed once every row has been printed.
		r.close();
    }

    /** Method "getLineStrings" */
    public double[][][] getLineStrings(int verbose) throws Exception {

        // Read features of the first type in the store
        FeatureSource fs = this.store.getFeatureSource(this.store.getTypeNames()[0]);
        // Returns one coordinate array per LineString part of every MultiLineString feature, in
        // reader order, so two features with 2 and 1 parts give a result of length 3. Verbose
        // above 0 prints IDs and summaries, above 1 part indices, and above 2 the feature type and
        // each coordinate.
        FeatureResults fc = fs.getFeatures();
        FeatureReader r = fc.reader();
        // Collects part arrays because their total count is only known after all features are
        // read, and they are copied into a fixed array at the end.
        Vector coordArrayVector = new Vector();
        while (r.hasNext()) {
            // loop on Features
            Feature f = r.next();
            if (verbose > 0)
                System.out.println("ID: " + f.getID());
            if (verbose > 2)
                System.out.println("FeatureType: " + f.getFeatureType());
            Geometry geom = f.getDefaultGeometry();
            if (verbose > 0)
                System.out.println("DefaultGeometry: " + geom.getGeometryType());
            // A plain LineString is not a MultiLineString, so features of any other geometry type
            // add nothing.
            if (geom instanceof MultiLineString) {
                // get and store geometry
                if (verbose > 0)
                    System.out.println("DefaultGeometry is com.vivid.jts.geom.MultiLineString!");
                MultiLineString mls = (MultiLineString) geom;
                if (verbose > 0)
                    System.out.println("Dimension(): " + mls.getDimension());
                if (verbose > 0)
                    System.out.println("NumGeometries(): " + mls.getNumGeometries());
                int n = mls.getNumGeometries();
                if (verbose > 0)
                    System.out.println("NumPoints(): " + mls.getNumPoints());
                for (int i = 0; i < n; i++) {
                    // loop on LineStrings
                    if (verbose > 1)
                        System.out.println("LineString(): " + i);
                    LineString ls = (LineString) mls.getGeometryN(i);
                    Coordinate[] coords = ls.getCoordinates();
                    // Every row holds x, y and z, even for two-dimensional data.
                    double[][] coordArray = new double[coords.length][3];
                    // The array is added before it is filled, which works because the Vector holds
                    // the same array object.
                    coordArrayVector.add(coordArray);
                    for (int j = 0; j < coords.length; j++) {
                        double d = coords[j].x;
                        // JTS uses NaN for a missing ordinate, so a 2D coordinate (3.5, 7.0, NaN)
                        // is stored as {3.5, 7.0, 0.0}.
                        if (Double.isNaN(d))
                            d = 0.0;
                        coordArray[j][0] = d;
                        d = coords[j].y;
                        if (Double.isNaN(d))
                            d = 0.0;
                        coordArray[j][1] = d;
                        d = coords[j].z;
                        if (Double.isNaN(d))
                            d = 0.0;
                        coordArray[j][2] = d;
                        if (verbose > 2)
                            System.out.println("  " + coordArray[j][0] + ", " + coordArray[j][1] + ", "
                                    + coordArray[j][2]);
                    }
                }
            }
            if (verbose > 0)
                System.out.println();
        }
        r.close();
        // Copying preserves the order in which parts were read.
        double[][][] coordArrays = new double[coordArrayVector.size()][][];
        for (int i = 0; i < coordArrayVector.size(); i++) {
            coordArrays[i] = (double[][]) coordArrayVector.get(i);
        }

        return coordArrays;
    }

    /** Method "getPolygons" */
    public double[][][] getPolygons(int verbose) throws Exception {

        // Read features of the first type in the store
        FeatureSource fs = this.store.getFeatureSource(this.store.getTypeNames()[0]);
        // Works like getLineStrings but only for MultiPolygon features, giving one array per
        // Polygon part, while a plain Polygon feature is skipped.
        FeatureResults fc = fs.getFeatures();
        FeatureReader r = fc.reader();
        Vector coordArrayVector = new Vector();
        while (r.hasNext()) {
            // loop on Features
            Feature f = r.next();
            if (verbose > 0)
                System.out.println("ID: " + f.getID());
            if (verbose > 2)
                System.out.println("FeatureType: " + f.getFeatureType());
            Geometry geom = f.getDefaultGeometry();
            if (verbose > 0)
                System.out.println("DefaultGeometry: " + geom.getGeometryType());
            if (geom instanceof MultiPolygon) {
                // get and store geometry
                if (verbose > 0)
                    System.out.println("DefaultGeometry is com.vivid.jts.geom.MultiPolygon!");
                MultiPolygon mp = (MultiPolygon) geom;
                if (verbose > 0)
                    System.out.println("Dimension(): " + mp.getDimension());
                if (verbose > 0)
                    System.out.println("NumGeometries(): " + mp.getNumGeometries());
                int n = mp.getNumGeometries();
                if (verbose > 0)
                    System.out.println("NumPoints(): " + mp.getNumPoints());
                for (int i = 0; i < n; i++) {
                    // loop on Polygons
                    if (verbose > 1)
                        System.out.println("Polygon(): " + i);
                    Polygon poly = (Polygon) mp.getGeometryN(i);
                    // A Polygon's coordinates are its shell followed by each hole, so a closed
                    // square shell of 5 points with a closed triangular hole of 4 points gives one
                    // array of 9 rows with both rings concatenated.
                    Coordinate[] coords = poly.getCoordinates();

                    double[][] coordArray = new double[coords.length][3];
                    coordArrayVector.add(coordArray);
                    for (int j = 0; j < coords.length; j++) {
                        double d = coords[j].x;
                        if (Double.isNaN(d))
                            d = 0.0;
                        coordArray[j][0] = d;
                        d = coords[j].y;
                        if (Double.isNaN(d))
                            d = 0.0;
                        coordArray[j][1] = d;
                        d = coords[j].z;
                        if (Double.isNaN(d))
                            d = 0.0;
                        coordArray[j][2] = d;
                        if (verbose > 2)
                            System.out.println("  " + coordArray[j][0] + ", " + coordArray[j][1] + ", "
                                    + coordArray[j][2]);
                    }
                }
            }
            if (verbose > 0)
                System.out.println();
        }
        r.close();
        double[][][] coordArrays = new double[coordArrayVector.size()][][];
        for (int i = 0; i < coordArrayVector.size(); i++) {
            coordArrays[i] = (double[][]) coordArrayVector.get(i);
        }

        return coordArrays;
    }

    /** Method "getPoints" */
    public double[][][] getPoints(int verbose) throws Exception {

        // Read features of the first type in the store
        FeatureSource fs = this.store.getFeatureSource(this.store.getTypeNames()[0]);
        // Accepts both MultiPoint and Point features and gives each point its own array, so the
        // result length equals the total number of points read.
        FeatureResults fc = fs.getFeatures();
        FeatureReader r = fc.reader();
        Vector coordArrayVector = new Vector();
        // Declared outside the feature loop, so each branch below must set it for the current
        // feature.
        boolean multiPoint = false;
        while (r.hasNext()) {
            // loop on Features
            Feature f = r.next();
            if (verbose > 0)
                System.out.println("ID: " + f.getID());
            if (verbose > 2)
                System.out.println("FeatureType: " + f.getFeatureType());
            Geometry geom = f.getDefaultGeometry();
            if (verbose > 0)
                System.out.println("DefaultGeometry: " + geom.getGeometryType());
            // n stays 0 for any other geometry type, so such a feature adds nothing.
            int n = 0;
            MultiPoint mp = null;
            if (geom instanceof MultiPoint) {
                // get and store MultiPoint geometry
                multiPoint = true;
                if (verbose > 0)
                    System.out.println("DefaultGeometry is com.vivid.jts.geom.MultiPoint!");
                mp = (MultiPoint) geom;
                if (verbose > 0)
                    System.out.println("Dimension(): " + mp.getDimension());
                if (verbose > 0)
                    System.out.println("NumGeometries(): " + mp.getNumGeometries());
                n = mp.getNumGeometries();
                if (verbose > 0)
                    System.out.println("NumPoints(): " + mp.getNumPoints());
            } else if (geom instanceof Point) {
                // get and store Point geometry
                if (verbose > 0)
                    System.out.println("DefaultGeometry is com.vivid.jts.geom.Point!");
                // Without this reset, a Point following a MultiPoint feature would take the
                // multi-point path while mp is null.
                multiPoint = false;
                n = 1;
            }
            if (n > 0) {
                // loop on Points
                for (int i = 0; i < n; i++) {
                    if (verbose > 1)
                        System.out.println("Point(): " + i);
                    Point point = null;
                    // For a MultiPoint, each indexed part is a Point, and for a single Point the
                    // loop runs once on the geometry itself.
                    if (multiPoint) {
                        point = (Point) mp.getGeometryN(i);
                    } else {
                        point = (Point) geom;
                    }
                    Coordinate[] coords = point.getCoordinates();
                    // A point normally has one coordinate, so a 2D point at (10, 20) yields
                    // {{10.0, 20.0, 0.0}}.
                    double[][] coordArray = new double[coords.length][3];
                    coordArrayVector.add(coordArray);
                    for (int j = 0; j < coords.length; j++) {
                        double d = coords[j].x;
                        if (Double.isNaN(d))
                            d = 0.0;
                        coordArray[j][0] = d;
                        d = coords[j].y;
                        if (Double.isNaN(d))
                            d = 0.0;
                        coordArray[j][1] = d;
                        d = coords[j].z;
                        if (Double.isNaN(d))
                            d = 0.0;
                        coordArray[j][2] = d;
                        if (verbose > 2)
                            System.out.println("  " + coordArray[j][0] + ", " + coordArray[j][1] + ", "
                                    + coordArray[j][2]);
                    }
                }
            }
            if (verbose > 0)
                System.out.println();
        }
        r.close();
        double[][][] coordArrays = new double[coordArrayVector.size()][][];
        for (int i = 0; i < coordArrayVector.size(); i++) {
            coordArrays[i] = (double[][]) coordArrayVector.get(i);
        }

        return coordArrays;
    }

        /**
         * Looks the name up on the class path through this class's loader and returns null when no
         * resource matches.
         */
        private static URL getResource(String s) {
            return ShapeReader.class.getClassLoader().getResource(s);
        }
}

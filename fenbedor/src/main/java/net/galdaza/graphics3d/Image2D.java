/*
 * Places a raster image on a plane in the 3D scene and draws it by projecting that plane to the
 * screen. The plane is given by four corners, which GeogCoords converts from geographic
 * coordinates to scene xyz. The string constructor loads the image from a URL or a file, and picks
 * a vertical, horizontal or four-corner layout from its field count. paint turns the projected
 * corners into one translate-scale-rotate transform. The quadrilateral is therefore drawn as a
 * rectangle whose size averages its opposite edges.
 */
package net.galdaza.graphics3d;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import net.galdaza.geog.GeogCoords;
import net.galdaza.net.GeneralURLConnection;
import net.galdaza.util.StringExt;

/**
 *  Class to define a 2D image (in Java jpeg or png format), drawn in an arbitrary 3D plane.
 *
 */


public class Image2D {

    /**
     * paint rotates HORIZONTAL images and draws VERTICAL ones unrotated.
     */
    public enum Type { HORIZONTAL, VERTICAL }

    protected Image theImage = null;

    protected Vect3D lowerLeft, upperRight, upperLeft, lowerRight;

    /**
     * Map rotation in degrees from GeogCoords, added to the camera azimuth when a horizontal image
     * is rotated.
     */
    protected double rotationAngle = 0.0;

    protected String name = "Image2D";

    public Type type = Type.HORIZONTAL;

    /**
     * When true, paint scales both axes by the height ratio, which keeps the image's aspect ratio.
     */
    protected boolean scaleByHeightOnly = false;
 

    /**
     * The rows of latLong are upper-left, upper-right, lower-left and lower-right, each a
     * latitude, longitude pair. All four corners are placed at depth 0, and type stays HORIZONTAL.
     */
    public Image2D(Image image, double[][] latLong, GeogCoords geogCoords) throws Exception
    {
        this.theImage = image;
        rotationAngle = geogCoords.getRotationAngle();
        double depth = 0.0;
        upperLeft = geogCoords.geog2xyz(latLong[0][0], latLong[0][1], depth);
        upperRight = geogCoords.geog2xyz(latLong[1][0], latLong[1][1], depth);
        lowerLeft = geogCoords.geog2xyz(latLong[2][0], latLong[2][1], depth);
        lowerRight = geogCoords.geog2xyz(latLong[3][0], latLong[3][1], depth);
    }

    public Image2D(String fileAndCorners, Toolkit toolkit, URL urlIn, GeogCoords geogCoords) throws Exception
    {
        this.rotationAngle = geogCoords.getRotationAngle();

        // Fields are separated by ';' or '#'. Field 0 is the image path, and at least three fields
        // are needed.
        String[] parts = fileAndCorners.split("[;#]");
        // The path is first resolved against urlIn. If that read throws for any reason, the path
        // is retried as a local file.
        URL url = GeneralURLConnection.createURL(urlIn, parts[0]);
        try {
            this.theImage = ImageIO.read(url);
        } catch (Exception e) {
            this.theImage = ImageIO.read(new File(parts[0]));
        }
        
        // With three fields, each corner field is latitude, longitude, depth. The first depth
        // forms the top edge and the second the bottom edge, which gives a vertical wall between
        // the two points.
        if (parts.length < 4) {
            // vertical plane
            String[] valuesUL = StringExt.parse(parts[1], ",");
            float lat1 = Float.valueOf(valuesUL[0]).floatValue();
            float lon1 = Float.valueOf(valuesUL[1]).floatValue();
            float depth1 = Float.valueOf(valuesUL[2]).floatValue();
            String[] valuesUR = StringExt.parse(parts[2], ",");
            float lat2 = Float.valueOf(valuesUR[0]).floatValue();
            float lon2 = Float.valueOf(valuesUR[1]).floatValue();
            float depth2 = Float.valueOf(valuesUR[2]).floatValue();
            this.upperLeft = geogCoords.geog2xyz(lat1, lon1, depth1);
            this.lowerLeft = geogCoords.geog2xyz(lat1, lon1, depth2);
            this.upperRight = geogCoords.geog2xyz(lat2, lon2, depth1);
            this.lowerRight = geogCoords.geog2xyz(lat2, lon2, depth2);
            
            this.type = Type.VERTICAL;
            
        } else if (parts.length < 5) {     
            // horizontal plane
            // parts[3] is the altitude, if given
            float altitude = (parts.length > 3) ? Float.valueOf(parts[3]).floatValue() : 0.0f;
            
            // With four fields, field 1 is the lower-left corner and field 2 the upper-right; the
            // other two corners swap their latitudes and longitudes. Example: 45,7 and 46,8 give
            // upper-left 46,7 and lower-right 45,8, all at the altitude in field 3.
            String[] valuesLL = StringExt.parse(parts[1], ",");
            float lat1 = Float.valueOf(valuesLL[0]).floatValue();
            float lon1 = Float.valueOf(valuesLL[1]).floatValue();
            String[] valuesUR = StringExt.parse(parts[2], ",");
            float lat2 = Float.valueOf(valuesUR[0]).floatValue();
            float lon2 = Float.valueOf(valuesUR[1]).floatValue();
            
            this.lowerLeft = geogCoords.geog2xyz(lat1, lon1, altitude);
            this.upperRight = geogCoords.geog2xyz(lat2, lon2, altitude);
            this.upperLeft = geogCoords.geog2xyz(lat2, lon1, altitude);
            this.lowerRight = geogCoords.geog2xyz(lat1, lon2, altitude);

        } else {

            // parameters:
            // filepath;upperLeft;upperRight;lowerRight;lowerLeft;altitude;name
            
            float altitude = (parts.length > 5) ? Float.valueOf(parts[5]).floatValue() : 0.0f;
            
            // When field 6 is present, it replaces the default name.
            if(parts.length > 6)
            {
                this.name = parts[6];
            }
            
            // general plane, defined as four corners
            String[] valuesUL = StringExt.parse(parts[1], ",");
            // Corner fields come in the order upper-left, upper-right, lower-right, lower-left,
            // each as latitude, longitude. All four share the altitude from field 5, or 0 when it
            // is absent.
            float latUpperLeft = Float.valueOf(valuesUL[0]).floatValue();
            float lonUpperLeft = Float.valueOf(valuesUL[1]).floatValue();

            String[] valuesUR = StringExt.parse(parts[2], ",");
            float lat2 = Float.valueOf(valuesUR[0]).floatValue();
            float lon2 = Float.valueOf(valuesUR[1]).floatValue();
            
            String[] valuesLR = StringExt.parse(parts[3], ",");
            float latLowerRight = Float.valueOf(valuesLR[0]).floatValue();
            float lonLowerRight = Float.valueOf(valuesLR[1]).floatValue();
            
            String[] valuesLL = StringExt.parse(parts[4], ",");
            float latLowerLeft = Float.valueOf(valuesLL[0]).floatValue();
            float lonLowerLeft = Float.valueOf(valuesLL[1]).floatValue();
            this.lowerLeft = geogCoords.geog2xyz(latLowerLeft, lonLowerLeft, altitude);
            this.upperRight = geogCoords.geog2xyz(lat2, lon2, altitude);
            this.upperLeft = geogCoords.geog2xyz(latUpperLeft, lonUpperLeft, altitude);
            this.lowerRight = geogCoords.geog2xyz(latLowerRight, lonLowerRight, altitude);
        }
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScaleByHeightOnly(boolean scHeight) {
        scaleByHeightOnly = scHeight;
    }

    /**
     * paint dereferences theImage, so paint must not be called after this.
     */
    public void cleanUp() {
        this.theImage.flush();
        this.theImage = null;
    }

    
    protected Image scaledImage = null;
    protected int scaledX = -1;
    protected int scaledY = -1;    

    
    public void paint(Graphics gc, double currentCameraAzimuth,  ImageObserver obs) {
        
        int[] xy = new int[3];
        
        // Only the first two entries of xy, screen x and y, are used, and the same array is reused
        // for all four corners.
        Matrix3D.applyPerspTrans(this.lowerLeft, xy);
        
        int x_ll = xy[0];
        int y_ll = xy[1];
        
        Matrix3D.applyPerspTrans(this.upperRight, xy);
        
        int x_ur = xy[0];
        int y_ur = xy[1];
        
        Matrix3D.applyPerspTrans(this.upperLeft, xy);
        int x_ul = xy[0];
        int y_ul = xy[1];
        
        Matrix3D.applyPerspTrans(this.lowerRight, xy);
        int x_lr = xy[0];
        int y_lr = xy[1];
        
        AffineTransform at = new AffineTransform();
        // start a new transformation
        // sets to identity
        at.setToIdentity();
        
        // image co-ordinates 
        double d_x = theImage.getWidth(null);
        double d_y = theImage.getHeight(null);
        
        // Euclidian distance between UL,UR,DR, DL
        double topX = Math.sqrt((double) ((x_ur - x_ul) * (x_ur - x_ul)) + (y_ur - y_ul) * (y_ur - y_ul));
        double bottomX = Math.sqrt((double) ((x_lr - x_ll) * (x_lr - x_ll)) + (y_lr - y_ll) * (y_lr - y_ll));
        // Width is the mean of the projected top and bottom edge lengths, and height is the mean
        // of the left and right edges, so any perspective taper is averaged away. Example: a top
        // of 200 and a bottom of 100 give 150.
        double scaleX = (topX + bottomX) / 2.0;
        
        double leftY = Math.sqrt((double) ((x_ul - x_ll) * (x_ul - x_ll)) + (y_ul - y_ll) * (y_ul - y_ll));
        double rightY = Math.sqrt((double) ((x_ur - x_lr) * (x_ur - x_lr)) + (y_ur - y_lr) * (y_ur - y_lr));
        double scaleY = (leftY + rightY) / 2.0;
        
        // translate co-ordinates to the upper left corner
        at.translate(x_ul, y_ul);
        
        try {
            // scale corresponding to translated 
            if(scaleByHeightOnly) {
                scaleY = scaleY / d_y;
                scaleX = scaleY;
            } else {
                // Dividing by the image's pixel size turns the lengths into scale factors.
                // Example: 150 over a 300-pixel-wide image gives 0.5.
                scaleX = scaleX / d_x;
                scaleY = scaleY / d_y;
            }
            
            // The transform composes as translate, scale, then rotate. Image pixels are therefore
            // rotated about the image's own origin, then scaled, then moved so that origin sits at
            // the projected upper-left corner.
            at.scale(scaleX, scaleY);
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        // Only horizontal images follow the camera azimuth. The summed angle is in degrees, and
        // multiplying by toRadians(1) converts it.
        if(type == Type.HORIZONTAL) {
            // rotate by camera azimuth plus map rotation angle
            at.rotate((currentCameraAzimuth + rotationAngle) * Math.toRadians(1));
        }
        
        try {
            ((Graphics2D)gc).drawImage(theImage, at, obs);
        } catch(Exception e) {
            e.printStackTrace();
            // Runs when gc is not a Graphics2D or the transformed draw throws. The image is then
            // stretched, unrotated, over the axis-aligned box spanning the lower-left x to the
            // upper-right x and the upper-right y down to the lower-left y.
            gc.drawImage(theImage, x_ll, y_ur, (x_ur - x_ll), (y_ll - y_ur), obs); 
        }
       
    }

}

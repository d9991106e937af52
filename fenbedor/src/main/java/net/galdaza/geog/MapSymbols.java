package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.galdaza.graphics3d.Symbol3D;
import net.galdaza.graphics3d.Vect3D;

import sdsu.io.ASCIIInputStream;

/**
 * This class provides methods to paint symbols.
 * 
 */

public class MapSymbols extends MapObjects
{

	protected static final String ProgName = "MapSymbols: ";
	
	protected GlobalSymbol3D[] symbolArray = new GlobalSymbol3D[0];

/**
 * This constructor creates a MapSymbols object
 * 
 * @param inputStream InputStream of files.
 * @param fileName String - Name of Symbols file (without path of wildcards).
 * @param pathName String - Full path of Symbols files (without wildcards). pathName + fileName
 * @param geog GeogCoords
 * @param color Color
 * @throws Exception 
 */

public MapSymbols(InputStream inputStream, String fileName, String pathName, String symbolType,
						Color color, GeogCoords geog, Vect3D hShift, boolean z_enabled) throws Exception
{
	// Uses a 1-pixel stroke by default.
	this(inputStream, fileName, pathName, symbolType, color, new BasicStroke(1.0f), geog, hShift, z_enabled);
}


/**
 * This constructor creates a MapSymbols object
 * 
 * @param inputStream InputStream of files.
 * @param fileName String - Name of Symbols file (without path of wildcards).
 * @param pathName String - Full path of Symbols files (without wildcards). pathName + fileName
 * @param geog GeogCoords
 * @param color Color
 * @throws Exception 
 */

public MapSymbols(InputStream inputStream, String fileName, String pathName, String symbolType,
						Color color, BasicStroke basicStroke, GeogCoords geog, Vect3D hShift, boolean z_enabled) throws Exception
{
	// Defaults to no z use and a size scale of 1.
	this(inputStream, fileName, pathName, symbolType, color, basicStroke, geog, hShift, z_enabled, false, 1.0);
}


/**
 * This constructor creates a MapSymbols object
 * 
 * @param inputStream InputStream of files.
 * @param fileName String - Name of Symbols file (without path of wildcards).
 * @param pathName String - Full path of Symbols files (without wildcards). pathName + fileName
 * @param geog GeogCoords
 * @param color Color
 * @param sizeScale double - scale factor applied to symbol size
 * @throws Exception 
 */

public MapSymbols(InputStream inputStream, String fileName, String pathName, String symbolType,
						Color color, BasicStroke basicStroke, GeogCoords geog, Vect3D hShift, boolean z_enabled,
						boolean useZ, double sizeScale)
throws Exception
{

	super(color, basicStroke, geog, fileName, pathName, useZ);

	boolean headerProcessed = false;
	
	Vector<GlobalSymbol3D> symbolVector = new Vector<GlobalSymbol3D>();

ASCIIInputStream asciiInputStream = new ASCIIInputStream(new BufferedInputStream(inputStream));

int lineCounter = 0;
try {
// Each data line holds x, y, any further fields read by project, then an optional size.
while(!asciiInputStream.eof()) {

	try {

		float x = 0.0f;
		try {
			x = asciiInputStream.readFloat();
		} catch (NumberFormatException e) {
			// A token that is not a number is taken as the format header only before the first
			// header is accepted. A numeric header falls back to XY_. An unknown format stops
			// reading the file.
			if(!headerProcessed) {
				String header = null;
				try {
					header = asciiInputStream.readWord();
				} catch (IOException e2) {
				}
				if(header != null) {
					boolean headerIsDouble = true;
					try {
						Float.valueOf(header).floatValue();
					} catch (NumberFormatException e2) {
						headerIsDouble = false;
					}
					if(headerIsDouble) {
						System.out.println(ProgName + "WARNING: " + "File: " + "<" + fileName + ">" + ": "
							+ "unspecified mapline file format: " + "<" + header + ">"
							+ " , assuming x/y format: " + "XY_" + ".");
						header = "XY_";
					} 
					boolean formatKnown = setFormat(header);
					if(!formatKnown) {
						break;
					} else {
						headerProcessed = true;
					}
				}
			}
			// Skips the rest of this line. The finally block flushes it.
			continue;
		}
		float y = asciiInputStream.readFloat();

		Vect3D[] vect3D = project(x, y, asciiInputStream);
		
		// Clipping takes latitude, longitude and depth, so x and y swap according to which comes
		// first in the format.
		if(!formatXYZ && formatLonFirst) {
			if(clip(y, x, (float) -vect3D[0].z)) {
				continue;
			}
		}

		if(!formatXYZ && formatLatFirst) {
			if(clip(x, y,  (float) -vect3D[0].z)) {
				continue;
			}
		}

		// optional symbol size follows the coordinates
		double symbolSize = sizeScale;
		// If there is no size field, symbolSize stays at sizeScale.
		try {
			symbolSize *= asciiInputStream.readFloat();
		} catch (Exception e) {
		}

		Symbol3D symbol3D = Symbol3D.createSymbol(symbolType, vect3D[0], symbolSize, color);

		symbolVector.addElement(new GlobalSymbol3D(symbol3D, hShift, z_enabled));
		
	} finally {
		// Runs even on continue or break, so each pass starts at a fresh line.
		asciiInputStream.flushLine();
	}

}

	// Any IOException ends reading, and the symbols read so far are kept.
} catch(IOException e) {
} finally {
	inputStream.close();
}

	symbolArray = new GlobalSymbol3D[symbolVector.size()];
	symbolVector.copyInto(symbolArray);

	return;

}


public void paint(Graphics graphics, boolean transparent, Vect3D viewDir)
{
	
	for(int i=0; i<symbolArray.length; i++)
		symbolArray[i].paint(graphics, color, basicStroke, transparent, viewDir);

	return;
}


public void transform(int nFrame)
{
	for (int i = 0; i < symbolArray.length; i++) {
		symbolArray[i].transform(nFrame);
	}

	return;
}

}

/*
 * Turns text specifications into java.awt.BasicStroke objects. parseWidth reads a non-negative
 * width, parseLineType maps a name from typeString to a dash pattern in unit lengths, and
 * createStroke combines the two, scaling the pattern by the width. Every method is static and
 * reports bad input as a plain Exception whose message includes the offending string.
 */
package net.galdaza.awt;

import java.awt.BasicStroke;
import java.util.StringTokenizer;

/**
	* AJLStroke creates a new BasicStroke depending on the input stroke type specifier.
	* 
	*/
public class AJLStroke
{
	// class members
	
	public static final String[] typeString = {"SOLID", "DASHED", "DOTTED", "DASHDOT"};
	/**
	 * Shared, reassignable solid stroke of width 1 with square caps and miter joins.
	 */
	public static BasicStroke defaultStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);

  protected static boolean invertGreyScaleOnly = false;

	// constructor

	public AJLStroke()
	{
	}

	// public methods

	public static BasicStroke createStroke(String weightString) throws Exception
	{
		float weight = parseWidth(weightString);
		return (new BasicStroke(weight, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
	}

	public static BasicStroke createStroke(String weightString, String typeString) throws Exception
	{
		// check line type before width
		parseLineType(typeString);
		// Uses the same square caps and miter joins as the one-argument form, with a miter limit
		// of 1.0.
		return(createStroke(weightString, typeString, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f));
	}

	public static BasicStroke createStroke(String weightString, String typeString, int capStyle,
		int lineJoin, float miterLimit) throws Exception
	{
		float width = parseWidth(weightString);
		float[] dash = parseLineType(typeString);
		float dash_phase = 0;
		
		if(dash == null) {
			return(new BasicStroke(width, capStyle, lineJoin, miterLimit));
		} else {
			// apply width modifer to dash values
			for(int i = 0; i < dash.length; i++)
				dash[i] *= width;
			return(new BasicStroke(width, capStyle, lineJoin, miterLimit, dash, dash_phase));
		}
	}


	public static float parseWidth(String parseString) throws Exception
	{
		float width = 0;
		try {
			StringTokenizer st = new StringTokenizer(parseString, ",");
			// Only the first comma-separated token counts, so "2.5,x" gives 2.5. A null, empty or
			// non-numeric string ends in the catch, and zero passes the check below.
			width = Float.parseFloat(st.nextToken());
		} catch(Exception e) {
			throw new Exception("AJLStroke: ERROR: parsing stroke specification: " + parseString);
		}
		if(width < 0.0) throw new Exception("AJLColor: ERROR: invalid stroke values in: " + parseString);
		return (width);
	}


	public static float[] parseLineType(String parseString) throws Exception
	{
		float[] dash;

		try {
			// Matching ignores case, and SOLID yields null, meaning no dash array.
			if(parseString.equalsIgnoreCase(typeString[0])) {
				dash = null; 
			} else if(parseString.equalsIgnoreCase(typeString[1])) {
				dash = new float[2];
				dash[0] = 4;
				dash[1] = 4;
			} else if(parseString.equalsIgnoreCase(typeString[2])) {
				dash = new float[2];
				dash[0] = 1;
				dash[1] = 1;
			} else if(parseString.equalsIgnoreCase(typeString[3])) {
				dash = new float[4];
				dash[0] = 4;
				dash[1] = 2;
				dash[2] = 1;
				dash[3] = 2;
			} else {
				throw new Exception("Unrecgonized line type.");
			}

		} catch(Exception e) {
			throw new Exception("AJLStroke: ERROR: parsing stroke specification: " + parseString + ": " + e);
		}
		
		return (dash);
	}

}

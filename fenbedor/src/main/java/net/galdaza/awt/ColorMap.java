/*
 * Holds a piecewise-linear colour scale as two parallel arrays, ascending node values and their
 * colours, given directly or parsed from a string. colorAt blends the two colours around a value,
 * and ColorMapLegend reads the arrays and stringValueOf to draw a labelled bar. The arrays are
 * stored and returned by reference.
 */
package net.galdaza.awt;

import java.awt.Color;
import java.util.Vector;

import net.galdaza.util.NumberFormat;
import net.galdaza.util.StringExt;

/**
	* ColorMap defines a map that associates values with colors.
	* 
*/
public class ColorMap
{
	
	/**
	 * colorAt needs this to be non-empty, ascending and the same length as nodeColors.
	 */
	protected double[] nodeValues;
	protected Color[] nodeColors;


	public ColorMap()
	{
		nodeValues = null;
		nodeColors = null;
	}

	public ColorMap(double[] nodeValues, Color[] nodeColors)
	{
		this.nodeValues = nodeValues;
		this.nodeColors = nodeColors;
	}

	/**
		* create a color map from a string.
		* nodes of the string are delimited by ";" or "#"
		* the value and color components of a node are delimited by ","
		*/
	public ColorMap(String paramString)
	throws Exception
	{
		
		Vector vNodeValues = new Vector();
		Vector vNodeColors = new Vector();
		
		String[] tokens;
		String[] parsedString = paramString.split("[;#]");
		for(int e = 0; e < parsedString.length; e++) {
			String colorPairString = parsedString[e];
			tokens = StringExt.parse(colorPairString, ",");
			// A node such as "50,255,0,0" or "50,255,0,0,128" gives value 50 with red, green, blue
			// and an optional alpha, which is 255 when absent. A bad value throws straight out.
			vNodeValues.addElement(Double.valueOf(tokens[0]));
			Color color;
			try {
				int r = Integer.parseInt(tokens[1]);
				int g = Integer.parseInt(tokens[2]);
				int b = Integer.parseInt(tokens[3]);
				int a = 255;
				if(tokens.length > 4) a = Integer.parseInt(tokens[4]);
				color = new Color(r,g,b,a);
				vNodeColors.addElement(color);
			} catch(Exception e1) {
				// If the channels fail to parse or Color rejects them as out of range, the second
				// token is tried as a colour name. When both attempts fail, the two messages are
				// joined.
				try {
					color = AJLColor.createColorFromName(tokens[1]);
					vNodeColors.addElement(color);
				} catch(Exception e2) {
					throw new Exception(e1.getMessage() + ": " + e2.getMessage());
				}
			}
		}

		double[] nodeValues = new double[vNodeValues.size()];
		for(int i = 0; i < vNodeValues.size(); i++) nodeValues[i] = ((Double)vNodeValues.elementAt(i)).doubleValue();

		Color[] nodeColors = new Color[vNodeColors.size()];
		vNodeColors.copyInto(nodeColors);
		
		this.nodeValues = nodeValues;
		this.nodeColors = nodeColors;
		
	}

	public void setNodeValuesAndColors(double[] nodeValues, Color[] nodeColors)
	{
		this.nodeValues = nodeValues;
		this.nodeColors = nodeColors;
	}

	public double[] getNodeValues()
	{
		return(nodeValues);
	}

	public Color[] getNodeColors()
	{
		return(nodeColors);
	}

	/**
		* saturate colors -- maximize each color pixel for map, ignoring relative values
		*/
	public void saturateColors()
	{

		for(int i = 0; i < nodeColors.length; i++) {
			Color color = nodeColors[i];
			int r = color.getRed();
			int g = color.getGreen();
			int b = color.getBlue();
			int rgbMax = Math.max(Math.max(r, g), b);
			// Scales the channels so the largest becomes 255, truncating, so (100, 50, 0) becomes
			// (255, 127, 0). Alpha is reset to 255, and black is left as it is.
			if(rgbMax > 0) {
				r = r * 255 / rgbMax;
				g = g * 255 / rgbMax;
				b = b * 255 / rgbMax;
				nodeColors[i] = new Color(r, g, b, 255);
			}
		}
	}

	public Color colorAt(double value)
	{
		int i = 0;
		while(i < nodeValues.length && value > nodeValues[i]) i++;
		// i is the first node whose value is not below the input. With ascending values,
		// nodeValues[i - 1] is then strictly smaller, so the divisor below is never zero. A value
		// at or below the first node, or NaN, gets the first colour.
		if(i <= 0) {
			return (nodeColors[0]);
		} else if(i >= nodeValues.length) {
			return (nodeColors[nodeValues.length - 1]);
		} else {
			// With nodes 0 and 100 running from black to (200, 100, 0), value 25 gives p = 0.25
			// and the colour (50, 25, 0). Each channel, alpha included, truncates toward zero.
			double p = (value - nodeValues[i - 1]) / (nodeValues[i] - nodeValues[i - 1]);
			int r = nodeColors[i - 1].getRed() + (int)((nodeColors[i].getRed() - nodeColors[i - 1].getRed()) * p);
			int g = nodeColors[i - 1].getGreen() + (int)((nodeColors[i].getGreen() - nodeColors[i - 1].getGreen()) * p);
			int b = nodeColors[i - 1].getBlue() + (int)((nodeColors[i].getBlue() - nodeColors[i - 1].getBlue()) * p);
			int a = nodeColors[i - 1].getAlpha() + (int)((nodeColors[i].getAlpha() - nodeColors[i - 1].getAlpha()) * p);
			if(r < 0) r = 0;
			else if(r > 255) r = 255;
			if(g < 0) g = 0;
			else if(g > 255) g = 255;
			if(b < 0) b = 0;
			else if(b > 255) b = 255;
			if(a < 0) a = 0;
			else if(a > 255) a = 255;
			return (new Color(r, g, b, a));
		}
	}

	public String stringValueOf(double value)
	{
		return(NumberFormat.doubleString(value));
	}

}

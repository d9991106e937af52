package net.galdaza.awt;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
	* AJLColor creates colors from text and inverts them.
	* 
	*/
public class AJLColor
{

	/**
		* "r,g,b" or "r,g,b,a" (0 to 255, alpha defaults to 255), or a color name as for
		* createColorFromName.
		*/
	public static Color createColor(String colorString) throws Exception
	{
		String[] tokens = colorString.split(",");
		if(tokens.length < 3) return(createColorFromName(colorString.trim()));
		try {
			int r = Integer.parseInt(tokens[0].trim());
			int g = Integer.parseInt(tokens[1].trim());
			int b = Integer.parseInt(tokens[2].trim());
			int a = (tokens.length > 3) ? Integer.parseInt(tokens[3].trim()) : 255;
			return(new Color(r, g, b, a));
		} catch(Exception e) {
			throw new Exception("AJLColor: ERROR: invalid color values in: " + colorString);
		}
	}

	/**
		* The name of a java.awt.Color constant, ignoring case: "red", "darkGray", "DARK_GRAY".
		*/
	public static Color createColorFromName(String name) throws Exception
	{
		Field[] fields = Color.class.getFields();
		for(int i = 0; i < fields.length; i++) {
			if(Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == Color.class
				&& fields[i].getName().equalsIgnoreCase(name))
				return((Color) fields[i].get(null));
		}
		throw new Exception("AJLColor: ERROR: unrecognized color name: " + name);
	}

	/** the complementary color, same alpha: white becomes black */
	public static Color invert(Color color)
	{
		return(new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), color.getAlpha()));
	}

}

package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

import net.galdaza.graphics3d.Vect3D;

/**
 * Base of the map scales: a bar with its length in km as text.
 */
public abstract class MapScale {

	/** stroke of the bar and text; null keeps the stroke of the Graphics */
	public BasicStroke basicStroke = null;

	public abstract void paint(Graphics graphics, Color strokeColor, boolean transparent, Vect3D viewDir);

}

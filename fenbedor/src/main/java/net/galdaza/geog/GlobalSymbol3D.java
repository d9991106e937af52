/*
 * Wraps a Symbol3D as a one-vertex Global3D and draws it only when its centre faces the viewer.
 */
package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

import net.galdaza.graphics3d.Symbol3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * A 3D symbol that may lie on a globe: drawn only when its centre faces the viewer.
 */
public class GlobalSymbol3D extends Global3D {

	protected Symbol3D symbol3D;

	public GlobalSymbol3D(Symbol3D symbol3D, Vect3D globeCenter, boolean zEnabled) {
		super(globeCenter, zEnabled);
		this.symbol3D = symbol3D;
	}

	public int size() {
		return 1;
	}

	public void transform(int transformationIndex) {
		symbol3D.transform(transformationIndex);
	}

	/**
	 * The symbol gets the caller's Graphics directly, not a stroked copy, with the stroke and
	 * color passed on.
	 */
	public void paint(Graphics graphics, Color color, BasicStroke basicStroke, boolean transparent, Vect3D viewDir) {
		Vect3D c = symbol3D.center;
		if (faces(c.x, c.y, c.z, transparent, viewDir))
			symbol3D.paint(graphics, basicStroke, color);
	}

	/**
	 * Index range ignored, since size is always 1.
	 */
	public void paint(Graphics graphics, int index1, int index2, Color color, BasicStroke basicStroke,
			boolean transparent, Vect3D viewDir) {
		paint(graphics, color, basicStroke, transparent, viewDir);
	}

}

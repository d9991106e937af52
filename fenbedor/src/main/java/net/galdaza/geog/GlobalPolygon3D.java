package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

import net.galdaza.graphics3d.Polygon3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * A 3D polygon that may lie on a globe: drawn only when all its vertices face the viewer.
 */
public class GlobalPolygon3D extends GlobalLine3D {

	public GlobalPolygon3D(float[] x, float[] y, float[] z, Vect3D globeCenter, boolean zEnabled) {
		super(new Polygon3D(x, y, z), globeCenter, zEnabled);
	}

	/** a Polygon3D fill style name; null leaves it */
	public void setFill(String fill) {
		if (fill != null)
			((Polygon3D) line3D).setFill(fill);
	}

	/** a Polygon3D border style name; null leaves it */
	public void setBorder(String border) {
		if (border != null)
			((Polygon3D) line3D).setBorder(border);
	}

	public void paint(Graphics graphics, int index1, int index2, Color color, BasicStroke basicStroke,
			boolean transparent, Vect3D viewDir) {
		for (int i = index1; i <= index2; i++)
			if (!faces(i, transparent, viewDir))
				return;
		Graphics g = stroked(graphics, color, basicStroke);
		line3D.paint(g, index1, index2, color != null ? color : line3D.color);
		g.dispose();
	}

}

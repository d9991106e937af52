package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import net.galdaza.graphics3d.Vect3D;

/**
 * Base of 3D objects that may lie on a globe. When zEnabled, the parts on the far side of the
 * globe (centre globeCenter, null for the world origin) from a viewer looking along viewDir are
 * not drawn, unless painted transparent or without a viewDir.
 */
public abstract class Global3D {

	protected Vect3D globeCenter;
	protected boolean zEnabled;

	public Global3D(Vect3D globeCenter, boolean zEnabled) {
		this.globeCenter = globeCenter;
		this.zEnabled = zEnabled;
	}

	/** number of vertices */
	public abstract int size();

	/** paints the vertices index1 to index2, inclusive */
	public abstract void paint(Graphics graphics, int index1, int index2, Color color, BasicStroke basicStroke,
			boolean transparent, Vect3D viewDir);

	/** true if the world point is drawn: on the side of the globe facing the viewer, or nothing hidden */
	protected boolean faces(double x, double y, double z, boolean transparent, Vect3D viewDir) {
		if (!zEnabled || transparent || viewDir == null)
			return true;
		if (globeCenter != null) {
			x -= globeCenter.x;
			y -= globeCenter.y;
			z -= globeCenter.z;
		}
		return x * viewDir.x + y * viewDir.y + z * viewDir.z <= 0.0;
	}

	/**
	 * Sets the color (if any) on graphics, so text painted after a line has its color, and returns
	 * a copy with the stroke set (if any), to be disposed.
	 */
	protected static Graphics stroked(Graphics graphics, Color color, BasicStroke basicStroke) {
		if (color != null)
			graphics.setColor(color);
		Graphics g = graphics.create();
		if (basicStroke != null && g instanceof Graphics2D)
			((Graphics2D) g).setStroke(basicStroke);
		return g;
	}

}

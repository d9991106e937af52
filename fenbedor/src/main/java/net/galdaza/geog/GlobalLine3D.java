/*
 * Wraps a Line3D and, for a vertex range, draws only the unbroken runs of vertices that face the
 * viewer according to Global3D.faces. Each run is painted through Line3D.paint on a stroked copy
 * of the Graphics.
 */
package net.galdaza.geog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;

import net.galdaza.graphics3d.Line3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * A 3D line that may lie on a globe: only its runs of vertices facing the viewer are drawn.
 */
public class GlobalLine3D extends Global3D {

	protected Line3D line3D;

	public GlobalLine3D(float[] x, float[] y, float[] z, Vect3D globeCenter, boolean zEnabled) {
		this(x, y, z, null, globeCenter, zEnabled);
	}

	public GlobalLine3D(float[] x, float[] y, float[] z, Color color, Vect3D globeCenter, boolean zEnabled) {
		this(new Line3D(x, y, z, color), globeCenter, zEnabled);
	}

	protected GlobalLine3D(Line3D line3D, Vect3D globeCenter, boolean zEnabled) {
		super(globeCenter, zEnabled);
		this.line3D = line3D;
	}

	public int size() {
		return line3D.xData.length;
	}

	protected boolean faces(int i, boolean transparent, Vect3D viewDir) {
		return faces(line3D.xData[i], line3D.yData[i], line3D.zData[i], transparent, viewDir);
	}

	public void paint(Graphics graphics, int index1, int index2, Color color, BasicStroke basicStroke,
			boolean transparent, Vect3D viewDir) {
		Graphics g = stroked(graphics, color, basicStroke);
		int start = -1;
		// Runs one index past index2 so that a run reaching index2 is closed and painted. With
		// vertices 0 to 4 facing as yes, yes, no, yes, no, the run 0–1 is painted and vertex 3 is
		// not.
		for (int i = index1; i <= index2 + 1; i++) {
			if (i <= index2 && faces(i, transparent, viewDir)) {
				if (start < 0)
					start = i;
			} else if (start >= 0) {
				// A run of a single vertex has no segment, so it is skipped.
				if (i - 1 > start)
					line3D.paint(g, start, i - 1, color);
				start = -1;
			}
		}
		// Frees the copy made by stroked; the color set on graphics itself stays.
		g.dispose();
	}

}

package net.galdaza.geog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import net.galdaza.graphics3d.Draw3D;
import net.galdaza.graphics3d.Matrix3D;
import net.galdaza.graphics3d.Vect3D;

/**
 * A 3D grid (NonLinLoc grid header values), drawn as its box and optionally its axes.
 * With a GLOBAL GeogCoords, x and y are degrees of longitude and latitude and z is depth (km);
 * the box is then drawn on the sphere, its edges as arcs. Otherwise x, y, z are km with z down,
 * drawn at world (x, y, -z).
 */
public class Grid3D {

	public int nx, ny, nz;
	public double x0, y0, z0, dx, dy, dz;
	/** extent, to the last node */
	public double xmin, xmax, ymin, ymax, zmin, zmax;
	/** component whose font labels such as map scales use */
	public Component component;
	public GeogCoords geogCoords;
	public Color color = Color.gray;
	/** draw the x, y, z axes through the grid centre */
	public boolean showAxes = false;

	protected static final int NUM_BOX_EDGES = 12;
	protected static final String[] AXIS_NAMES = { "X", "Y", "Z" };
	/** world points of the box edges, then the three axes */
	protected Vect3D[][] edges;
	protected int[][][] screen;
	protected int lastIndex = Integer.MIN_VALUE;

	public Grid3D(Component component, int nx, int ny, int nz, double x0, double y0, double z0,
			double dx, double dy, double dz, GeogCoords geogCoords) {
		this.component = component;
		this.nx = nx;
		this.ny = ny;
		this.nz = nz;
		this.x0 = xmin = x0;
		this.y0 = ymin = y0;
		this.z0 = zmin = z0;
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
		this.geogCoords = geogCoords;
		xmax = x0 + Math.max(nx - 1, 0) * dx;
		ymax = y0 + Math.max(ny - 1, 0) * dy;
		zmax = z0 + Math.max(nz - 1, 0) * dz;

		double[] xs = { xmin, xmax }, ys = { ymin, ymax }, zs = { zmin, zmax };
		double xc = (xmin + xmax) / 2.0, yc = (ymin + ymax) / 2.0, zc = (zmin + zmax) / 2.0;
		edges = new Vect3D[NUM_BOX_EDGES + 3][];
		int n = 0;
		for (int a = 0; a < 2; a++)
			for (int b = 0; b < 2; b++) {
				edges[n++] = edge(xmin, ys[a], zs[b], xmax, ys[a], zs[b]);
				edges[n++] = edge(xs[a], ymin, zs[b], xs[a], ymax, zs[b]);
				edges[n++] = edge(xs[a], ys[b], zmin, xs[a], ys[b], zmax);
			}
		edges[n++] = edge(xmin, yc, zc, xmax, yc, zc);
		edges[n++] = edge(xc, ymin, zc, xc, ymax, zc);
		edges[n++] = edge(xc, yc, zmin, xc, yc, zmax);
		screen = new int[edges.length][][];
		for (int l = 0; l < edges.length; l++)
			screen[l] = new int[edges[l].length][3];
	}

	public boolean isGlobal() {
		return geogCoords != null && geogCoords.isGlobal();
	}

	/** world point of grid point x, y, z */
	public Vect3D toWorld(double x, double y, double z) {
		return isGlobal() ? geogCoords.geog2xyz(y, x, z) : new Vect3D(x, y, -z);
	}

	/** a straight edge, or on the sphere an arc of 32 steps */
	protected Vect3D[] edge(double xa, double ya, double za, double xb, double yb, double zb) {
		int nSteps = isGlobal() ? 32 : 1;
		Vect3D[] pts = new Vect3D[nSteps + 1];
		for (int i = 0; i <= nSteps; i++) {
			double f = (double) i / nSteps;
			pts[i] = toWorld(xa + f * (xb - xa), ya + f * (yb - ya), za + f * (zb - za));
		}
		return pts;
	}

	/** projects the edges to the screen, once for each transformation index */
	public void transform(int index) {
		if (index == lastIndex)
			return;
		for (int l = 0; l < edges.length; l++)
			for (int i = 0; i < edges[l].length; i++)
				Matrix3D.applyPerspTrans(edges[l][i], screen[l][i]);
		lastIndex = index;
	}

	/**
	 * Draws what transform projected. A global grid not drawn transparent hides the parts on the
	 * far side of the globe from a viewer looking along viewDir.
	 */
	public void paint(Graphics g, boolean transparent, Vect3D viewDir) {
		boolean hide = isGlobal() && !transparent && viewDir != null;
		g.setColor(color);
		int nLines = showAxes ? edges.length : NUM_BOX_EDGES;
		for (int l = 0; l < nLines; l++) {
			int[][] s = screen[l];
			for (int i = 1; i < s.length; i++)
				if (!hide || (edges[l][i - 1].dot(viewDir) <= 0.0 && edges[l][i].dot(viewDir) <= 0.0))
					Draw3D.drawLine(g, s[i - 1][0], s[i - 1][1], s[i][0], s[i][1]);
			if (l >= NUM_BOX_EDGES)
				g.drawString(AXIS_NAMES[l - NUM_BOX_EDGES], s[s.length - 1][0] + 3, s[s.length - 1][1] - 3);
		}
	}

}

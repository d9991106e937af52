package net.galdaza.geog;

import java.awt.Component;

/**
 * A grid in km (z down), always drawn as a straight box.
 */
public class Grid3DRectangular extends Grid3D {

	public Grid3DRectangular(Component component, int nx, int ny, int nz, double x0, double y0, double z0,
			double dx, double dy, double dz) {
		super(component, nx, ny, nz, x0, y0, z0, dx, dy, dz, null);
	}

}

package net.galdaza.geog;

import static org.junit.jupiter.api.Assertions.*;

import net.galdaza.graphics3d.Vect3D;

import org.junit.jupiter.api.Test;

class GeogCoordsTest {

	static void assertVect(double x, double y, double z, Vect3D v) {
		assertArrayEquals(new double[] { x, y, z }, new double[] { v.x, v.y, v.z }, 1e-6);
	}

	@Test
	void simpleAndGlobalTransformsRoundTrip() {
		final double d = GeogConstants.DEG2KM;
		// SIMPLE from a header line: y axis 30 degrees clockwise from north, z up
		GeogCoords simple = new GeogCoords("TRANSFORM  SIMPLE latOrig 45.000 longOrig 10.000 rotAngle   30.0");
		assertFalse(simple.isGlobal());
		assertVect(-d * 0.5, d * Math.sqrt(0.75), -5.0, simple.geog2xyz(46.0, 10.0, 5.0));
		assertVect(44.2, 11.3, 12.0, simple.xyz2geog(simple.geog2xyz(44.2, 11.3, 12.0)));
		assertEquals(30.0, simple.getRotationAngle());
		// NonLinLoc writes the rotation as RotCW
		assertEquals(30.0, new GeogCoords("TRANSFORM SIMPLE LatOrig 45.0 LongOrig 10.0 RotCW 30.0").getRotationAngle());
		assertEquals(60.0, simple.geogAng2xyAng(90.0), 1e-9);
		// longitudes across the date line stay near the origin
		assertEquals(2.0 * d, new GeogCoords(GeogCoords.SIMPLE, 0.0, 179.0, 0.0).geog2xyz(0.0, -179.0, 0.0).x, 1e-6);

		// GLOBAL: earth-centred sphere of 6371 km, depth inward; the default transform
		GeogCoords global = new GeogCoords();
		assertTrue(global.isGlobal());
		assertVect(6371.0, 0.0, 0.0, global.geog2xyz(0.0, 0.0, 0.0));
		assertVect(0.0, 6371.0, 0.0, global.geog2xyz(new Vect3D(0.0, 90.0, 0.0)));
		assertVect(0.0, 0.0, 6361.0, global.geog2xyz(90.0, 0.0, 10.0));
		assertVect(-33.5, -70.6, 100.0, global.xyz2geog(global.geog2xyz(-33.5, -70.6, 100.0)));
		assertEquals(90.0, global.geogAng2xyAng(90.0));
	}

}

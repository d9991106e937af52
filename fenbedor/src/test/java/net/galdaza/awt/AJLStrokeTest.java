/*
 * Checks that AJLStroke.createStroke turns a width string and a line type name into a BasicStroke,
 * matching the type name in any case, and that bad input throws with the offending text in the
 * message.
 */
package net.galdaza.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;

import org.junit.jupiter.api.Test;

class AJLStrokeTest {

	@Test
	void lineTypesScaleDashWithWidth() throws Exception {
		// Width 2 with dashed gives the dash array {8, 8}; width 1 with DashDot gives {4, 2, 1,
		// 2}; SOLID has no dash array.
		BasicStroke s = AJLStroke.createStroke("2", "dashed");
		assertEquals(2f, s.getLineWidth());
		assertArrayEquals(new float[] {8, 8}, s.getDashArray());
		assertNull(AJLStroke.createStroke("3", "SOLID").getDashArray());
		assertArrayEquals(new float[] {4, 2, 1, 2}, AJLStroke.createStroke("1", "DashDot").getDashArray());
		// The one-string form takes width and type separated by a comma.
		assertEquals(2.5f, AJLStroke.createStroke("2.5,DASHED").getLineWidth());
	}

	@Test
	void badWidthOrTypeThrowsNamingTheInput() {
		Exception e = assertThrows(Exception.class, () -> AJLStroke.createStroke("x", "WAVY"));
		assertTrue(e.getMessage().contains("WAVY"), e.getMessage());
		e = assertThrows(Exception.class, () -> AJLStroke.createStroke("wide", "SOLID"));
		assertTrue(e.getMessage().contains("wide"), e.getMessage());
		// A negative width or a null type must throw as well.
		assertThrows(Exception.class, () -> AJLStroke.createStroke("-1"));
		assertThrows(Exception.class, () -> AJLStroke.createStroke("1", null));
	}
}

/*
 * Checks the parse message: the kind, the line, then a caret under the token's first match, as for
 * x at index 4 of "set x 5".
 */
package net.galdaza.swing;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JToolManagerExceptionTest {

	@Test
	void caretPointsAtTheErrorToken() {
		assertEquals("ERROR: Parse:\nset x 5\n    ^", new JToolManagerException("Parse", "set x 5", "x").getMessage());
		assertEquals("ERROR: Parse:\nx 5\n^", new JToolManagerException("Parse", "x 5", "x").getMessage());
		assertEquals("ERROR: Parse:\nset x\n    ^", new JToolManagerException("Parse", "set x", "x").getMessage());
		// A token not in the line puts the caret after its end; null drops the caret line.
		assertEquals("ERROR: Parse:\nab\n  ^", new JToolManagerException("Parse", "ab", "z").getMessage());
		assertEquals("ERROR: Parse:\nab", new JToolManagerException("Parse", "ab", null).getMessage());
	}
}

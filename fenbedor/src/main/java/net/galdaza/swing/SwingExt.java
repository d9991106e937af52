package net.galdaza.swing;

import java.awt.Component;
import java.awt.Point;

/**
<p>
    Swing helpers.

**/

public class SwingExt {

/**
 * Places component centred over parent, whose top left corner on screen is parentLocation.
 */
	public static void setLocationToCenter(Component component, Component parent, Point parentLocation) {
		component.setLocation(parentLocation.x + (parent.getWidth() - component.getWidth()) / 2,
			parentLocation.y + (parent.getHeight() - component.getHeight()) / 2);
	}

}

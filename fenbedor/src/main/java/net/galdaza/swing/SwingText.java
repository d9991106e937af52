/*
 * Tooltip texts of the pan, azimuth, rotate and zoom controls; the fields are static but not
 * final, so they can be reassigned.
 */
package net.galdaza.swing;

/**
<p>
    Texts of the swing widgets.

**/

public class SwingText {

	public static String PAN_TIP = "Pan: move the view up, down, left or right";
	public static String AZIMUTH_TIP = "Azimuth: turn the view clockwise or counterclockwise";
	public static String ROTATE_TIP = "Rotate: tilt the view up or down, turn it left or right (arrow keys)";
	public static String ZOOM_TIP = "Zoom: in (+) or out (-)";

}

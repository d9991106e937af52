package net.galdaza.swing;

import java.awt.event.ActionEvent;

/**
<p>
	NavigationActionEvent extended version of ActionEvent with attributes specific to
	map navigation panel events.

**/

public class NavigationActionEvent extends ActionEvent {


	/**
	 * Each constant takes the next counter value in declaration order, so ROTATE_UP is 0 and
	 * ZOOM_OUT is 11. n_init must stay declared first, and reordering the constants changes their
	 * values.
	 */
	private static int n_init = 0;

/** changes in spherical geometry parameters **/	
	/** rotate up */
    public static final int ROTATE_UP = n_init++;
	/** rotate down */
    public static final int ROTATE_DOWN = n_init++;
	/** rotate left */
    public static final int ROTATE_LEFT = n_init++;
	/** rotate right */
    public static final int ROTATE_RIGHT = n_init++;
	/** azimuth clockwise */
    public static final int AZIMUTH_CLOCKWISE = n_init++;
	/** azimuth counterclockwise */
    public static final int AZIMUTH_COUNTERCLOCKWISE = n_init++;

/** changes in map position parameters **/	
	/** pan up on map */
    public static final int PAN_UP = n_init++;
	/** pan down on map */
    public static final int PAN_DOWN = n_init++;
	/** pan left on map */
    public static final int PAN_LEFT = n_init++;
	/** pan right on map */
    public static final int PAN_RIGHT = n_init++;
	/** zoom in on map */
    public static final int ZOOM_IN = n_init++;
	/** zoom out on map */
    public static final int ZOOM_OUT = n_init++;


/**
 * Construct a navigation event.
 */

    public NavigationActionEvent(Object source, int id, String command, int modifiers) {

		// The navigation code travels as the event id.
		super(source, id, command, modifiers);

     }

}

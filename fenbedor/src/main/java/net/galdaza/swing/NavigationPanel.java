package net.galdaza.swing;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
<p>
    NavigationPanel is a panel with navigation buttons,
    designed for geographical and spherical display motions,
    for a 3D perspective display.
    The navigation actions produce NavigationActionEvent objects
    which are caught by the appropriate navigationPerformed method
    in the client. This method has the responsibility of displaying
    a panel and/or redrawing the spherical display in accordance
    with the navigation action.

    <p>
    NavigationPanel has a number of JPolygonButtons for motion
    in a 3D display - rotation up, down, left and right, azimuth
    rotation, pan up, down, left and right, and zoom in and
    zoom out.
    All of the buttons produce NavigationActionEvent objects
    with id values designating the motion appropriate for the button.
    The motion parameter values are not set in the object, they must be
    determined in the client by the method called when the object is created.

**/

public class NavigationPanel extends JPanel implements KeyListener, ActionListener {

// The NavigationListener to receive navigation action events
    protected NavigationListener navigationListener = null;

// Buttons for navigation actions.

    protected JPolygonButton rotateUp, rotateDown, rotateLeft, rotateRight,
        azimuthLeft, azimuthRight,
        panUp, panDown, panLeft, panRight,
        zoomIn, zoomOut;


/**
//    * Constructor for a NavigationPanel object.
//    * Navigation action listeners are added to the scroll buttons.

//    * @param navigationListener This is the listener for navigation action events.
//    * @param keyListener This is the listener for keyboard key events.
**/
    public NavigationPanel(NavigationListener navigationListener, KeyListener keyListener) {

// The NavigationListener for this navigation event source.
	this.navigationListener = navigationListener;

	// The 8 rows of 3 cells are filled row by row in add order. The 24 adds below give the pan
	// cross in rows 1 to 3, azimuth in row 4, the rotate cross in rows 5 to 7 and zoom in row 8.
	// Adding or removing one cell shifts every later one.
	setLayout(new GridLayout(8, 3, 0, 0));

		// Rotate and pan use the same arrow shapes, so only the colours tell the groups apart:
		// yellow for rotate, blue for pan, red for azimuth and green for zoom.
		rotateUp = new JPolygonButton(JPolygonButton.UP_ARROW, this, this, true);
		rotateDown = new JPolygonButton(JPolygonButton.DOWN_ARROW, this, this, true);
		rotateLeft = new JPolygonButton(JPolygonButton.LEFT_ARROW, this, this, true);
		rotateRight = new JPolygonButton(JPolygonButton.RIGHT_ARROW, this, this, true);
// set repeat sleep times	
	rotateUp.setRepeatSleepTimes(100, 20);
	rotateDown.setRepeatSleepTimes(100, 20);
	rotateLeft.setRepeatSleepTimes(100, 20);
	rotateRight.setRepeatSleepTimes(100, 20);
		rotateUp.setPolygonColors(Color.WHITE, Color.WHITE, Color.YELLOW.darker());
		rotateDown.setPolygonColors(Color.WHITE, Color.WHITE, Color.YELLOW.darker());
		rotateLeft.setPolygonColors(Color.WHITE, Color.WHITE, Color.YELLOW.darker());
		rotateRight.setPolygonColors(Color.WHITE, Color.WHITE, Color.YELLOW.darker());

	zoomIn = new JPolygonButton(JPolygonButton.PLUS, this, this, true);
	zoomOut = new JPolygonButton(JPolygonButton.MINUS, this, this, true);
// set repeat sleep times	
	zoomIn.setRepeatSleepTimes(100, 20);
	zoomOut.setRepeatSleepTimes(100, 20);
		zoomIn.setPolygonColors(Color.WHITE, Color.WHITE, Color.GREEN.darker());
		zoomOut.setPolygonColors(Color.WHITE, Color.WHITE, Color.GREEN.darker());

	panUp = new JPolygonButton(JPolygonButton.UP_ARROW, this, this, true);
	panDown = new JPolygonButton(JPolygonButton.DOWN_ARROW, this, this, true);
	panLeft = new JPolygonButton(JPolygonButton.LEFT_ARROW, this, this, true);
	panRight = new JPolygonButton(JPolygonButton.RIGHT_ARROW, this, this, true);
// set repeat sleep times	
	panUp.setRepeatSleepTimes(100, 20);
	panDown.setRepeatSleepTimes(100, 20);
	panLeft.setRepeatSleepTimes(100, 20);
	panRight.setRepeatSleepTimes(100, 20);
		panUp.setPolygonColors(Color.WHITE, Color.WHITE, Color.BLUE);
		panDown.setPolygonColors(Color.WHITE, Color.WHITE, Color.BLUE);
		panLeft.setPolygonColors(Color.WHITE, Color.WHITE, Color.BLUE);
		panRight.setPolygonColors(Color.WHITE, Color.WHITE, Color.BLUE);

	azimuthLeft = new JPolygonButton(JPolygonButton.LEFT_ARROW, this, this, true);
	azimuthRight = new JPolygonButton(JPolygonButton.RIGHT_ARROW, this, this, true);
// set repeat sleep times	
	azimuthLeft.setRepeatSleepTimes(100, 20);
	azimuthRight.setRepeatSleepTimes(100, 20);
		azimuthLeft.setPolygonColors(Color.WHITE, Color.WHITE, Color.RED.darker());
		azimuthRight.setPolygonColors(Color.WHITE, Color.WHITE, Color.RED.darker());

	// Empty panels fill the corners around each arrow cross.
	add(new JPanel());
	add(panUp);
	add(new JPanel());
	add(panLeft);
	// Each group label's background is a darker shade of its buttons' background colour.
	JLabel tempLabel = new JLabel("Pan", JLabel.CENTER);
		tempLabel.setOpaque(true);
			tempLabel.setForeground(Color.WHITE);
			tempLabel.setBackground(Color.BLUE.darker());
		tempLabel.setToolTipText(SwingText.PAN_TIP);
	add(tempLabel);
	add(panRight);
	add(new JPanel());
	add(panDown);
	add(new JPanel());
	add(azimuthLeft);
		tempLabel = new JLabel("Az", JLabel.CENTER);
		tempLabel.setOpaque(true);
			tempLabel.setForeground(Color.WHITE);
			tempLabel.setBackground(Color.RED.darker().darker());
		tempLabel.setToolTipText(SwingText.AZIMUTH_TIP);
	add(tempLabel);
	add(azimuthRight);
	add(new JPanel());
	add(rotateUp);
	add(new JPanel());
	add(rotateLeft);
		tempLabel = new JLabel("Rot", JLabel.CENTER);
		tempLabel.setOpaque(true);
			tempLabel.setForeground(Color.WHITE);
			tempLabel.setBackground(Color.YELLOW.darker().darker());
		tempLabel.setToolTipText(SwingText.ROTATE_TIP);
	add(tempLabel);
	add(rotateRight);
	add(new JPanel());
	add(rotateDown);
	add(new JPanel());
	add(zoomIn);
	tempLabel = new JLabel("Zm", JLabel.CENTER);
		tempLabel.setOpaque(true);
			tempLabel.setForeground(Color.WHITE);
			tempLabel.setBackground(Color.GREEN.darker().darker());
		tempLabel.setToolTipText(SwingText.ZOOM_TIP);
	add(tempLabel);
	add(zoomOut);

	setBorder(new LineBorder(Color.BLACK, 2, true));	

// enable these events
    	enableEvents(AWTEvent.KEY_EVENT_MASK);

// key listeners for arrow keys
    	addKeyListener(this);
    	// This panel and the given listener both receive key events; a null keyListener adds
    	// nothing.
    	addKeyListener(keyListener);

    }



/**
//    * Calls navigationPerformed in the NavigationListener that is assigned to
//	  the particular panel instance as its event listener.
//    * The NavigationActionEvent is constructed using the supplied id
//	  and modifiers, with this
//    * instance of NavigationPanel as the source

//    * @param command The NavigationActionEvent id.
//    * @param modifiers The NavigationActionEvent constructor argument.
**/
    public void fireNavigationActionEvent(int command, int modifiers) {

	// The navigation code becomes the event id and the command string is null, so the id is the
	// only carrier of the action.
	NavigationActionEvent navigationActionEvent =
		new NavigationActionEvent(this, command, null, modifiers);
	// Needs the non-null NavigationListener given to the constructor.
	navigationListener.navigationPerformed(navigationActionEvent);
    }

    int icount = 0;
/**
//    * The actionPerformed method of ActionListener used to pass
//    * NavigationActionEvents to an appropriatly set-up listener which may
//    * then use the event ids to do appropriate navigation actions.

//    * @param e This it the ActionEvent.
**/
        public void actionPerformed(ActionEvent e) {

       // The source is matched against each button in turn, and events from any other source are
       // ignored. Modifiers are passed through unchanged.
       if (e.getSource().equals(rotateLeft))   
                fireNavigationActionEvent(NavigationActionEvent.ROTATE_LEFT, e.getModifiers());

   else if (e.getSource().equals(rotateRight))   
                fireNavigationActionEvent(NavigationActionEvent.ROTATE_RIGHT, e.getModifiers());

   else if (e.getSource().equals(rotateUp))   
                fireNavigationActionEvent(NavigationActionEvent.ROTATE_UP, e.getModifiers());

   else if (e.getSource().equals(rotateDown))   
                fireNavigationActionEvent(NavigationActionEvent.ROTATE_DOWN, e.getModifiers());

   else if (e.getSource().equals(azimuthLeft))   
                fireNavigationActionEvent(NavigationActionEvent.AZIMUTH_CLOCKWISE, e.getModifiers());

   else if (e.getSource().equals(azimuthRight))   
                fireNavigationActionEvent(NavigationActionEvent.AZIMUTH_COUNTERCLOCKWISE, e.getModifiers());

   else if (e.getSource().equals(panLeft))   
                fireNavigationActionEvent(NavigationActionEvent.PAN_LEFT, e.getModifiers());

   else if (e.getSource().equals(panRight))   
                fireNavigationActionEvent(NavigationActionEvent.PAN_RIGHT, e.getModifiers());

   else if (e.getSource().equals(panUp))   
                fireNavigationActionEvent(NavigationActionEvent.PAN_UP, e.getModifiers());

   else if (e.getSource().equals(panDown))   
                fireNavigationActionEvent(NavigationActionEvent.PAN_DOWN, e.getModifiers());

   else if (e.getSource().equals(zoomIn))   
                fireNavigationActionEvent(NavigationActionEvent.ZOOM_IN, e.getModifiers());

   else if (e.getSource().equals(zoomOut))   
                fireNavigationActionEvent(NavigationActionEvent.ZOOM_OUT, e.getModifiers());

    }


/**
 *		Key event handling methods.
**/	
	protected int keyCount = 0;

    	/**
    	 * Nothing fires on press; arrow keys act on release.
    	 */
    	public void keyPressed(KeyEvent e) {
    	} 

/**
 * Key released event handling.
 */
    public void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// Enter is ignored. Arrow keys drive rotation only; panning, azimuth and zoom have no key
		// binding here.
		if (keyCode == KeyEvent.VK_ENTER) {
		}
		else if (keyCode == KeyEvent.VK_LEFT) {
			fireNavigationActionEvent(NavigationActionEvent.ROTATE_LEFT, e.getModifiers());
		}
		else if (keyCode == KeyEvent.VK_RIGHT) {
			fireNavigationActionEvent(NavigationActionEvent.ROTATE_RIGHT, e.getModifiers());
		} 
		else if (keyCode == KeyEvent.VK_UP) {
			fireNavigationActionEvent(NavigationActionEvent.ROTATE_UP, e.getModifiers());
		} 
		else if (keyCode == KeyEvent.VK_DOWN) {
			fireNavigationActionEvent(NavigationActionEvent.ROTATE_DOWN, e.getModifiers());
		} 
		
    }

/**
 * Key typed event handling.
 */
    public void keyTyped(KeyEvent e) {
		
	}



}

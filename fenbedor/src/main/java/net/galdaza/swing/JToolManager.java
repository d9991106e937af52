package net.galdaza.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToolBar;

/**
<p>
    JToolManager is an abstract class that defines the interface that classes
    implementing a user interface (UI) manager, display, or drawing tool must adhere to.
    A number of useful constants and methods are also defined.

**/

public abstract class JToolManager extends MouseAdapter
    implements ActionListener, KeyListener, ItemListener, JCommandLineTool {

// universal constants

        public static final double LARGE_DISPLAY_DOUBLE = 1.e+30;
        public static final double SMALL_DISPLAY_DOUBLE = 1.e-30;

// global variables contained in all inherited instances

// label for use with register button
		public String label = null;
// button, if used
        public AJLJButton button = null;

/**
 * Empty default constructor.
 */
	public JToolManager() {
	}


	/**
	 * Does nothing by default.
	 */
	public void activate() {
	}

/**
 * Set label.
 */
    	public void setLabel(String s) {
		// The label is stored even when there is no button. A button shows it with "..." appended,
		// e.g. "Zoom" becomes "Zoom...".
		label = s;
		if (button != null) {
			button.setLabel(label + "...");
		}
	}

/**
 * Update label.
 */
	public abstract void updateLabel();

/**
 * Initializes AWT components widget states.
 */
	public abstract void setAWTStates();

/**
 * Process popup menu trigger.
 */
        public boolean processPopupTrigger(Component c, int x, int y) {
		// By default no popup is handled and false is returned.
		return (false);
	}

/**
 * Do layout of panel(s) containing AWT components.
 */
        public abstract void layoutComponents(JToolBar toolbar);

/**
 * Update panel(s) containing AWT components.
 */
        public abstract void updateComponents();

/**
 * Do action for a contained AWT component being activated or selected.
 */
        public abstract void actionPerformed(ActionEvent e);

/**
 * Close any resources.
 */
	public void close() {
	}

/**
 * Do action for a contained AWT component item state change.
 */
	public void itemStateChanged(ItemEvent e) {
	}

/**
 * Do action on key press/release/type.
 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Key events are ignored unless a subclass overrides these methods.
	 */
	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}


/**
//  * {@inheritDoc}
**/
    public boolean mouseDraggedDisplay(MouseEvent e) {
        // The display mouse handlers all do nothing and return false unless overridden.
        return (false);
    }


/**
//  * {@inheritDoc}
**/
    public boolean mouseMovedDisplay(MouseEvent e) {
        return (false);
    }

/**
//  * {@inheritDoc}
**/
    public boolean mousePressedDisplay(MouseEvent e) {
        return (false);
    }


/**
//  * {@inheritDoc}
**/
    public boolean mouseReleasedDisplay(MouseEvent e) {
        return (false);
    }

/**
//  * {@inheritDoc}
**/
	public boolean isCommandHandler(String command) {
		// No command is claimed by default, so applyCommand below always throws unless overridden.
		return (false);
	}

/**
//  * {@inheritDoc}
**/
	public void applyCommand(String commandString) throws JToolManagerException {
		// Once the exception adds its prefix, the message reads "ERROR: Not command handler:
		// <command>".
		throw (new JToolManagerException(JToolManagerException.NOT_COMMAND_HANDLER + ": " + commandString));
	}

	/**
 * {@inheritDoc}
 */
    public String getCommandString() {
        // Placeholder for tools that have no command string.
        return ("???");
    }

}

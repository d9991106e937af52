package net.galdaza.swing;

import java.awt.event.MouseEvent;

/**
<p>
    A tool that takes text commands and mouse actions on a display.

**/

public interface JCommandLineTool {

/**
 * Mouse actions on the display; each returns true if the tool used the event.
 */
	public boolean mouseDraggedDisplay(MouseEvent e);

	public boolean mouseMovedDisplay(MouseEvent e);

	public boolean mousePressedDisplay(MouseEvent e);

	public boolean mouseReleasedDisplay(MouseEvent e);

/**
 * True if this tool handles the command.
 */
	public boolean isCommandHandler(String command);

/**
 * Applies a command string.
 */
	public void applyCommand(String commandString) throws JToolManagerException;

/**
 * The command string that gives the tool's present state.
 */
	public String getCommandString();

}

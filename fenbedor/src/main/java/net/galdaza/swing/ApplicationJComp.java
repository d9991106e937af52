package net.galdaza.swing;

/**
<p>
    The interface of an application's main window.

**/

public interface ApplicationJComp {

/**
 * Value of the application parameter name, or null if it is not set.
 */
	public String getParameter(String name);

/**
 * Shows a message to the user.
 */
	public void writeMessage(String message);

/**
 * Builds and shows the window once the parameters are set.
 */
	public void init();

}

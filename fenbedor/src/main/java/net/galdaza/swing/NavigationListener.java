package net.galdaza.swing;

/**
<p>
    Receives the NavigationActionEvents of a NavigationPanel.

**/

public interface NavigationListener {

/**
 * Does the navigation action given by the event id; returns true if it was done.
 */
	public boolean navigationPerformed(NavigationActionEvent e);

}

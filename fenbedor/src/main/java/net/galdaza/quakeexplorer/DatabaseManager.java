package net.galdaza.quakeexplorer;

import javax.swing.JTabbedPane;

/**
 * A kind of database QuakeExplorer can open: builds its trees and its info screen.
 */
public interface DatabaseManager {

	/** Opens the database at the given location; false on error. */
	public boolean openDatabase(String location);

	/** Sets up the frame to fit the trees. */
	public void setupFrame();

	/** Sets the tab titles of the tree tabs. */
	public void updateLabels(JTabbedPane tabbedPane);

	/** Appends the database facts to the info screen text and returns it. */
	public StringBuffer completeDatabaseInfoScreen(StringBuffer sb);

	/** Returns the text shown while the tree data loads. */
	public String getLoadingTreeDataText();

	/** Closes connections and releases resources. */
	public void close();

}

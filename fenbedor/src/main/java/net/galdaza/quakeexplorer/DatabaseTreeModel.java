package net.galdaza.quakeexplorer;

import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model of a database whose nodes are DatabaseMutableTreeNodes loaded as they are expanded.
 */
public abstract class DatabaseTreeModel extends DefaultTreeModel {

	public DatabaseTreeModel(DatabaseMutableTreeNode rootNode) {
		super(rootNode);
	}

	/** Loads the children of an expanded node as needed; returns the node type. */
	public abstract int nodeExpanded(DatabaseMutableTreeNode node) throws DatabaseException;

	/** Returns the name of the root node. */
	public abstract String getRootName();

}

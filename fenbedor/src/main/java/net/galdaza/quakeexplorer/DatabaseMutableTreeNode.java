/*
 * Swing tree node that keeps a database directory path, a node type and a name alongside the
 * label, which is held as its user object. The type is one of four constants numbered in a static
 * block, and createDummy builds a placeholder node.
 */
package net.galdaza.quakeexplorer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node for a database entry, holding its directory path, node type and name.
 *
 */
public class DatabaseMutableTreeNode extends DefaultMutableTreeNode {

	protected String dirPath;
	protected int type;
	protected String name;

	public static final int DUMMY_NODE;
	public static final int ROOT_NODE;
	public static final int NORMAL_NODE;
	public static final int EVENT_NODE;

	// node types
	private static int idnumber = 0;
	static {
		// Numbered in declaration order from the counter: DUMMY 0, ROOT 1, NORMAL 2, EVENT 3.
		DUMMY_NODE = idnumber++;
		ROOT_NODE = idnumber++;
		NORMAL_NODE = idnumber++;
		EVENT_NODE = idnumber++;
	}

	public DatabaseMutableTreeNode(String label, String dirPath, int type, String name) {
        super(label);
        this.dirPath = dirPath;
        this.type = type;
        this.name = name;
    }

	public static DatabaseMutableTreeNode createDummy() {
		return(new DatabaseMutableTreeNode("-", "", DUMMY_NODE, "-"));
	}

	/**
	 * Casts the user object that the constructor set, so it expects a String there.
	 */
	public String getLabel() {
		return( (String) super.getUserObject() );
	}
	
	public String getDirPath() {
		return(dirPath);
	}
	
	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public int getType() {
		return(type);
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return(name);
	}
	
	public void setName(String name) {
		this.name = name;
	}
		
}

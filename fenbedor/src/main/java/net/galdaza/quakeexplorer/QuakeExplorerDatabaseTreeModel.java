package net.galdaza.quakeexplorer;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import net.galdaza.io.GeneralReader;

/**
 * QuakeExplorerDatabaseTreeModel is a DatabaseTreeModel whose
 * nodes are DatabaseMutableTreeNodes built from the lists read
 * from the database directories.
 */

public class QuakeExplorerDatabaseTreeModel extends DatabaseTreeModel {

	protected static final String[] SUFFIX_REJECT = {};
	protected static final String FILE_SEPARATOR = DatabaseConnect.FILE_SEPARATOR;

	/** path to root of database on server */
	protected String databaseRootDir;

	/**
	 * Create new DatabaseTreeModel given a root name.
	 *
	 * @param rootName the name to give the root node.
	 */
	public QuakeExplorerDatabaseTreeModel(String rootName, String newDatabaseRootDir) throws DatabaseException {

		// The root node's path is the database root itself.
		super(new DatabaseMutableTreeNode(
				rootName,
				newDatabaseRootDir,
				DatabaseMutableTreeNode.ROOT_NODE,
				rootName));

		databaseRootDir = newDatabaseRootDir;

		getChildrenFromDirectory(newDatabaseRootDir, SUFFIX_REJECT, (DatabaseMutableTreeNode) getRoot());
	}
	
	/**
	 * Create new DatabaseTreeModel given a root node.
	 *
	 * @param rootNode the root node.
	 */
	public QuakeExplorerDatabaseTreeModel(DatabaseMutableTreeNode rootNode, String newDatabaseRootDir) throws DatabaseException {

		super(rootNode);

		databaseRootDir = newDatabaseRootDir;
		getChildrenFromDirectory(rootNode.dirPath, SUFFIX_REJECT, (DatabaseMutableTreeNode) getRoot());
	}

	/**
	 * Create top level DatabaseTreeModels for database.
	 */
	public static QuakeExplorerDatabaseTreeModel[] createDatabaseTreeModels(String rootName, String newDatabaseRootDir) throws DatabaseException {
					
		QuakeExplorerDatabaseTreeModel baseModel = null;
		DatabaseMutableTreeNode topNode= null;
		
		baseModel = new QuakeExplorerDatabaseTreeModel(rootName, newDatabaseRootDir);
		DatabaseMutableTreeNode baseNode = (DatabaseMutableTreeNode)baseModel.getRoot();					

		// A root without children yields null, not an empty array.
		int nChildren = baseNode.getChildCount();
		if(nChildren <= 0) {
			return(null);
		}
		Vector vector = new Vector();
		int nValid = 0;
		String errorMessages = "";
				
		// A child whose subtree fails is skipped. Errors are printed only when every child fails.
		for(int ntc = 0; ntc < nChildren; ntc++) {
			try {
				topNode = (DatabaseMutableTreeNode) baseNode.getChildAt(ntc);
				vector.add(new QuakeExplorerDatabaseTreeModel(topNode, newDatabaseRootDir));
				nValid++;
			}
			catch(Exception e) {
				errorMessages = errorMessages + e + System.getProperty("line.separator");
			}
		}
		
		if(nValid <= 0) {
			System.err.print(errorMessages);
			throw new DatabaseException("ERROR: Database contains no valid event trees.");								
		}
		
		QuakeExplorerDatabaseTreeModel[] models = new QuakeExplorerDatabaseTreeModel[nValid];
		vector.copyInto(models);
		return(models);
	}

	/**
	 * Return the label of the root node.
	 */
	public synchronized String getRootName() {
		return (((DatabaseMutableTreeNode) getRoot()).getName());
	}

	/**
	 * Parse directory contents and add child nodes to parent node.
	 */
	protected synchronized void getChildrenFromDirectory(
			String dirName, String[] suffixReject, DatabaseMutableTreeNode parent)
			throws DatabaseException {

		String[] results = {};
		int nN, level = -1;
		try {
			results = DatabaseConnect.readList(dirName, suffixReject);
		}
		catch (DatabaseException e) {
			throw e;
		}

		// first entry of the list is the node type
		try {
			// The list's first entry gives the node type for every following entry. Entry n is
			// inserted at child index n-1.
			level = (Integer.valueOf(results[0])).intValue();
		}
		catch (NumberFormatException e) {
			throw new DatabaseException("ERROR: reading node type: " + results[0]);
		}

		int nMax = results.length;

		// then add nodes to parent
		for (int n = 1; n < nMax; n++) {

			String label = results[n];
			// months labeled like: MONTH_01 and are displayed like: 01 (JAN)
			if (label.toUpperCase().startsWith("MONTH_")) {
				// For example "MONTH_03" becomes "03 (MAR)".
				String month = label.substring(6);
				label = month + " (" + getMonth(month) + ")";
			}
			// event location labels starting with LL_ are displayed without their first 7 characters
			else if (label.toUpperCase().startsWith("LL_")) {
				label = label.substring(7);
			}
			
			String path;
			if (level == DatabaseMutableTreeNode.ROOT_NODE) {
				nN = n - 1;
				path = dirName + FILE_SEPARATOR + results[n];
				insertNodeInto(new DatabaseMutableTreeNode(label, path, level, label), parent, nN);
			}
			else if (level == DatabaseMutableTreeNode.NORMAL_NODE) {
				DatabaseMutableTreeNode child;
				nN = n - 1;
				path = dirName + FILE_SEPARATOR + results[n];
				child = new DatabaseMutableTreeNode(label, path, level, label);
				insertNodeInto(child, parent, nN);
				// add a dummy node under the new child
				nN = 0;
				// The placeholder gives the node an expand handle; nodeExpanded replaces it with
				// the real children.
				insertNodeInto(DatabaseMutableTreeNode.createDummy(), child, nN);
			}
			else if (level == DatabaseMutableTreeNode.EVENT_NODE) {
				// event entries hold the event path and a compact hypocenter string separated by "&"
				nN = n - 1;
				// Event entries are relative to the database root, not to dirName. Event nodes use
				// the hypocenter label, never the label built above.
				path = databaseRootDir + FILE_SEPARATOR + results[n];
				String eventInfo = "?";
				String eventPath = "./";

				StringTokenizer tokens = new StringTokenizer(path, "&");
				try {
					eventPath = tokens.nextToken(); // all before first "&"
					eventInfo = tokens.nextToken(); // all after first "&"
				}
				catch (NoSuchElementException e) {
					System.out.println("ERROR: " + "Parsing event info string: " + path);
				}
				
				Hypocenter hypocenterHere = new Hypocenter();
				hypocenterHere.fromCompactString(eventInfo);
				String eventLabel = hypocenterHere.toColumnsString();
				
				insertNodeInto(new DatabaseMutableTreeNode(eventLabel, eventPath, DatabaseMutableTreeNode.EVENT_NODE, "EVENT"), parent, nN);
			} else {
				throw new DatabaseException("ERROR: " + "Unexpected node type: " + level);
			}
		}
	}

	/**
	 * Return an event label string based on the event file's preferred origin
	 */
	protected synchronized String getEventLabel(String eventFilename) {

		String eventLabel = "";

		// retrieve contents of event file
		Reader reader = null;
		try {
			reader = GeneralReader.getBufferedReader(eventFilename);
			LineNumberReader lnr = new LineNumberReader(reader);
			String eventFileLine = lnr.readLine();
			Hypocenter hypocenterHere = new Hypocenter();
			hypocenterHere.fromCompactString(eventFileLine);
			eventLabel = hypocenterHere.toColumnsString();
		}
		catch (IOException e) {
			QuakeExplorer.writeMessage("ERROR: " + "Reading event file:" + eventFilename);
			// On a read error the exception text is returned in place of the label.
			return (e.toString());
		}
		finally {
			try {
				reader.close();
			}
			catch (Exception e) {
			}
			reader = null;
		}

		return (eventLabel);
	}

	/**
	 * Return an event path string given the path to an event link file
	 */
	protected synchronized String getEventLinkPath(String eventLinkFilename) {

		String eventFilename = "";

		// retrieve contents of event link file
		Reader reader = null;
		try {
			reader = GeneralReader.getBufferedReader(eventLinkFilename);
			LineNumberReader lnr = new LineNumberReader(reader);
			eventFilename = lnr.readLine();
		}
		catch (IOException e) {
			QuakeExplorer.writeMessage("ERROR: " + "Reading event link file:" + eventLinkFilename);
			return (e.toString());
		}
		finally {
			try {
				reader.close();
			}
			catch (Exception e) {
			}
			reader = null;
		}

		// The link file's first line is a path relative to the database root.
		return (databaseRootDir + FILE_SEPARATOR + eventFilename);
	}

	/**
	 * tree node expanded, add new children as needed
	 */
	public synchronized int nodeExpanded(DatabaseMutableTreeNode node) throws DatabaseException {

		int level = node.getType();

		if (level == DatabaseMutableTreeNode.NORMAL_NODE) {
			DatabaseMutableTreeNode dummy = null;
			try {
				dummy = (DatabaseMutableTreeNode) node.getFirstChild();
				// A non-dummy first child means the children were already loaded, so they are not
				// read again.
				if (dummy.getType() != DatabaseMutableTreeNode.DUMMY_NODE) {
					// children already loaded
					return (level);
				}
				// first expansion: replace dummy node with real children
				removeNodeFromParent(dummy);
			}
			catch (NoSuchElementException e) {
				QuakeExplorer.writeMessage("ERROR: " + "While removing DUMMY node: " + dummy);
			}
			// Also reached when the node has no children at all.
			getChildrenFromDirectory(node.dirPath, SUFFIX_REJECT, node);
		}

		return (level);
	}

	public static String monthNames[] = {
			"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
			"JUL", "AUG", "SEP", "OCT", "NOV", "DEC", "???" };

	/**
	 * Converts month number string to month name
	 */
	public static String getMonth(String monthNumber) {

		int nameIndex;
		try {
			// Month numbers are 1-based. Unparsable or out-of-range values map to the final "???"
			// entry, for example "0" or "14".
			nameIndex = (Integer.valueOf(monthNumber)).intValue() - 1;
		}
		catch (NumberFormatException e) {
			nameIndex = monthNames.length;
		}
		if (nameIndex < 0 || nameIndex >= monthNames.length) {
			nameIndex = monthNames.length - 1;
		}
		return (monthNames[nameIndex]);
	}
}

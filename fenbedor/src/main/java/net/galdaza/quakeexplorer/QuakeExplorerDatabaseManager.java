package net.galdaza.quakeexplorer;

import javax.swing.JTabbedPane;

import net.galdaza.io.GeneralClassLoader;
import net.galdaza.io.GeneralReader;
import net.galdaza.util.ApplicationProperties;

/**
 * Title: QuakeExplorerDatabaseManager
 */

public class QuakeExplorerDatabaseManager implements DatabaseManager {

	/**
	 * Looked up under the database root, first as "dbinfo", then as ".dbinfo".
	 */
	protected static final String dbPropertyFileName = "dbinfo";

	public static final String TIME_TITLE = "time";
	public static final String MAG_TITLE = "mag";
	public static final String LATLON_TITLE = "lat-lon";
	public static final String DEPTH_TITLE = "depth";

	protected QuakeExplorer quakeExplorer = null;
	protected String dbPropertyFileURLString;
	protected ApplicationProperties databaseProperties = null;

	protected QuakeExplorerDatabaseTreeModel eventTreeModel[];
	protected DatabaseUpdateMonitor databaseUpdateMonitor = null;

	/**
	 * Constructs a QuakeExplorerDatabaseManager
	 */

	public QuakeExplorerDatabaseManager(QuakeExplorer quakeExplorer) {

		this.quakeExplorer = quakeExplorer;
	}

	/**
	 * Opens the specified QuakeExplorer database; sets internals of QuakeExplorer
	 * using database contents, creates JTree, etc.
	 * 
	 * @param rootDir the root directory of the database.
	 */
	public boolean openDatabase(String rootDir) {

		// first load database property file
		databaseProperties = new ApplicationProperties();
		// Whichever name loads is left in dbPropertyFileURLString, and the update monitor below
		// watches that file.
		dbPropertyFileURLString = rootDir + "/" + dbPropertyFileName;
		boolean gotDBPropertiesFile = databaseProperties.loadURLFile(dbPropertyFileURLString);
		if (!gotDBPropertiesFile) {
			dbPropertyFileURLString = rootDir + "/." + dbPropertyFileName;
			gotDBPropertiesFile = databaseProperties.loadURLFile(dbPropertyFileURLString);
			if (!gotDBPropertiesFile) {
				QuakeExplorer.writeMessage(
						"ERROR: " + "File does not exist, or is not accessible: .dbinfo or " + dbPropertyFileName
								+ " at " + rootDir);
				return (false);
			}
		}

		// next load database shared properties file
		ApplicationProperties properties = new ApplicationProperties();
		// The shared defaults file is optional. When neither name loads, loadPropertiesLocal still
		// runs, with an empty property set.
		String fileNameURLString = rootDir + "/" + "qedefaults";
		boolean gotDatabaseDefaultProperties = properties.loadURLFile(fileNameURLString);
		if (!gotDatabaseDefaultProperties) {
			fileNameURLString = rootDir + "/." + "qedefaults";
			gotDatabaseDefaultProperties = properties.loadURLFile(fileNameURLString);
		}
		if (!gotDatabaseDefaultProperties)
			System.err
					.println("INFO: " + "Cannot load a properties file named .qedefaults or qedefaults at " + rootDir);
		quakeExplorer.loadPropertiesLocal(properties, false);

		// set up database connection
		String databaseConnectClassName = databaseProperties.getProperty("database.connect.class");
		// Older key name, read only when "database.connect.class" is absent.
		if (databaseConnectClassName == null)
			databaseConnectClassName = databaseProperties
					.getProperty("database.connectclass");
		try {
			System.out.println("databaseConnectClassName, newDatabaseRootDir : " + databaseConnectClassName + ", "
					+ rootDir);
			
			// The connect class is loaded from the database root, so each database can supply its
			// own. Any failure aborts the open before tree models are built.
			DatabaseConnect.setConnectObject((DatabaseConnect) GeneralClassLoader
				.loadClassFromPath(databaseConnectClassName, rootDir));
		}
		catch (Exception e) {
			QuakeExplorer.writeMessage("ERROR: " + "loading database connection class: " + e);
			e.printStackTrace();
			return (false);
		}

		// create databaseTreeModel
		try {
			eventTreeModel = QuakeExplorerDatabaseTreeModel
								.createDatabaseTreeModels("base", rootDir);
		}
		catch (DatabaseException e) {
			String errorMessage = "ERROR: Database does not exist, is corrupted, or is not accessible: "
					+ rootDir;
			QuakeExplorer.writeMessage(errorMessage);
			e.printStackTrace();
			quakeExplorer.displayToInfoScreen("<P><FONT SIZE=\"+1\"><BR>" + errorMessage + "</FONT></P>"
					+ "<P>(Error message: " + e.getMessage() + ")" + "</P>");
			return (false);
		}

		// create JTree
		QuakeExplorer.applicationProperties = properties;
		quakeExplorer.createDatabaseTree(eventTreeModel, true);

		// start periodic database update monitor
		double interval = 30.0;
		try {
			// One monitor is kept across opens and is reset to the new database file. close()
			// clears it, so the next open creates and starts a new one.
			if (databaseUpdateMonitor == null) {
				databaseUpdateMonitor = new DatabaseUpdateMonitor(quakeExplorer, dbPropertyFileURLString, interval);
				databaseUpdateMonitor.start();
			} else {
				databaseUpdateMonitor.reset(quakeExplorer, dbPropertyFileURLString, interval);
			}
		}
		catch (Exception e) {
			System.err.println("ERROR: starting database update monitor: " + e);
		}

		return (true);
	}

	/**
	 * Setup frame to fit JTree needs
	 */
	public void setupFrame() {
	}

	/**
	 * DatabaseManager interface implementation
	 * 
	 * Set tab labels using the root names of the event tree models.
	 */
	public void updateLabels(JTabbedPane tabbedPane) {

		if (tabbedPane == null) {
			// no tabbed pane yet, so nothing to label
			return;
		}

		// Tab i is assumed to show eventTreeModel[i], in the same order.
		for (int i = 0; i < eventTreeModel.length; i++) {
			tabbedPane.setTitleAt(i, getTabTitle(eventTreeModel[i].getRootName()));
		}
	}

	/**
	 * Returns the tab title for a tree root name.
	 */
	protected String getTabTitle(String rootName) {
		String title = null;

		if (rootName.equals(TIME_TITLE)) {
			title = QuakeExplorerText.TIME_TAB_TITLE;
		} else if (rootName.equals(MAG_TITLE)) {
			title = QuakeExplorerText.MAG_TAB_TITLE;
		} else if (rootName.equals(LATLON_TITLE)) {
			title = QuakeExplorerText.LATLON_TAB_TITLE;
		} else if (rootName.equals(DEPTH_TITLE)) {
			title = QuakeExplorerText.DEPTH_TAB_TITLE;
		} else {
			// Root names other than the four known ones are used as the title unchanged.
			title = rootName;
		}

		return (title);
	}

	/**
	 * DatabaseManager interface implementation.
	 *
	 * Get the application specific default info screen text for initial display.
	 * Information about the active database is added to the passed StringBuffer, which is returned.
	 */
	public StringBuffer completeDatabaseInfoScreen(StringBuffer sb) {

		// general database info
		String version = databaseProperties.getProperty("database.version");
		sb.append("<P>Active Database: QE version: " + version
				+ ", name: " + databaseProperties.getProperty("database.name")
				+ ", number&nbsp;events: " + databaseProperties.getProperty("database.numevents")
				+ ", created: " + databaseProperties.getProperty("database.creator.timestamp")
				+ "");

		// A missing version also triggers the warning.
		if (version == null || !version.equals(DatabaseConnect.DATABASE_VERSION)) {
			sb.append("<P>"
					+ "WARNING: This program supports database version:"
					+ DatabaseConnect.DATABASE_VERSION
					+ " which is different from the version of the database being read. "
					+ " Some functionality may be unavailable or incorrect. ");
		}

		// add contents of HTML layout file
		sb.append("<HR>");
		String databaseQEHTMLContentsURLString = quakeExplorer.getDatabaseRootDir() + "/"
				+ "qe.html";
		
		// A missing or unreadable qe.html is reported inside the page instead of failing the info
		// screen.
		try {
			sb.append(GeneralReader.getURLContents(databaseQEHTMLContentsURLString));
		}
		catch (Exception e) {
			sb.append("<P><FONT SIZE=\"+1\">WARNING: Cannot load page: " + databaseQEHTMLContentsURLString + "</FONT></P>"
					+ "<P>(Error message: " + e + ")" + "</P>");
			QuakeExplorer.writeMessage("WARNING: " + e);
		}

		return (sb);
	}

	/**
	 * Return the text to display as a place holder while the tree data is being loaded.
	 */
	public String getLoadingTreeDataText() {
		return (QuakeExplorerText.LOADING_TREE_DATA);
	}

	/**
	 * Close any open connections to the database and release any other resources.
	 */
	public void close() {
		if (databaseUpdateMonitor != null) {
			databaseUpdateMonitor.stopRunning();
			databaseUpdateMonitor = null;
		}
	}
}

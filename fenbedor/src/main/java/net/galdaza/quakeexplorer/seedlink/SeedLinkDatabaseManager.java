package net.galdaza.quakeexplorer.seedlink;

import javax.swing.JTabbedPane;

import net.galdaza.quakeexplorer.DatabaseException;
import net.galdaza.quakeexplorer.DatabaseManager;
import net.galdaza.quakeexplorer.QuakeExplorer;
import net.galdaza.quakeexplorer.QuakeExplorerText;
import net.galdaza.util.ApplicationProperties;

import nl.knmi.orfeus.seedlink.XMLParser;

import org.dom4j.Document;
import org.dom4j.DocumentException;

/**
 * Serves SeedLink INFO levels as XML Documents. Each level is fetched on first request and cached
 * for the lifetime of the manager.
 */
public class SeedLinkDatabaseManager implements DatabaseManager {

	////////////////////////////////////////////////////////////////////////////
	// INFORMATION
	public final static String[] INFO_NAMES = new String[]{"ID", "CAPABILITIES", "STATIONS", "STREAMS", "GAPS", "CONNECTIONS"};

	/**
	 * Indexes match INFO_NAMES, and null means that level has not been fetched.
	 */
	protected Document[] infoDocuments = new Document[INFO_NAMES.length];

	protected QuakeExplorer quakeExplorer = null;

	protected long timeout;

	protected QESeedLinkClient slclient = null;

	protected String dbPropertyFileURLString;

	// application preference properties
	/** the application preference properties */
	protected ApplicationProperties databaseProperties = null;
	protected SeedLinkDatabaseTreeModel[] infoTreeModel;

	public SeedLinkDatabaseManager(QuakeExplorer quakeExplorer, long timeout) {
		this.quakeExplorer = quakeExplorer;
		this.timeout = timeout;

		for (int i = 0; i < infoDocuments.length; i++) {
			infoDocuments[i] = null;
		}

	}

	/**
	 * Method called by {@link QuakeExplorer} Start QESeedLinkClient Create Document
	 * and Tree for possible info levels
	 * 
	 * @param dbServerAddressStr the address of the SeedLink database
	 */
	public boolean openDatabase(String dbServerAddressStr) {

		slclient = new QESeedLinkClient(dbServerAddressStr, timeout);

		// create empty application property set: application makes a copy of property
		// set for user changes
		databaseProperties = new ApplicationProperties();

		// get the application properties
		ApplicationProperties props = new ApplicationProperties();
		// The loaded properties become applicationProperties only after the tree models are built.
		// A failure leaves the previous properties in place.
		quakeExplorer.loadPropertiesLocal(props, false);

		// create the database tree model
		try {
			infoTreeModel = SeedLinkDatabaseTreeModel.createDatabaseTreeModels(this, "seedlink", dbServerAddressStr);

		} catch (DatabaseException e) {
			String msg = "ERROR: Database does not exist, is corrupted, or is not accessible: " + dbServerAddressStr;
			QuakeExplorer.writeMessage(msg);
			e.printStackTrace();
			// setup info screen
			quakeExplorer.displayToInfoScreen(
					"<P><FONT SIZE=\"+1\"><BR>" + msg + "</FONT></P>" + "<P>(Error message: " + e.getMessage() + ")" + "</P>");
			return (false);
		}

		// store new user changes in application properties
		QuakeExplorer.applicationProperties = props;

		// setup the database tree root panel
		quakeExplorer.createDatabaseTree(infoTreeModel, false);

		return (true);
	}

	/**
	 * Method called by {@link QuakeExplorer}; nothing to set up for SeedLink
	 */
	public void setupFrame() {

	}

	/**
	 * Updates or changes the labels on Tabs containing trees
	 */
	public void updateLabels(JTabbedPane dbTabPane) {
		if (dbTabPane == null) {
			return;
		}
		// Tab i must correspond to infoTreeModel[i], which is set only by openDatabase.
		for (int i = 0; i < infoTreeModel.length; i++) {
			dbTabPane.setTitleAt(i, getTabTitle(infoTreeModel[i].getRootName()));
		}
		return;
	}

	protected String getTabTitle(String infoName) {
		return (infoName);
	}

	public StringBuffer completeDatabaseInfoScreen(StringBuffer stringBuffer) {

		// get database info
		String infoXMLString = "????";

		try {
			// This may contact the server and block. On failure, the exception text is shown in
			// place of the info.
			infoXMLString = XMLParser.documentToString(this.getInfoDocument(INFO_NAMES[0]));
		} catch (Exception e) {
			System.out.println(e);
			infoXMLString = e.toString();
		}
		// Markup is escaped and newlines become ", " so the XML shows as text on one line of the HTML info screen.
		infoXMLString = infoXMLString.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\n", ", ");

		stringBuffer.append("<P>Active Database: " + "SeedLink Server: " + INFO_NAMES[0] + ": " + infoXMLString);
		stringBuffer.append("<HR>");

		stringBuffer.append("<P>");
		stringBuffer.append("<FONT FACE='Arial, Helvetica' COLOR='#3333AA'>");
		stringBuffer.append("<CENTER><B>");
		stringBuffer.append("<FONT SIZE='+1'>");
		stringBuffer.append("SeedLink is a part of the SeisComP package<BR>");
		stringBuffer.append("</FONT>");
		stringBuffer.append("<FONT SIZE='+0'>");
		stringBuffer.append("for more information see:<BR>");
		stringBuffer.append("<a href=http://www.gfz-potsdam.de/geofon/seiscomp/welcome.html>GEOFON - What is" + "SeisComP?</a>");
		stringBuffer.append(" - <a href=http://www.orfeus-eu.org/meredian/seiscomp.htm>EC-project MEREDIAN - " + "SeisComP/SeedLink Development</a>");
		stringBuffer.append(" - <a href=http://www.monitor-docs.example/seedlink/>SeisGram2K SeedLink Monitor - QuickStart</a>");
		stringBuffer.append("</FONT>");
		stringBuffer.append("</B></CENTER>");
		stringBuffer.append("</FONT>");

		return (stringBuffer);
	}

	/**
	 * infoLevel must equal one of INFO_NAMES exactly, or a DatabaseException is thrown. Cached
	 * documents are returned without contacting the server. A failed fetch is not cached, so it is
	 * retried on the next call.
	 */
	public Document getInfoDocument(String infoLevel) throws DatabaseException, DocumentException {
		// look for Document in memory
		int idoc;
		for (idoc = 0; idoc < INFO_NAMES.length; idoc++) {
			if (infoLevel.equals(INFO_NAMES[idoc])) {
				break;
			}
		}
		if (idoc >= INFO_NAMES.length) {
			throw new DatabaseException("ERROR: Invalid INFO level: " + infoLevel);
		} else {
			if (infoDocuments[idoc] != null) {
				return infoDocuments[idoc];
			}
		}

		// use SLClient to get the INFO from the SeedLink server and parse to a Document
		String infoString = slclient.getInfo(infoLevel);
		if (infoString == null) {
			throw new DatabaseException("ERROR: Invalid INFO response");
		}
		Document infoDocument = XMLParser.parse(infoString);
		infoDocuments[idoc] = infoDocument;

		return infoDocument;
	}

	public String getLoadingTreeDataText() {
		return QuakeExplorerText.LOADING_SEEDLINK_INFO;
	}

	/**
	 * 
	 * Closes/disconnects the database
	 * 
	 */
	public void close() {
		// not necessary or used
	}

}

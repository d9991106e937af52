package net.galdaza.quakeexplorer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import net.galdaza.io.GeneralReader;
import net.galdaza.quakeexplorer.seedlink.SeedLinkDatabaseManager;
import net.galdaza.quakeexplorer.seedlink.SeedLinkDatabaseTableModel;
import net.galdaza.swing.JTextFrame;
import net.galdaza.util.ApplicationProperties;

/**
 * QuakeExplorer: browser for seismic event and trace databases.
 *
 * java net.galdaza.quakeexplorer.QuakeExplorer [database] [-name=value ...]; the database is a
 * folder or URL, or seedlink://host:port for a SeedLink server.
 */
public class QuakeExplorer extends JFrame implements ActionListener, TreeWillExpandListener {

	/** local properties file: in the working directory, else "." + name in the home directory */
	protected static final String PROPERTY_FILE_NAME = "qedefaults";
	protected static final String SEEDLINK_PREFIX = "seedlink://";

	/** program parameters */
	public static ApplicationProperties applicationProperties = null;

	/** the last message written, and the window line showing it */
	protected static String lastMessage = "";
	protected static JLabel messageLine = null;

	/** Returns the value of the named parameter, or null if not set. */
	public static String getParameter(String name) {
		return (applicationProperties == null ? null : applicationProperties.getProperty(name));
	}

	/** True for a parameter value starting with Y or T, false for N or F, else defaultValue. */
	public static boolean evaluateTrueFalseParameter(String name, boolean defaultValue) {
		String value = getParameter(name);
		if (value != null && value.trim().length() > 0) {
			char c = Character.toUpperCase(value.trim().charAt(0));
			if (c == 'Y' || c == 'T') {
				return (true);
			}
			if (c == 'N' || c == 'F') {
				return (false);
			}
		}
		return (defaultValue);
	}

	public static void writeMessage(String message) {
		System.out.println(message);
		lastMessage = message;
		if (messageLine != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					messageLine.setText(message);
				}
			});
		}
	}

	/** the -name=value words of the command line */
	protected ApplicationProperties commandLineProperties = new ApplicationProperties();
	protected DatabaseManager databaseManager = null;
	/** the database as given to openDatabase, and as passed to its manager */
	protected String databaseLocation = null;
	protected String databaseRootDir = null;
	protected final Object openLock = new Object();
	/** the HTML last sent to the info screen */
	protected String infoScreenText = null;

	protected JTabbedPane treeTabbedPane = new JTabbedPane();
	protected JTabbedPane viewTabbedPane = new JTabbedPane();
	protected JTree trees[] = new JTree[0];
	protected JEditorPane infoScreen = new JEditorPane("text/html", "");
	protected JTable traceTable = new JTable();
	protected DatabaseTableModel tableModel = null;
	protected JCheckBox compBox[] = new JCheckBox[DatabaseTableModel.NUMBER_OF_COMPONENTS];
	protected JMenuItem openFileItem, openURLItem, reloadItem, exitItem, helpItem, aboutItem;
	protected JButton traceTableButton, viewTracesButton, downloadButton;

	public static void main(String argv[]) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new QuakeExplorer(argv).setVisible(true);
			}
		});
	}

	/** Builds the window from the command line words and opens the database named there. */
	public QuakeExplorer(String argv[]) {

		String location = null;
		for (int i = 0; i < argv.length; i++) {
			int ieq = argv[i].indexOf('=');
			if (!argv[i].startsWith("-")) {
				location = argv[i];
			} else {
				commandLineProperties.setProperty(argv[i].substring(1, ieq < 0 ? argv[i].length() : ieq),
						ieq < 0 ? "" : argv[i].substring(ieq + 1));
			}
		}
		applicationProperties = new ApplicationProperties();
		loadPropertiesLocal(applicationProperties, true);
		QuakeExplorerText.setLocale(getParameter("locale"));

		setTitle(QuakeExplorerText.QUAKEEXPLORER);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu(QuakeExplorerText.FILE);
		openFileItem = add(menu, new JMenuItem(QuakeExplorerText.OPEN_FILE), QuakeExplorerText.OPEN_FILE_TOOLTIP);
		openURLItem = add(menu, new JMenuItem(QuakeExplorerText.OPEN_URL), QuakeExplorerText.OPEN_URL_TOOLTIP);
		reloadItem = add(menu, new JMenuItem(QuakeExplorerText.RELOAD), QuakeExplorerText.RELOAD_TOOLTIP);
		exitItem = add(menu, new JMenuItem(QuakeExplorerText.EXIT), QuakeExplorerText.EXIT_TOOLTIP);
		menuBar.add(menu);
		menu = new JMenu(QuakeExplorerText.HELP);
		helpItem = add(menu, new JMenuItem(QuakeExplorerText.HELP), QuakeExplorerText.HELP_TITLE);
		aboutItem = add(menu, new JMenuItem(QuakeExplorerText.ABOUT), QuakeExplorerText.ABOUT_TOOLTIP);
		menuBar.add(menu);
		setJMenuBar(menuBar);

		JToolBar toolBar = new JToolBar();
		traceTableButton = add(toolBar, new JButton(QuakeExplorerText.LOAD_TRACE_TABLE), QuakeExplorerText.LOAD_TRACE_TABLE_TOOLTIP);
		viewTracesButton = add(toolBar, new JButton(QuakeExplorerText.VIEW_TRACES), QuakeExplorerText.LAUNCH_SEISGRAM);
		downloadButton = add(toolBar, new JButton(QuakeExplorerText.DOWNLOAD_TRACES), QuakeExplorerText.DOWNLOAD_SELECTED_TRACES);
		// components of the traces to view or download
		for (int c = 0; c < compBox.length; c++) {
			compBox[c] = add(toolBar, new JCheckBox(DatabaseTableModel.COLUMN_NAMES[c], true), null);
		}

		infoScreen.setEditable(false);
		viewTabbedPane.addTab(QuakeExplorerText.DATABASE_INFO, null, new JScrollPane(infoScreen), QuakeExplorerText.DBINFO_TOOLTIP);
		viewTabbedPane.addTab(QuakeExplorerText.TRACE_TABLE, null, new JScrollPane(traceTable), QuakeExplorerText.LOAD_TRACE_TABLE_TOOLTIP);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeTabbedPane, viewTabbedPane);
		splitPane.setDividerLocation(440);
		messageLine = new JLabel(" ");
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(messageLine, BorderLayout.SOUTH);
		setSize(1100, 700);

		if (location != null) {
			openDatabase(location);
		} else {
			displayToInfoScreen("<H2>" + QuakeExplorerText.QUAKEEXPLORER + "</H2><P>" + QuakeExplorerText.FILE + ": "
					+ QuakeExplorerText.OPEN_FILE + ", " + QuakeExplorerText.OPEN_URL + "</P>");
		}
	}

	protected <T extends AbstractButton> T add(JComponent parent, T button, String toolTip) {
		button.setToolTipText(toolTip);
		button.addActionListener(this);
		parent.add(button);
		return (button);
	}

	/**
	 * Loads into properties the local properties file, then the command line parameters;
	 * reportMissing tells when there is no local file.
	 */
	public void loadPropertiesLocal(ApplicationProperties properties, boolean reportMissing) {
		if (!properties.loadFile(PROPERTY_FILE_NAME) && reportMissing) {
			System.out.println("INFO: Cannot find a properties file named ." + PROPERTY_FILE_NAME + " or " + PROPERTY_FILE_NAME);
		}
		properties.putAll(commandLineProperties);
	}

	/** Returns the database location passed to the database manager. */
	public String getDatabaseRootDir() {
		return (databaseRootDir);
	}

	/** Opens a database folder or URL, or seedlink://host:port, in a separate thread. */
	public void openDatabase(String location) {
		if (!location.equals(databaseLocation)) {
			// another database: its trace table starts empty
			tableModel = null;
			traceTable.setRowSorter(null);
			traceTable.setModel(new DefaultTableModel());
		}
		databaseLocation = location;
		new Thread() {
			public void run() {
				openDatabaseNow(location);
			}
		}.start();
	}

	/** Opens the active database again; the trees show what it holds now. */
	public void reloadDatabase() {
		if (databaseLocation != null) {
			openDatabase(databaseLocation);
		}
	}

	protected void openDatabaseNow(String location) {
		synchronized (openLock) {
			boolean seedLink = location.startsWith(SEEDLINK_PREFIX);
			// a file database manager is kept across opens, as it keeps its update monitor
			if (seedLink || !(databaseManager instanceof QuakeExplorerDatabaseManager)) {
				if (databaseManager != null) {
					databaseManager.close();
				}
				databaseManager = seedLink
						? new SeedLinkDatabaseManager(this, (long) (1000. * Double.parseDouble(getParameter("seedlink.timeout") == null ? "30" : getParameter("seedlink.timeout"))))
						: new QuakeExplorerDatabaseManager(this);
			}
			databaseRootDir = seedLink ? location.substring(SEEDLINK_PREFIX.length()) : location;
			String loading = databaseManager.getLoadingTreeDataText();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setTitle(QuakeExplorerText.QUAKEEXPLORER + " - " + location);
					treeTabbedPane.removeAll();
					treeTabbedPane.addTab(loading, new JLabel(loading));
				}
			});
			infoScreenText = null;
			if (databaseManager.openDatabase(databaseRootDir)) {
				databaseManager.setupFrame();
				displayToInfoScreen(QuakeExplorerText.READING_INITIAL_PAGE);
				displayToInfoScreen(databaseManager.completeDatabaseInfoScreen(
						new StringBuffer("<H2>" + QuakeExplorerText.QUAKEEXPLORER + ": " + location + "</H2>")).toString());
			} else {
				databaseManager.close();
				databaseManager = null;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						treeTabbedPane.removeAll();
					}
				});
				// the manager shows its own error page for a damaged database, not for a missing one
				if (infoScreenText == null) {
					displayToInfoScreen("<P><FONT SIZE=\"+1\"><BR>ERROR: Cannot open database: " + location + "</FONT></P>"
							+ "<P>(Error message: " + lastMessage + ")</P>");
				}
			}
		}
	}

	/** Shows each tree model in its tab; the root is shown expanded if expandRoot. */
	public void createDatabaseTree(DatabaseTreeModel models[], boolean expandRoot) {
		DatabaseManager manager = databaseManager;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				treeTabbedPane.removeAll();
				trees = new JTree[models == null ? 0 : models.length];
				for (int i = 0; i < trees.length; i++) {
					trees[i] = new JTree(models[i]);
					// event labels are in columns
					trees[i].setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
					trees[i].addTreeWillExpandListener(QuakeExplorer.this);
					// a JTree starts with its root expanded
					if (!expandRoot) {
						trees[i].collapseRow(0);
					}
					treeTabbedPane.addTab(models[i].getRootName(), new JScrollPane(trees[i]));
				}
				if (trees.length > 0) {
					manager.updateLabels(treeTabbedPane);
				}
			}
		});
	}

	/** Shows the HTML text on the info screen. */
	public void displayToInfoScreen(String text) {
		infoScreenText = text;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				infoScreen.setText("<HTML><BODY>" + text + "</BODY></HTML>");
				infoScreen.setCaretPosition(0);
			}
		});
	}

	/** Loads the children of a node as it is expanded. */
	public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
		try {
			((DatabaseTreeModel) ((JTree) e.getSource()).getModel())
					.nodeExpanded((DatabaseMutableTreeNode) e.getPath().getLastPathComponent());
		}
		catch (DatabaseException ex) {
			writeMessage("ERROR: " + ex.getMessage());
			throw new ExpandVetoException(e);
		}
	}

	public void treeWillCollapse(TreeExpansionEvent e) {
	}

	/** Loads the trace table of the events selected in the shown tree, in a separate thread. */
	protected void loadTraceTable() {
		int tab = treeTabbedPane.getSelectedIndex();
		TreePath paths[] = tab < 0 || tab >= trees.length ? null : trees[tab].getSelectionPaths();
		DatabaseManager manager = databaseManager;
		if (paths == null) {
			return;
		}
		writeMessage(QuakeExplorerText.LOADING_TRACE_TABLE);
		new Thread() {
			public void run() {
				try {
					DatabaseTableModel model = manager instanceof SeedLinkDatabaseManager
							? new SeedLinkDatabaseTableModel(paths, (SeedLinkDatabaseManager) manager)
							: new QuakeExplorerDatabaseTableModel(paths);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setTableModel(model);
						}
					});
				}
				catch (DatabaseException e) {
					writeMessage("ERROR: " + e.getMessage());
				}
			}
		}.start();
	}

	/** Shows the table, sortable on its sortable columns and sorted on its initial sort column. */
	protected void setTableModel(DatabaseTableModel model) {
		for (int c = 0; c < compBox.length; c++) {
			model.setCompIsSelected(c, compBox[c].isSelected());
		}
		tableModel = model;
		traceTable.setModel(model);
		TableRowSorter sorter = new TableRowSorter(model);
		List sortable = Arrays.asList(model.getSortableTableColumnNames());
		for (int c = 0; c < model.getColumnCount(); c++) {
			sorter.setSortable(c, sortable.contains(model.getColumnName(c)));
		}
		sorter.setSortKeys(Arrays.asList(new RowSorter.SortKey(model.getInitialSortColumn(), SortOrder.ASCENDING)));
		traceTable.setRowSorter(sorter);
		viewTabbedPane.setSelectedIndex(1);
		writeMessage(QuakeExplorerText.TRACE_TABLE + ": " + model.getRowCount());
	}

	/** Model indexes of the selected table rows. */
	protected int[] getSelectedRows() {
		int rows[] = traceTable.getSelectedRows();
		for (int r = 0; r < rows.length; r++) {
			rows[r] = traceTable.convertRowIndexToModel(rows[r]);
		}
		return (rows);
	}

	/** Runs the trace viewer command (parameter tracetable.viewer) on the selected rows. */
	protected void viewTraces() {
		String command = getParameter("tracetable.viewer");
		int rows[] = getSelectedRows();
		if (command == null || rows.length == 0) {
			writeMessage("ERROR: no trace viewer (parameter tracetable.viewer) or no traces selected");
			return;
		}
		List<String> args = new ArrayList<String>(Arrays.asList(command.trim().split("\\s+")));
		args.addAll(Arrays.asList(tableModel.getSG2KArgs(rows, getParameter("tracetable.viewer.options"))));
		try {
			new ProcessBuilder(args).inheritIO().start();
		}
		catch (IOException e) {
			writeMessage("ERROR: running trace viewer: " + e);
		}
	}

	/** Copies the selected components of the selected rows into dir, named by generateTraceFileNames. */
	protected void downloadTraces(int rows[], File dir) {
		DatabaseTableModel model = tableModel;
		for (int r = 0; r < rows.length; r++) {
			String names[];
			try {
				names = model.generateTraceFileNames(rows[r]);
			}
			catch (RuntimeException e) {
				// a SeedLink stream row has no event to name its files by
				writeMessage("ERROR: downloading traces: the selected rows name no trace files");
				return;
			}
			for (int c = 0, n = 0; c < model.getNumberOfComponents(); c++) {
				if (!model.getCompIsSelected(c)) {
					continue;
				}
				// a cell is the component code followed by the trace path, or empty
				String cell = (String) model.getValueAt(rows[r], c);
				File file = new File(dir, names[n++]);
				if (cell == null || cell.trim().length() <= 1) {
					continue;
				}
				try (InputStream in = GeneralReader.getBufferedInputStream(cell.substring(1))) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					writeMessage("INFO: trace written: " + file);
				}
				catch (IOException e) {
					writeMessage("ERROR: downloading trace: " + cell.substring(1) + ": " + e);
				}
			}
		}
	}

	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();
		if (source == openFileItem) {
			JFileChooser chooser = new JFileChooser(databaseRootDir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle(QuakeExplorerText.OPEN_FILE_TOOLTIP);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				viewTabbedPane.setSelectedIndex(0);
				openDatabase(chooser.getSelectedFile().getPath());
			}
		} else if (source == openURLItem) {
			String url = JOptionPane.showInputDialog(this, QuakeExplorerText.ENTER_DB_URL, databaseLocation);
			if (url != null && url.trim().length() > 0) {
				viewTabbedPane.setSelectedIndex(0);
				openDatabase(url.trim());
			}
		} else if (source == reloadItem) {
			viewTabbedPane.setSelectedIndex(0);
			reloadDatabase();
		} else if (source == exitItem) {
			System.exit(0);
		} else if (source == helpItem) {
			new JTextFrame(QuakeExplorerText.HELP_TITLE, QuakeExplorerText.QUAKEEXPLORER, QuakeExplorerText.HELP_TEXT,
					QuakeExplorerText.CLOSE, null, null).setVisible(true);
		} else if (source == aboutItem) {
			new JTextFrame(QuakeExplorerText.ABOUT_TITLE, QuakeExplorerText.QUAKEEXPLORER,
					"QuakeExplorer: browser for seismic event and trace databases.\nDatabase version: "
							+ DatabaseConnect.DATABASE_VERSION + "\n" + QuakeExplorerText.LANGUAGE + ": " + QuakeExplorerText.getLocale(),
					QuakeExplorerText.CLOSE, null, null).setVisible(true);
		} else if (source == traceTableButton) {
			loadTraceTable();
		} else if (source == viewTracesButton && tableModel != null) {
			viewTraces();
		} else if (source == downloadButton && tableModel != null) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle(QuakeExplorerText.DOWNLOAD_SELECTED_TRACES);
			int rows[] = getSelectedRows();
			if (chooser.showDialog(this, QuakeExplorerText.DOWNLOAD_TRACES) == JFileChooser.APPROVE_OPTION) {
				new Thread() {
					public void run() {
						downloadTraces(rows, chooser.getSelectedFile());
					}
				}.start();
			}
		}
		for (int c = 0; c < compBox.length; c++) {
			if (source == compBox[c] && tableModel != null) {
				tableModel.setCompIsSelected(c, compBox[c].isSelected());
			}
		}
	}

}

package net.galdaza.quakeexplorer;

import java.util.Vector;

import javax.swing.tree.TreePath;

import net.galdaza.util.StringExt;

/**
 * Title: QuakeExplorerDatabaseTableModel
 */

public class QuakeExplorerDatabaseTableModel extends DatabaseTableModel {

	protected static final String CLASS_NAME = "QuakeExplorerDatabaseTableModel";

	protected static final String FILE_SEPARATOR = DatabaseConnect.FILE_SEPARATOR;

	public static final String COLUMN_NAMES[];

	static {
		// Order must match the cells after channel in toTableObjectArray.
		String additionalColumnNames[] = {
				"dist",
				"azim",
				"start time",
				"dur",
				"maxPP",
				"agency" };
		COLUMN_NAMES = concatenateNames(
				DatabaseTableModel.COLUMN_NAMES,
				additionalColumnNames);
	}

	
	/**
	 * Must name an entry of COLUMN_NAMES, otherwise getInitialSortColumn falls back to column 0.
	 */
	public static final String DATABASE_SORT_DEFAULT = "dist";
	
	/* Columns listed as sortable */
	public static final String SORTABLE_COLUMN_NAMES[];

	static {

		String additionalSortableColumnNames[] = {

		/* epicentral distance */
		"dist",

		/* azimuth */
		"azim",

		/* start time */
		"start time",

		/* duration */
		"dur",

		/* maximum peak-to-peak amplitude */
		"maxPP",

		/* agency code */
		"agency"
		};

		SORTABLE_COLUMN_NAMES = concatenateNames(
				DatabaseTableModel.SORTABLE_COLUMN_NAMES,
				additionalSortableColumnNames);
	}

	/**
	 * Constructs a QuakeExplorerDatabaseTableModel
	 */
	public QuakeExplorerDatabaseTableModel(TreePath[] paths) throws DatabaseException {

		Vector stationTableDataVectorLocal = new Vector();
		// Only EVENT_NODE paths add rows, one row per channel set. Other selected nodes are
		// ignored.
		for (int nPath = 0; nPath < paths.length; nPath++) {

			// if event node, then add event
			DatabaseMutableTreeNode node = (DatabaseMutableTreeNode) paths[nPath].getLastPathComponent();
			if (node.getType() == DatabaseMutableTreeNode.EVENT_NODE) {
				String eventDirPath = node.getDirPath();
				String channelSetFile = eventDirPath + DatabaseConnect.CHANNEL_LIST_EXT;
				System.out.println("3 channelSetFile: <" + channelSetFile + ">");

				// read event file and create event
				String eventS = null;
				try {
					eventS = DatabaseConnect.getFileContents(channelSetFile);
				}
				catch (DatabaseException e) {
					// One unreadable event file aborts the whole table.
					throw e;
				}
				Event event = new Event(eventS);
				for (int nChannelSet = 0; nChannelSet < event.channelSetList.size(); nChannelSet++) {
					stationTableDataVectorLocal = addChannelSet(
							stationTableDataVectorLocal, (ChannelSet) event.channelSetList.elementAt(nChannelSet), event);
				}
			}
		}

		super.init(stationTableDataVectorLocal);
	}

	/**
	 * Add channel data record to table.
	 */
	public Vector addChannelSet(Vector vector, ChannelSet channelSet, Event event) {

		// Cells 0-2 are the component columns, filled from the trace references. A count outside
		// 1..3 is only logged, and the row is still added.
		Object[] rowB = toTableObjectArray(channelSet);
		Object[] row = new Object[rowB.length];
		int nComponentsHere = channelSet.traceRefList.size();
		System.arraycopy(rowB, 0, row, 0, rowB.length);
		if (nComponentsHere <= 0) {
			System.out.println("ERROR: "
					+ CLASS_NAME
					+ ": no channels in ChannelSet: " + channelSet);
		} else if (nComponentsHere > NUMBER_OF_COMPONENTS) {
			System.out.println("ERROR: "
					+ CLASS_NAME
					+ ": more than 3 channels in ChannelSet: " + channelSet);
		}
		for (int c = 0; c < nComponentsHere; c++) {
			TraceRef traceRef = (TraceRef) channelSet.traceRefList.elementAt(c);
			// sort each trace reference into its component column by component code
			if ("z_Z_u_U_c_C_d_D_o_O_0_3_6_9".indexOf(traceRef.comp) != -1) {
				row[0] = traceRef.comp +
						channelSet.codebase + traceRef.reference;
			} else if ("n_N_v_V_p_P_q_Q_1_4_7_10".indexOf(traceRef.comp) != -1) {
				row[1] = traceRef.comp +
						channelSet.codebase + traceRef.reference;
			} else if ("e_E_w_W_2_5_8_11".indexOf(traceRef.comp) != -1) {
				row[2] = traceRef.comp +
						channelSet.codebase + traceRef.reference;
			} else {
				System.out.println("ERROR: "
						+ CLASS_NAME
						+ ": component code not recognized in TraceRef: " + traceRef);
			}
		}
		// Cell 3 is the station code.
		row[3] = ((String)row[3]).toUpperCase();
		vector.addElement(row);

		// One event is added per row, so getEvent(row) stays aligned with the table rows.
		eventVector.addElement(event);

		return (vector);
	}

	/**
	 * Return a table data Object array corresponding to the record passed in.
	 *
	 * Columns in Object array must be same as COLUMN_NAMES.
	 * Useful for use in QuakeExplorerDatabaseTableModel constructor.
	 */
	public Object[] toTableObjectArray(ChannelSet channelSet) {

		// 11 cells: three component cells, station, channel, then the six additional columns in
		// COLUMN_NAMES order.
		Object[] row = new Object[11];
		int c = 0;

		// values not set here are set in addChannelSet
		row[c++] = new String("");
		row[c++] = new String("");
		row[c++] = new String("");
		row[c++] = channelSet.station;
		row[c++] = channelSet.channel;
		try {
			row[c] = Double.valueOf(channelSet.distance);
		}
		catch (NumberFormatException e) {
			// Unparsable distance and azimuth become -999; duration and amplitude fall back to 0
			// below.
			row[c] = new Double(-999.);
		}
		c++;
		try {
			row[c] = Double.valueOf(channelSet.azimuth);
		}
		catch (NumberFormatException e) {
			row[c] = new Double(-999.);
		}
		c++;
		row[c++] = (channelSet.dateTime.toString());
		try {
			row[c] = Double.valueOf(channelSet.duration);
		}
		catch (NumberFormatException e) {
			row[c] = new Double(0.);
		}
		c++;
		try {
			row[c] = Double.valueOf(channelSet.max_P_P);
		}
		catch (NumberFormatException e) {
			row[c] = new Double(0.);
		}
		c++;
		row[c++] = channelSet.agency;

		return (row);
	}

	/**
	 * Returns the names for selectable columns.
	 */
	public String[] getTableColumnNames() {
		return (COLUMN_NAMES);
	}

	/**
	 * Returns the names for sortable columns.
	 */
	public String[] getSortableTableColumnNames() {
		return (SORTABLE_COLUMN_NAMES);
	}

	/**
	 * Get default sorting column value to use in new DatabaseTableModel
	 */
	public int getInitialSortColumn() {
		
		String sortColumnName = QuakeExplorer.getParameter("tracetable.qe.sort");
		if (sortColumnName == null) {
			sortColumnName = DATABASE_SORT_DEFAULT;
		}
		// An unknown column name gives a negative index, so column 0 is used.
		int sortColumnNumber = getColForName(sortColumnName);
		if (sortColumnNumber >= 0) {
			return (sortColumnNumber);
		}
		else {
			return (0);
		}
	}

	/**
	 * For row of database table model, generates trace file names for each channel of channel set, if selected
	 */
	public String[] generateTraceFileNames(int row) {

		DateTime dateTime = getEvent(row).hypocenter.dateTime;

		// At most three components; the result is trimmed to the number selected.
		String[] names = { null, null, null };
		int nComp = 0;
		for (int c = 0; c < getNumberOfComponents(); c++) {
			if (getCompIsSelected(c)) {
				StringBuffer fileName = new StringBuffer(64);
				// Date fields are appended as stored, without padding. For example 2001, 03, 05,
				// 12, 30 and "15." give "20010305.123015".
				fileName
						.append(dateTime.year)
						.append(dateTime.month)
						.append(dateTime.day)
						.append(".")
						.append(dateTime.hour)
						.append(dateTime.min);
				if (dateTime.sec.endsWith(".")) {
					fileName.append(dateTime.sec.substring(0, dateTime.sec.length() - 1));
				} else {
					fileName.append(dateTime.sec.substring(0, dateTime.sec.length()));
				}
				fileName
						.append(".")
						.append(getValueAt(row, "sta"))
						.append(".")
						.append(getValueAt(row, "chan"))
						.append(getColumnName(c).toUpperCase());
				names[nComp++] = fileName.toString();
			}
		}

		String[] names2 = new String[nComp];
		for (int n = 0; n < names2.length; n++) {
			names2[n] = names[n];
		}
		return (names2);
	}

	/**
	 * For SAC viewer display of database selected data, generate command line arguments to SAC viewer.
	 * Arguments are used to pass to trace viewer location of trace file(s) and any needed travel-time source spec.
	 */
	public String[] getSG2KArgs(int rows[], String sg2kArg) {

		// create list of trace paths and travel time source specs
		String tracePaths[][] = new String[rows.length][];
		String travelTimeSourceSpecs[] = new String[rows.length];
		int nComps = 0;
		for (int r = 0; r < rows.length; r++) {
			tracePaths[r] = getTraceRefs(rows[r]);
			travelTimeSourceSpecs[r] = getTravelTimeSourceSpecification(rows[r]);
			nComps += tracePaths[r].length;
		}

		// parse sg2kArg
		String sg2kArgs[] = null;
		int nSG2KArgs = 0;
		if (sg2kArg != null) {
			// The first character is the separator, except that a leading "-" means split on ";".
			String sep = sg2kArg.substring(0, 1);
			if (sep.equals("-"))
				sep = ";";
			sg2kArgs = StringExt.parse(sg2kArg, sep);
			nSG2KArgs = sg2kArgs.length;
		}

		// generate args
		String args[] = new String[nSG2KArgs + nComps + 3];

		int n = 0;
		for (int a = 0; a < nSG2KArgs; a++) {
			args[n++] = sg2kArgs[a];
		}
		args[n++] = "-locale=" + QuakeExplorerText.getLocale();
		args[n++] = "-display.lockallignment=YES";
		
        if (QuakeExplorer.evaluateTrueFalseParameter(
				"tracetable.viewer.rmean", false)) {
			args[n++] = "-commands.onread=rmean";
        } 
        else {
			// The placeholder keeps the fixed slots at exactly three, so every array entry is
			// filled.
			args[n++] = " ";
		}

		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < tracePaths[r].length; c++) {
				// Tags each trace with its row number as group and that row's travel-time source.
				// For example: path#gr%0#so%spec.
				args[n++] = tracePaths[r][c] + "#gr%" + r + "#so%" + travelTimeSourceSpecs[r];
			}
		}

		return (args);
	}

	/**
	 * Get channel-set travel-time source specification string for row in data table window.
	 * Can be used as arg in creation of TravelTime class object.
	 */
	public String getTravelTimeSourceSpecification(int row) {

		Event eventHere = getEvent(row);
		// Rows without an event give an empty specification.
		if (eventHere == null) {
			return ("");
		}

		// Format: year,month,day,hour,min,sec,depth,dist,deg; — for example
		// "2001,3,5,12,30,15.,10.0,45.2,deg;".
		String sIn = eventHere.hypocenter.dateTime.year + "," +
				eventHere.hypocenter.dateTime.month.trim() + "," +
				eventHere.hypocenter.dateTime.day.trim() + "," +
				eventHere.hypocenter.dateTime.hour.trim() + "," +
				eventHere.hypocenter.dateTime.min.trim() + "," +
				eventHere.hypocenter.dateTime.sec.trim() + "," +
				eventHere.hypocenter.depth.trim();
		sIn = sIn + "," + getValueAt(row, "dist").toString().trim() + "," + "deg";
		sIn = sIn + ";";

		return (sIn);
	}

}

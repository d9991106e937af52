package net.galdaza.quakeexplorer.seedlink;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreePath;

import net.galdaza.quakeexplorer.DatabaseException;
import net.galdaza.quakeexplorer.DatabaseTableModel;
import net.galdaza.quakeexplorer.DateTime;
import net.galdaza.quakeexplorer.Event;
import net.galdaza.quakeexplorer.QuakeExplorer;
import net.galdaza.quakeexplorer.QuakeExplorerText;
import net.galdaza.util.StringExt;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * DatabaseTableModel and associated static constants for the SeedLink stream table.
 *
 */
public class SeedLinkDatabaseTableModel extends DatabaseTableModel {

    protected static final String CLASS_NAME = "QuakeExplorerDatabaseTableModel";

    public static final String DELIM = "#";
    public static final String[] COLUMN_NAMES = concatenateNames(DatabaseTableModel.COLUMN_NAMES, new String[]{"begin_time", "end_time", "begin_recno", "end_recno", "gap_check", "gap_treshold"});

    public static final String[] SORTABLE_COLUMN_NAMES = concatenateNames(DatabaseTableModel.SORTABLE_COLUMN_NAMES, new String[]{"begin_time", "end_time", "begin_recno", "end_recno", "gap_check", "gap_treshold"});

    public static final String DATABASE_SORT_DEFAULT = "sta";

    public static final String WINDOW_LENGTH_DEFAULT = "300";

    protected SeedLinkDatabaseManager manager = null;

    /**
     * Builds one table row per group of related data streams found in the STREAMS level of the
     * SeedLink INFO document, then hands the rows to super.init.
     */
    public SeedLinkDatabaseTableModel(TreePath[] treePaths, SeedLinkDatabaseManager _manager) throws DatabaseException {
        super();

        this.manager = _manager;

        String startLabel = "STREAMS";
        Document configDoc = null;
        try {
            configDoc = manager.getInfoDocument(startLabel);
        } catch (DocumentException ex) {
            System.out.println(ex);
            throw new DatabaseException(CLASS_NAME + ": Getting SeedLink INFO: " + ex);
        }

        Vector scnls = new Vector();
        Iterator it = configDoc.getRootElement().elementIterator("station");
        Element element = null;
        while (it.hasNext() && (element = (Element) it.next()) != null) {
            scnls = addStreams(scnls, element);
        }

        super.init(scnls);
    }

    /**
     * Groups consecutive data streams of one station into sets of at most three, keyed by location
     * plus band and instrument code. Streams of one channel must be adjacent to share a row. A
     * fourth matching stream starts a new set.
     */
    public Vector addStreams(Vector scnls, Element configElement) {

        Vector channelSet = new Vector();
        Iterator chan_it = configElement.elementIterator("stream");
        Element chan_element = null;
        // Starting value that no real key is expected to equal, so the first data stream opens a
        // new set instead of joining the empty one.
        String loc_chan = "$$$";
        String stream_loc_chan = null;
        while (chan_it.hasNext() && (chan_element = (Element) chan_it.next()) != null) {
            // skip non-data streams
            String stream_type = chan_element.attributeValue("type");
            if (!stream_type.equalsIgnoreCase("D")) {
                continue;
            }

            // Key example: location "00" and seedname "BHZ" give "00BH". A blank location gives
            // "BH".
            stream_loc_chan = chan_element.attributeValue("location") + chan_element.attributeValue("seedname").substring(0, 2);

            // check if current stream channel is in current channelSet
            if (channelSet.size() < NUMBER_OF_COMPONENTS && stream_loc_chan.equals(loc_chan)) {
                channelSet.add(chan_element);
            } else {
                // add finished channelSet to scnls Vector
                if (channelSet.size() > 0) {
                    // The key changed or the set is full, so the current set becomes a row before
                    // a new one is started.
                    scnls = addChannelSet(scnls, channelSet, configElement, loc_chan);
                }
                // start a new channelSet
                channelSet = new Vector();
                channelSet.add(chan_element);
                loc_chan = stream_loc_chan;
            }
        }
        // add the last finished channelSet to scnls Vector
        if (channelSet.size() > 0) {
            scnls = addChannelSet(scnls, channelSet, configElement, loc_chan);
        }

        return scnls;
    }
    
    /**
     * Add global SEED Channel (SCNL==station, channel, network, location) for the given channel set to scnls Vector.
     * Multiple channels are combined into one SCNL.
     * @param scnls Vector.
     * @param channelSet .
     * @param configElement .
     * @param loc_chan .
     */
    public Vector addChannelSet(Vector scnls, Vector channelSet, Element configElement, String loc_chan) {

        // The first stream's location decides the station suffix for the whole set, e.g. "GE_APE"
        // becomes "GE_APE.00".
        Element chan_element = (Element) channelSet.elementAt(0);

        // Station Name; ie. NET_SSSSS
        String station = configElement.attributeValue("network") + "_" + configElement.attributeValue("name");
        if (chan_element.attributeValue("location").trim().length() > 0) {
            station += ("." + chan_element.attributeValue("location"));
        }
        // Used only in the error messages below.
        String name_loc_chan = station + " " + loc_chan;

        int size = channelSet.size();
        // Size problems are only printed; the set is still turned into a row.
        if (size <= 0) {
            System.out.println("ERROR: " + CLASS_NAME + ": no channels in ChannelSet: " + name_loc_chan);
        } else if (size > NUMBER_OF_COMPONENTS) {
            System.out.println("ERROR: " + CLASS_NAME + ": more than 3 channels in ChannelSet: " + name_loc_chan);
        }

        String net_sta = configElement.attributeValue("network") + "_" + configElement.attributeValue("name");
        // trace references for the vertical, north and east components
        Object[] filearr = new Object[]{" ", " ", " "};
        int idx = 0;
        for (int i = 0; i < size; i++) {
            Element channel = (Element) channelSet.elementAt(i);
            String seedname = channel.attributeValue("seedname");
            String component = seedname.substring(2, 3);
            // Codes are tested against the vertical list first, so a code is never placed in two
            // slots. A later stream for the same slot overwrites an earlier one.
            if ("z_Z_u_U_c_C_d_D_o_O_0_3_6_9".indexOf(component) != -1) {
                // Example: component "Z", net_sta "GE_APE", loc_chan "BH" give "ZGE_APE#BHZ.D".
                // getSG2KArgs later splits this on DELIM.
                filearr[0] = component + net_sta + DELIM + (loc_chan) + component + "." + "D";
                // Stays 0 when no vertical stream exists, so the info columns then come from the
                // first stream.
                idx = i;
            } else if ("n_N_v_V_p_P_q_Q_1_4_7_10".indexOf(component) != -1) {
                filearr[1] = component + net_sta + DELIM + (loc_chan) + component + "." + "D";
            } else if ("e_E_w_W_2_5_8_11".indexOf(component) != -1) {
                filearr[2] = component + net_sta + DELIM + (loc_chan) + component + "." + "D";
            } else {
                System.out.println("ERROR: " + CLASS_NAME + ": component code: " + component + ": not recognized in TraceRef: " + name_loc_chan);
            }
        }

        // get the info for the vertical channel, if any
        Object[] infoRow = toTableObjectArray((Element) channelSet.elementAt(idx), station);

        // Row layout is the three trace refs followed by the eight info values, so index 3 holds
        // the station name.
        Object[] scnlRow = new Object[infoRow.length + filearr.length];
        System.arraycopy(filearr, 0, scnlRow, 0, filearr.length);
        System.arraycopy(infoRow, 0, scnlRow, filearr.length, infoRow.length);
        // station name in upper case
        scnlRow[3] = ((String) scnlRow[3]).toUpperCase();

        scnls.addElement(scnlRow);

        return scnls;
    }

    /**
     * Return the table column values, as an Object array, for the given client Element.
     * @param element .
     * @param station station name for the row.
     */
    public Object[] toTableObjectArray(Element element, String station) {

        // Station, channel, then six attributes read in the same order as the names appended to
        // COLUMN_NAMES. Keep these in step.
        int numElements = 8;
        Object[] sc_row = new Object[numElements];

        int i = 0;

        // row[0] = Station Name; ie. NET_SSSSS
        sc_row[i++] = station;

        // row[1] = Channel name, ie. BH
        sc_row[i++] = element.attributeValue("seedname").substring(0, 2);

        sc_row[i++] = element.attributeValue("begin_time");
        sc_row[i++] = element.attributeValue("end_time");
        sc_row[i++] = element.attributeValue("begin_recno");
        sc_row[i++] = element.attributeValue("end_recno");
        sc_row[i++] = element.attributeValue("gap_check");
        sc_row[i++] = element.attributeValue("gap_treshold");

        return sc_row;
    }

    public String[] getTableColumnNames() {
        return COLUMN_NAMES;
    }

    public String[] getSortableTableColumnNames() {
        return SORTABLE_COLUMN_NAMES;
    }

    public int getInitialSortColumn() {
        String sortName = QuakeExplorer.getParameter("tracetable.sl.sort");
        if (sortName == null) {
            sortName = DATABASE_SORT_DEFAULT;
        }
        // An unknown sort name falls back to column 0.
        int initSortCol = getColForName(sortName);
        if (initSortCol < 0) {
            initSortCol = 0;
        }
        return initSortCol;
    }

    /**
     * Return the array of trace file names for the indicated row in the table that are for the selected components.
     * @param aRow .
     */
    public String[] generateTraceFileNames(int aRow) {

        DateTime dt = getEvent(aRow).hypocenter.dateTime;
        // Holds at most three names. The result is trimmed to the number of selected components.
        String[] temp = new String[]{null, null, null};

        int j = 0;
        for (int i = 0; i < getNumberOfComponents(); i++) {
            if (getCompIsSelected(i)) {
                StringBuffer buf = new StringBuffer(64);
                // Date fields are joined without separators, then "." before the time.
                buf.append(dt.year).append(dt.month).append(dt.day).append(".").append(dt.hour).append(dt.min);
                // A trailing "." on the seconds is dropped, e.g. "05." becomes "05".
                if (dt.sec.endsWith(".")) {
                    buf.append(dt.sec.substring(0, dt.sec.length() - 1));
                } else {
                    buf.append(dt.sec.substring(0, dt.sec.length()));
                }
                buf.append(".").append(getValueAt(aRow, "sta")).append(".").append(getValueAt(aRow, "chan")).append(getColumnName(i).toUpperCase());
                temp[j++] = buf.toString();
            }
        }

        String[] filenames = new String[j];
        for (int k = 0; k < filenames.length; k++) {
            filenames[k] = temp[k];
        }

        return filenames;
    }

    /**
     * Arguments are the parsed options, then locale, alignment lock, the read command and the
     * SeedLink spec, in that order.
     */
    public String[] getSG2KArgs(int[] selectedRows, String optionsArg) {
        String[][] traces = new String[selectedRows.length][];
        String[] dateTimeStr = new String[selectedRows.length];
        int numberOfTraces = 0;
        for (int i = 0; i < selectedRows.length; i++) {
            // get trace refs
            traces[i] = getTraceRefs(selectedRows[i]);
            // get dateTime
            dateTimeStr[i] = getTravelTimeSourceSpecification(selectedRows[i]);
            // keep track of total number of traces
            numberOfTraces += traces[i].length;
        }

        // parse options for S-G
        String rawArgs[] = null;
        if (optionsArg != null) {
            // The first character of the options string names the separator. A leading "-" means
            // the options themselves start there and are split on ";".
            String delim = optionsArg.substring(0, 1);
            // options starting with "-" are separated by ";"
            if (delim.equals("-")) {
                delim = ";";
            }
            rawArgs = StringExt.parse(optionsArg, delim);
        }

        // create cmd_args for shakegram
        String[] cmdArgs = new String[4 + (rawArgs == null ? 0 : rawArgs.length)];
        int ind = 0;

        // add in options from properties file
        if (rawArgs != null) {
            for (int i = 0; i < rawArgs.length; i++) {
                cmdArgs[ind++] = rawArgs[i];
                System.out.println("<" + cmdArgs[ind - 1] + ">");
            }
        }

	// add locale to arguments
		cmdArgs[ind++] = "-locale=" + QuakeExplorerText.getLocale();
	System.out.println("<" + cmdArgs[ind - 1] + ">");
        
        // lock alignment
        cmdArgs[ind++] = "-display.lockallignment=YES";
        System.out.println("<" + cmdArgs[ind - 1] + ">");

        // add commands (ie read and rmean)
        if (QuakeExplorer.evaluateTrueFalseParameter("tracetable.viewer.rmean", false)) {
            cmdArgs[ind++] = "-commands.onread=rmean";
        } else {
            // Placeholder so every slot sized above is filled.
            cmdArgs[ind++] = " ";
        }
        System.out.println("<" + cmdArgs[ind - 1] + ">");

        // add in trace refs; note: there can be more than one for each row in table
        String seedlinkString = manager.slclient.slAddress + "#";
        for (int i = 0; i < selectedRows.length; i++) {
            if (i > 0) {
                // Refs from different rows and within a row are both comma-separated, giving one
                // flat list.
                seedlinkString += ",";
            }
            for (int j = 0; j < traces[i].length; j++) {
                // trace ref has comp net_sta # loc chan comp.frmt
                String[] fileref = StringExt.parse(traces[i][j], DELIM);
                if (j > 0) {
                    seedlinkString += ",";
                }
                seedlinkString += fileref[0] + ":" + fileref[1];
            }
        }
        String slWinLenString = QuakeExplorer.getParameter("tracetable.sl.windowlength");
        if (slWinLenString == null) {
            slWinLenString = WINDOW_LENGTH_DEFAULT;
        }
        seedlinkString += "#" + slWinLenString;
        cmdArgs[ind++] = "-seedlink=" + seedlinkString;
        System.out.println("<" + cmdArgs[ind - 1] + ">");

        return cmdArgs;
    }

    /**
     * Returns "" when the row has no event. Otherwise returns
     * year,month,day,hour,min,sec,depth,dist,deg followed by ";".
     */
    public String getTravelTimeSourceSpecification(int row) {
        Event event = getEvent(row);
        if (event == null) {
            return "";
        }
        // add origin dateTime in shakegram travel time format
        String time = event.hypocenter.dateTime.year + "," + event.hypocenter.dateTime.month.trim() + "," + event.hypocenter.dateTime.day.trim() + "," + event.hypocenter.dateTime.hour.trim() + "," + event.hypocenter.dateTime.min.trim() + "," + event.hypocenter.dateTime.sec.trim() + "," + event.hypocenter.depth.trim();
        // add distance
        String dist = getValueAt(row, "dist").toString();
        String s = time + "," + dist.trim() + "," + "deg";
        // source specifications are terminated by ";"
        s += ";";

        return s;
    }
}

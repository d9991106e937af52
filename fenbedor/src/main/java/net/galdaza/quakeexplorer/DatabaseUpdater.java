package net.galdaza.quakeexplorer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Writes events into a local QuakeExplorer database (version 1.1): event files
 * time/yyyy/MONTH_mm/yyyymmdd.hhmmss.ss.chs holding the gzip Event compact string, and in every tree
 * directory a summary list. The trees are time (year, MONTH_mm, day, hour down to the smallest
 * time bin), mag (magnitude bins), lat-lon (latitude bands, then longitude cells, labels
 * "LL_kkk_" with a hidden sort key) and depth (depth bins, km).
 */
public class DatabaseUpdater {

	/** smallest time bins */
	public static final int MONTH = 1;
	public static final int DAY = 2;
	public static final int HOUR = 3;

	/** the trees, named as QuakeExplorerDatabaseManager reads them */
	protected static final String[] TREE_NAMES = { QuakeExplorerDatabaseManager.TIME_TITLE,
			QuakeExplorerDatabaseManager.MAG_TITLE, QuakeExplorerDatabaseManager.LATLON_TITLE,
			QuakeExplorerDatabaseManager.DEPTH_TITLE };
	/** depth bin (km) when the caller gives the time, magnitude and lat-lon bins only */
	public static final int DEPTH_BIN_DEFAULT = 10;

	protected String databaseName;
	protected String databaseRootDir;
	/** events before this time (ms since 1970 GMT) are not put; ignored if not > 0 */
	protected long earliestDateMilliSec;

	/** Opens the database under databaseRootDir, creating its root and trees if missing. */
	public DatabaseUpdater(String databaseName, String databaseRootDir, Date earliestDate) {
		this.databaseName = databaseName;
		this.databaseRootDir = databaseRootDir;
		this.earliestDateMilliSec = earliestDate.getTime();
		new DatabaseConnect_v1_1();
		try {
			new File(databaseRootDir).mkdirs();
			for (int i = 0; i < TREE_NAMES.length; i++) {
				addListEntry(TREE_NAMES[i], DatabaseMutableTreeNode.NORMAL_NODE, null);
			}
			if (!new File(databaseRootDir, "sum.list").exists()) {
				String[] list = new String[TREE_NAMES.length + 1];
				list[0] = String.valueOf(DatabaseMutableTreeNode.ROOT_NODE);
				System.arraycopy(TREE_NAMES, 0, list, 1, TREE_NAMES.length);
				DatabaseConnect.writeList(databaseRootDir, list);
			}
		} catch (DatabaseException e) {
			System.out.println("ERROR: creating database: " + e.getMessage());
		}
	}

	/** Returns MONTH, DAY or HOUR for its name, else -1. */
	public static int getEventConstant(String name) {
		int index = Arrays.asList("MONTH", "DAY", "HOUR").indexOf(name);
		return (index < 0 ? -1 : MONTH + index);
	}

	/** Puts an event with time bin MONTH, magnitude bin 1, lat-lon bin 10 deg, depth bin 100 km; replace rewrites an event already there. */
	public int putEvent(Event event, boolean replace) {
		return (putEvent(event, MONTH, 1, 10, 100, replace));
	}

	public int putEvent(Event event, int timeBin, int magBin, int latLonBin) {
		return (putEvent(event, timeBin, magBin, latLonBin, DEPTH_BIN_DEFAULT, false));
	}

	public int putEvent(Event event, int timeBin, int magBin, int latLonBin, int depthBin) {
		return (putEvent(event, timeBin, magBin, latLonBin, depthBin, false));
	}

	/**
	 * Puts an event into the database. Returns 1 if added, 0 if already there (rewritten if
	 * replace), -9 if earlier than the earliest date, -1 for an unreadable event time, -2 on a
	 * write error.
	 */
	public int putEvent(Event event, int timeBin, int magBin, int latLonBin, int depthBin, boolean replace) {
		Hypocenter hypo = event.hypocenter;
		DateTime dt = hypo.dateTime;
		int t[] = new int[5];
		double sec;
		try {
			String[] f = { dt.year, dt.month, dt.day, dt.hour, dt.min };
			for (int i = 0; i < t.length; i++) {
				t[i] = Integer.parseInt(f[i].trim());
			}
			sec = Double.parseDouble(dt.sec);
		} catch (NumberFormatException e) {
			System.out.println("ERROR: reading event time: " + dt);
			return (-1);
		}
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.clear();
		cal.set(t[0], t[1] - 1, t[2], t[3], t[4]);
		if (earliestDateMilliSec > 0 && cal.getTimeInMillis() + (long) (sec * 1000.) < earliestDateMilliSec) {
			System.out.println("INFO: skipping event, too early: " + dt);
			return (-9);
		}
		String[] timeDirs = { String.format("%04d", t[0]), String.format("MONTH_%02d", t[1]),
				String.format("%02d", t[2]), String.format("%02d", t[3]) };
		String[][] treeDirs = { Arrays.copyOf(timeDirs, timeBin + 1),
				{ binName("M", hypo.mag, magBin, "") },
				{ latLonName(hypo.lat, latLonBin, 90, "N", "S"), latLonName(hypo.lon, latLonBin, -180, "E", "W") },
				{ binName("", hypo.depth, depthBin, "km") } };
		String sep = DatabaseConnect.FILE_SEPARATOR;
		// the event file stays in its month whatever the time bin, so an event is found again
		String eventPath = TREE_NAMES[0] + sep + timeDirs[0] + sep + timeDirs[1] + sep
				+ String.format(Locale.ROOT, "%04d%02d%02d.%02d%02d%05.2f", t[0], t[1], t[2], t[3], t[4], sec);
		File eventFile = new File(databaseRootDir, eventPath + DatabaseConnect.CHANNEL_LIST_EXT);
		boolean existed = eventFile.exists();
		if (existed && !replace) {
			return (0);
		}
		try {
			for (int n = 0; n < TREE_NAMES.length; n++) {
				String dir = TREE_NAMES[n];
				for (int i = 0; i < treeDirs[n].length; i++) {
					addListEntry(dir, DatabaseMutableTreeNode.NORMAL_NODE, treeDirs[n][i]);
					dir += sep + treeDirs[n][i];
				}
				addListEntry(dir, DatabaseMutableTreeNode.EVENT_NODE, eventPath + "&" + hypo.toCompactString());
			}
			OutputStream out = new GZIPOutputStream(new FileOutputStream(eventFile));
			out.write(event.toCompactString().getBytes());
			out.close();
		} catch (Exception e) {
			System.out.println("ERROR: writing event: " + eventPath + ": " + e);
			return (-2);
		}
		System.out.println("INFO: event put: " + eventPath);
		return (existed ? 0 : 1);
	}

	/** e.g. ("M", "3.2", 1, "") gives "M3-4", ("", "8.0", 10, "km") "0-10km"; "unknown" if no number */
	protected static String binName(String prefix, String value, int bin, String unit) {
		try {
			int low = (int) Math.floor(Double.parseDouble(value) / bin) * bin;
			return (prefix + low + "-" + (low + bin) + unit);
		} catch (NumberFormatException e) {
			return ("unknown");
		}
	}

	/**
	 * Latitude band (origin 90) or longitude cell (origin -180), e.g. "LL_044_45N-46N"; the key
	 * after "LL_" orders bands north to south and cells west to east.
	 */
	protected static String latLonName(String value, int bin, int origin, String pos, String neg) {
		try {
			// 90N and 180E fall in the last band or cell
			int low = Math.min((int) Math.floor(Double.parseDouble(value) / bin) * bin, Math.abs(origin) - bin);
			int key = origin > 0 ? origin - low - bin : low - origin;
			return (String.format("LL_%03d_", key) + degrees(low, pos, neg) + "-" + degrees(low + bin, pos, neg));
		} catch (NumberFormatException e) {
			return ("unknown");
		}
	}

	protected static String degrees(int value, String pos, String neg) {
		return (value == 0 ? "0" : Math.abs(value) + (value > 0 ? pos : neg));
	}

	/** first number in an entry, after any leading non-numeric text */
	protected static final Pattern NUMBER = Pattern.compile("^[^0-9-]*(-?[0-9]+(\\.[0-9]+)?)");

	/** list entries by their first number (entries without one last), then as text */
	protected static final Comparator<String> ENTRY_ORDER = new Comparator<String>() {
		public int compare(String a, String b) {
			Matcher ma = NUMBER.matcher(a), mb = NUMBER.matcher(b);
			boolean na = ma.find(), nb = mb.find();
			int c = na && nb ? Double.compare(Double.parseDouble(ma.group(1)), Double.parseDouble(mb.group(1))) : Boolean.compare(nb, na);
			return (c != 0 ? c : a.compareTo(b));
		}
	};

	/**
	 * Adds entry (if not null) to the summary list of directory dir (relative to the database
	 * root), creating the directory and a list of the given node type if missing. An event entry
	 * replaces the one with the same event path.
	 */
	protected void addListEntry(String dir, int type, String entry) throws DatabaseException {
		String path = databaseRootDir + DatabaseConnect.FILE_SEPARATOR + dir;
		Vector<String> list = new Vector<String>();
		if (new File(path, "sum.list").exists()) {
			if (entry == null) {
				return;
			}
			list.addAll(Arrays.asList(DatabaseConnect.readList(path, new String[0])));
			list.removeElementAt(0);
			if (list.contains(entry)) {
				// already listed: nothing to write
				return;
			}
		}
		new File(path).mkdirs();
		if (entry != null) {
			String key = entry.substring(0, entry.indexOf("&") + 1);
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.elementAt(i).equals(entry) || key.length() > 0 && list.elementAt(i).startsWith(key)) {
					list.removeElementAt(i);
				}
			}
			list.addElement(entry);
			list.sort(ENTRY_ORDER);
		}
		list.insertElementAt(String.valueOf(type), 0);
		DatabaseConnect.writeList(path, list.toArray(new String[0]));
	}

	/**
	 * Writes the dbinfo properties file: name, version, number of events (those already counted
	 * plus numberAdded), time stamp and connect class. An existing file is left as it is when
	 * nothing was added, so that open windows do not reload.
	 */
	public void writeDatabasePropertiesFile(int numberAdded) {
		File file = new File(databaseRootDir, QuakeExplorerDatabaseManager.dbPropertyFileName);
		if (numberAdded == 0 && file.exists()) {
			return;
		}
		Properties old = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			old.load(in);
		} catch (IOException e) {
			// new database
		}
		int numberEvents = numberAdded;
		try {
			numberEvents += Integer.parseInt(old.getProperty("database.numevents", "0").trim());
		} catch (NumberFormatException e) {
		}
		try (PrintWriter out = new PrintWriter(file)) {
			out.println("database.name=" + databaseName);
			out.println("database.version=" + DatabaseConnect.DATABASE_VERSION);
			out.println("database.numevents=" + numberEvents);
			out.println("database.creator.timestamp=" + new Date());
			out.println("database.connect.class=" + DatabaseConnect_v1_1.class.getName());
		} catch (IOException e) {
			System.out.println("ERROR: writing database properties file: " + file + ": " + e);
		}
	}

}

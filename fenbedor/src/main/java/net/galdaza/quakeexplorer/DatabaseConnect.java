package net.galdaza.quakeexplorer;

/**
 * Database connection: reads and writes the summary lists and reads the event files of a
 * database. The single instance set by setConnectObject (or by the subclass constructor) does
 * the work; the static settings below are set by that subclass.
 */
public abstract class DatabaseConnect {

	public static String DATABASE_VERSION = "1.1";
	public static String FILE_SEPARATOR = "/";
	public static String CHANNEL_LIST_EXT = ".chs";

	/** the single instance */
	protected static DatabaseConnect databaseConnect = null;

	public static void setConnectObject(DatabaseConnect connect) {
		databaseConnect = connect;
	}

	/** Returns the entries of the summary list in directory path, less those ending with a filter string. */
	public static String[] readList(String path, String[] filterStringArray) throws DatabaseException {
		return (databaseConnect.readListImpl(path, filterStringArray));
	}

	/** Writes the entries as the summary list of directory path. */
	public static void writeList(String path, String[] stringArray) throws DatabaseException {
		databaseConnect.writeListImpl(path, stringArray);
	}

	/** Returns the contents of a database file. */
	public static String getFileContents(String fileName) throws DatabaseException {
		return (databaseConnect.getFileContentsImpl(fileName));
	}

	protected abstract void writeListImpl(String path, String[] stringArray) throws DatabaseException;

	protected abstract String[] readListImpl(String path, String[] filterStringArray) throws DatabaseException;

	protected abstract String getFileContentsImpl(String fileName) throws DatabaseException;

}

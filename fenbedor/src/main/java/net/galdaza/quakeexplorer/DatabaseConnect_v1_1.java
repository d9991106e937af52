package net.galdaza.quakeexplorer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.galdaza.io.GeneralReader;

/** 
 * 
 * Javaquake database connection, version 1.1.
 * Summary lists and files are stored gzip compressed.
 * 
 */

public class DatabaseConnect_v1_1 extends DatabaseConnect {

	/**
	 * Sets the static settings shared through DatabaseConnect and registers this object as the
	 * single instance. Each construction overwrites both.
	 */
	public DatabaseConnect_v1_1() {

		DatabaseConnect.DATABASE_VERSION = "1.1";	// database revision version name, of form: n.n...
		// to check compatibility with application and modify "old" data as needed

		// file system configuration
		DatabaseConnect.FILE_SEPARATOR = "/";		// directory separator in database paths
		DatabaseConnect.CHANNEL_LIST_EXT = ".chs";	// extension for saved channel list files

		// singleton instance of this class
		databaseConnect = this;

	}

	/**
	 * Writes array of strings to local summary file
	 * @param path directory containing the summary file
	 * @param stringArray strings to write
	 * @exception DatabaseException  Error opening or writing file
	 */
	protected void writeListImpl(String path, String[] stringArray)
	throws DatabaseException {

		// The summary file is always "sum.list" inside path.
		String fileName = path + FILE_SEPARATOR + "sum.list";

		// open file
		GZIPOutputStream outputStream = null;
		try {
			outputStream = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
		} catch (IOException e) {
			throw new DatabaseException("ERROR: opening summary file: " + fileName);
		}

		// write list of strings
		try {
			for (int i = 0; i < stringArray.length; i++) {
				// Every entry ends with "$" and all entries go on one line with no newline,
				// because getSumFileContents reads only the first line. Entries must not contain
				// "$".
				// Bytes come from the platform default charset.
				outputStream.write((stringArray[i] + "$").getBytes());
			}
			// Closing writes the gzip trailer, so its failure is a write failure too.
			outputStream.close();
		} catch (IOException e) {
			throw new DatabaseException("ERROR: writing summary file: " + fileName);
		} finally {
			// close file
			try { outputStream.close(); } catch (Exception e3) { }
		}

		return;
	}

	/**
	 * Reads list of strings from summary file, as URL or local file
	 *
	 * @param path directory containing the summary file
	 * @param filterStringArray entries ending with any of these strings are skipped
	 * @returns	entries of summary file
	 * @exception DatabaseException  Error reading file
	 */
	protected String[] readListImpl(String path, String[] filterStringArray)
	throws DatabaseException {

		String stringArray[] = new String[0];

		//  read file name
		String fileName = path + FILE_SEPARATOR + "sum.list";

		// open and read file
		Reader reader = null;

		// try as URL
		URL url;
		InputStream urlStream = null;
		try {
			url = new URL(fileName);
			// Tried as a URL first; any IOException, including a malformed URL, falls back to a
			// local file.
			urlStream = url.openStream();
			reader = new InputStreamReader(new GZIPInputStream(new BufferedInputStream(urlStream)));
			stringArray = getSumFileContents(reader, filterStringArray);
		} catch (IOException e1) {
			// a stream that opened but is not gzip is held by no reader, so it is closed here
			if (urlStream != null) {
				try { urlStream.close(); } catch (IOException e4) { }
			}
			// try as file
			try {
				reader = new InputStreamReader(new GZIPInputStream(GeneralReader.getBufferedInputStream(fileName)));
				stringArray = getSumFileContents(reader, filterStringArray);
			} catch (DatabaseException e2) {
				// Parse errors are rethrown as is. Other failures report both the URL and the file
				// error messages.
				throw e2;
			} catch (Exception e2) {
				throw new DatabaseException(e1.getMessage() + ": " + e2.getMessage());
			}
		} finally {
			if (reader != null) {
				try { reader.close(); } catch (Exception e3) { }
			}
			reader = null;
		}

		return(stringArray);

	}

	static protected String[] getSumFileContents(Reader reader, String[] filterStringArray)
	throws DatabaseException {

		LineNumberReader lineNumberReader = new LineNumberReader(reader);

		// parse file into vector
		Vector entryVector = new Vector();
		String line = null;
		try {
			line = lineNumberReader.readLine();
		} catch (IOException e) {
			QuakeExplorer.writeMessage("ERROR: Reading summary file:" + e);
		}

		// An empty file or a failed read gives an empty array.
		if (line != null) {	// single line of $ delimited entries
			// StringTokenizer merges adjacent delimiters, so "$$" yields no empty entry.
			StringTokenizer st = new StringTokenizer(line, "$");
			try {
				while (st.hasMoreTokens()) {
					String nextToken = st.nextToken();
					// check if matches filter
					int ifilt;
					// An entry is dropped if it ends with any filter string. An empty filter array
					// keeps every entry.
					for (ifilt = 0; ifilt < filterStringArray.length; ifilt++) {
						if (nextToken.endsWith(filterStringArray[ifilt])) break;
					}
					if (ifilt >= filterStringArray.length) {
						entryVector.addElement(nextToken);
					}
				}
			} catch (NoSuchElementException e) {
				throw new DatabaseException("ERROR: Parsing string: " + st);
				}
		} // end if line

		String stringArray[] = new String[entryVector.size()];
		entryVector.copyInto(stringArray);

		return(stringArray);
	}

	/**
	 * Reads contents of a gzip compressed file
	 * @param fileName name or URL of file
	 * @returns	file contents
	 * @exception DatabaseException  Error opening or reading file
	 */
	protected String getFileContentsImpl(String fileName)
	throws DatabaseException {

		StringBuffer fileContents = new StringBuffer(4096);

		// open and read file
		InputStream inputStream = null;
		try {
			inputStream = new GZIPInputStream(GeneralReader.getBufferedInputStream(fileName));
		} catch(IOException e) {
			throw new DatabaseException("ERROR: opening file: " + fileName);
		}
		try {
			byte[] byteBuf = new byte[4096];
			int byteBufSize = -1;
			// read returns -1 at end of stream. The bytes are decoded together with the platform
			// default charset, so no character is split between chunks.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ( (byteBufSize = inputStream.read(byteBuf)) > 0) {
				bytes.write(byteBuf, 0, byteBufSize);
			}
			fileContents.append(bytes.toString());
		} catch(IOException e2) {
			throw new DatabaseException("ERROR: reading file: " + fileName);
		} finally {
			if (inputStream != null) {
				try { inputStream.close(); } catch (Exception e4) { }
			}
		}

		return(fileContents.toString());
	}

} // end DatabaseConnect class

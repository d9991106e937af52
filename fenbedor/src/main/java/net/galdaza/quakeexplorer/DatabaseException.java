package net.galdaza.quakeexplorer;

/**
 * Error reading or writing a QuakeExplorer database.
 */
public class DatabaseException extends Exception {

	public DatabaseException(String message) {
		super(message);
	}

}

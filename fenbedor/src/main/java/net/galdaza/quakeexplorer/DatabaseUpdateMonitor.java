package net.galdaza.quakeexplorer;

import java.io.IOException;

import net.galdaza.io.GeneralReader;

/**
 * Thread that re-reads the database property file every interval and has QuakeExplorer reload
 * the database when the file changed (an updater rewrites it after adding events).
 */
public class DatabaseUpdateMonitor extends Thread {

	protected QuakeExplorer quakeExplorer = null;
	protected String dbPropertyFileURLString;
	/** seconds between readings */
	protected double interval;
	/** file contents at the last reading, null if unreadable */
	protected String dbProperties = null;
	protected volatile boolean running = true;

	public DatabaseUpdateMonitor(QuakeExplorer quakeExplorer, String dbPropertyFileURLString, double interval) {
		setDaemon(true);
		reset(quakeExplorer, dbPropertyFileURLString, interval);
	}

	/** Watches the given file from its present contents on. */
	public synchronized void reset(QuakeExplorer quakeExplorer, String dbPropertyFileURLString, double interval) {
		this.quakeExplorer = quakeExplorer;
		this.dbPropertyFileURLString = dbPropertyFileURLString;
		this.interval = interval;
		dbProperties = readProperties();
	}

	protected String readProperties() {
		try {
			return (GeneralReader.getURLContents(dbPropertyFileURLString));
		}
		catch (IOException e) {
			return (null);
		}
	}

	public void stopRunning() {
		running = false;
		interrupt();
	}

	public void run() {
		while (running) {
			try {
				sleep((long) (1000. * interval));
			}
			catch (InterruptedException e) {
				continue;
			}
			boolean changed;
			synchronized (this) {
				String now = readProperties();
				changed = now != null && !now.equals(dbProperties);
				if (changed) {
					dbProperties = now;
				}
			}
			if (changed && running) {
				QuakeExplorer.writeMessage("INFO: database changed, reloading: " + dbPropertyFileURLString);
				quakeExplorer.reloadDatabase();
			}
		}
	}
}

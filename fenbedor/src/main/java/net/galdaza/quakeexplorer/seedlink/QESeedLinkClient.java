package net.galdaza.quakeexplorer.seedlink;

import java.awt.HeadlessException;

import javax.swing.JOptionPane;

import net.galdaza.quakeexplorer.DatabaseException;
import net.galdaza.quakeexplorer.QuakeExplorerText;

import nl.knmi.orfeus.SLClient;
import nl.knmi.orfeus.seedlink.SLLog;
import nl.knmi.orfeus.seedlink.SLPacket;
import nl.knmi.orfeus.seedlink.client.SeedLinkConnection;

/**
 * SeedLink client for QuakeExplorer.
 */
public class QESeedLinkClient extends SLClient implements Runnable {

	/** the database manager for this application */
	protected SeedLinkDatabaseManager manager = null;

	/** SeedLink server address. */
	protected String slAddress = null;

	/** SeedLink connection timeout. */
	protected long timeout;

	protected String infoString = null;
	protected int nInfoPackets = 0;

	////////////////////////////////////////////////////////////////////////////
	public QESeedLinkClient(String slAddress, long timeoutMS) {
		sllog = new SLLog(1, System.out, null, System.out, null);
		this.slAddress = slAddress;
		this.timeout = timeoutMS;
	}

	public String getInfo(String infoLevel) throws DatabaseException {

		// Each request opens a new connection. getInfo blocks its caller until the worker thread
		// ends.
		slconn = new SeedLinkConnection(sllog);
		slconn.setSLAddress(slAddress);

		this.infoString = null;
		this.nInfoPackets = 0;
		this.infolevel = infoLevel;
		// run() executes on this thread, and packetHandler stores infoString there.
		Thread thread = new Thread(this);
		thread.start();

		long t1 = System.currentTimeMillis();
		while (thread.isAlive()) {
			try {
				Thread.currentThread().sleep(500);
			} catch (Exception e) {
			}
			// The user is asked again each time a further timeout passes. Answering No, or having
			// no display, restarts the wait instead of aborting.
			if (System.currentTimeMillis() - t1 > this.timeout) {
				int answer = JOptionPane.NO_OPTION;
				try {
					answer = JOptionPane.showConfirmDialog(null, QuakeExplorerText.SEEDLINK_CONNECTION_TIMEOUT_MESSAGE,
							QuakeExplorerText.SEEDLINK_CONNECTION_TIMEOUT_TITLE, JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
				} catch (HeadlessException e) {
				}
				if (answer == JOptionPane.YES_OPTION) {
					slconn.terminate();
					throw new DatabaseException("SeedLink Connection Timout");
				}
				t1 = System.currentTimeMillis();
			}
		}
		slconn.close();

		// This is null if no info-string packet arrived before the thread ended.
		return infoString;
	}

	public void run() {
		try {
			// Exceptions are logged so they stay in the worker thread. getInfo then sees the
			// thread end and returns whatever infoString holds.
			super.run();
		} catch (Exception e) {
			System.err.println("ERROR: SeedLinkClient: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * SLClient packetHandler override To override SLClient method for our specific
	 * needs
	 * 
	 * @param seqnum the sequence number of the packet
	 * @param slpack the packet as received (can also be NULL, SLNOPACKET or
	 *               SLERROR)
	 * 
	 */
	public boolean packetHandler(int seqnum, SLPacket slpack) throws Exception {

		boolean returnValue = false;

		// Empty, no-packet and error markers are ignored. Returning false keeps the client
		// receiving.
		if (slpack == null || slpack == SLPacket.SLNOPACKET) {
			return returnValue;
		} else if (slpack == SLPacket.SLERROR) {
			return returnValue;
		}

		slpack.getSequenceNumber();
		int packetType = slpack.getType();
		////////////////////////////////////////////////////////
		// QuakeExplorer: get only INFO packets
		if (packetType == SLPacket.TYPE_SLINF) {
			// INFO packet: count only
			nInfoPackets++;
			return false;
		}

		else if (packetType == SLPacket.TYPE_SLINFT) {
			// INFO packet: store the info string
			this.infoString = slconn.getInfoString();
			nInfoPackets++;
			if (infolevel != null) {
				// Returning true halts receiving once the info string is stored. getInfo always
				// sets infolevel, so this is its normal exit.
				return true;
			} else {
				return false;
			}
			// packeHandler should return true to halt further packet receiving in some
			// cases
		}
		////////////////////////////////////////////////////////
		else {
			return false;
		}

	}

}

// Stand-in for the SeedLink client library's client (INFO requests only): run() sends the INFO
// request of infolevel over slconn and hands each packet to packetHandler until it returns true or
// the connection ends.
package nl.knmi.orfeus;

import nl.knmi.orfeus.seedlink.SLLog;
import nl.knmi.orfeus.seedlink.SLPacket;
import nl.knmi.orfeus.seedlink.client.SeedLinkConnection;

public class SLClient {

	protected SLLog sllog = null;
	protected SeedLinkConnection slconn = null;
	protected String infolevel = null;

	public void run() throws Exception {
		slconn.requestInfo(infolevel);
		int count = 0;
		SLPacket slpack;
		while ((slpack = slconn.collect()) != null) {
			if (packetHandler(++count, slpack)) {
				break;
			}
		}
		slconn.close();
	}

	/** Handles one packet (count from 1); returning true stops the receiving. */
	public boolean packetHandler(int count, SLPacket slpack) throws Exception {
		return false;
	}
}

// Stand-in for the SeedLink client library's packet: the 8-byte SeedLink header.
package nl.knmi.orfeus.seedlink;

/**
 * Only INFO packets are made here: header "SLINFO *" (more follow, type -102) or
 * "SLINFO  " (last, type -101); they carry no sequence number (-1).
 */
public class SLPacket {

	public static final int TYPE_SLINF = -102;
	public static final int TYPE_SLINFT = -101;

	/** markers for no packet and for an ERROR answer of the server */
	public static final SLPacket SLNOPACKET = new SLPacket(null);
	public static final SLPacket SLERROR = new SLPacket(null);

	public byte[] header;

	public SLPacket(byte[] header) {
		this.header = header;
	}

	public int getSequenceNumber() {
		return -1;
	}

	public int getType() {
		return header[7] == '*' ? TYPE_SLINF : TYPE_SLINFT;
	}
}

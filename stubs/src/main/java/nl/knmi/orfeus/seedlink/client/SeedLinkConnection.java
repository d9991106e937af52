// Stand-in for the SeedLink client library's connection, INFO request only: sends
// "INFO <LEVEL>\r\n" to host:port, reads the 520-byte INFO packets and joins their text (the
// miniSEED record's samples, ASCII, from its data offset).
package nl.knmi.orfeus.seedlink.client;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import nl.knmi.orfeus.seedlink.SLLog;
import nl.knmi.orfeus.seedlink.SLPacket;

public class SeedLinkConnection {

	protected SLLog sllog;
	protected String sladdr;
	protected Socket socket = null;
	protected DataInputStream in = null;
	protected volatile boolean terminated = false;
	protected StringBuilder info = new StringBuilder();

	public SeedLinkConnection(SLLog sllog) {
		this.sllog = sllog;
	}

	/** server address host:port */
	public void setSLAddress(String sladdr) {
		this.sladdr = sladdr;
	}

	/** Connects and sends the INFO request for the level. */
	public void requestInfo(String level) throws IOException {
		int i = sladdr.lastIndexOf(':');
		Socket s = new Socket(sladdr.substring(0, i), Integer.parseInt(sladdr.substring(i + 1)));
		synchronized (this) {
			socket = s;
			if (terminated) {
				close();
				return;
			}
		}
		info.setLength(0);
		in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
		s.getOutputStream().write(("INFO " + level + "\r\n").getBytes(StandardCharsets.US_ASCII));
		sllog.log(false, 1, "[" + sladdr + "] requesting INFO level " + level);
	}

	/**
	 * The next packet: an INFO packet, SLERROR when the server answered ERROR, null when the
	 * connection ended or was terminated.
	 */
	public SLPacket collect() throws IOException {
		if (in == null || terminated) {
			return null;
		}
		byte[] header = new byte[8];
		try {
			in.readFully(header, 0, 6);
			String h = new String(header, 0, 6, StandardCharsets.US_ASCII);
			if (h.equals("ERROR\r")) {
				in.readByte();
				sllog.log(true, 0, "[" + sladdr + "] server answered ERROR");
				close();
				in = null;
				return SLPacket.SLERROR;
			}
			if (!h.equals("SLINFO")) {
				throw new IOException("[" + sladdr + "] not a SeedLink INFO packet: " + h);
			}
			in.readFully(header, 6, 2);
			byte[] record = new byte[512];
			in.readFully(record);
			ByteBuffer b = ByteBuffer.wrap(record);
			info.append(new String(record, b.getShort(44), b.getShort(30), StandardCharsets.US_ASCII));
			return new SLPacket(header);
		} catch (IOException e) {
			if (terminated || e instanceof EOFException) {
				return null;
			}
			throw e;
		}
	}

	/** the joined text of the INFO packets received for the last request */
	public String getInfoString() {
		return info.toString();
	}

	/** Ends the connection from another thread; collect then returns null. */
	public void terminate() {
		terminated = true;
		close();
	}

	public synchronized void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			sllog.log(true, 0, "[" + sladdr + "] closing: " + e);
		}
	}
}

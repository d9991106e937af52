// Stand-in for a SeedLink server, INFO requests only.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers "INFO <LEVEL>" for ID, CAPABILITIES,
 * STATIONS, STREAMS, GAPS and CONNECTIONS with XML made from a stream list file, one stream a line:
 * NET STA LOC CHA TYPE begin_time end_time (LOC "--" for none, times as 2024-01-31T12:00:00.0000,
 * lines starting with # skipped). Any other request gets "ERROR\r\n". One thread per connection.
 * Usage: java standin.SeedLinkInfoServer <port> <stream list file>
 */
public class SeedLinkInfoServer {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss.SSSS");
	static final String[] LEVELS = {"ID", "CAPABILITIES", "STATIONS", "STREAMS", "GAPS", "CONNECTIONS"};
	static final List<String[]> streams = new ArrayList<>();
	static final Map<Socket, String> connections = Collections.synchronizedMap(new LinkedHashMap<>());
	static String started;

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: java standin.SeedLinkInfoServer <port> <stream list file>");
			System.exit(1);
		}
		for (String line : Files.readAllLines(Paths.get(args[1]))) {
			String[] f = line.trim().split("\\s+");
			if (line.trim().isEmpty() || f[0].startsWith("#")) {
				continue;
			}
			if (f.length != 7) {
				throw new IOException("stream line must be NET STA LOC CHA TYPE begin_time end_time: " + line);
			}
			streams.add(f);
		}
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		started = now();
		System.out.println("SeedLink INFO stand-in on 127.0.0.1:" + args[0] + ", " + streams.size() + " streams");
		while (true) {
			Socket socket = server.accept();
			new Thread(new Runnable() {
				public void run() {
					serve(socket);
				}
			}).start();
		}
	}

	static String now() {
		return ZonedDateTime.now(ZoneOffset.UTC).format(TIME);
	}

	static void serve(Socket socket) {
		connections.put(socket, now());
		try (socket) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
			OutputStream out = socket.getOutputStream();
			String line;
			while ((line = reader.readLine()) != null) {
				String[] w = line.trim().split("\\s+");
				String xml = w.length == 2 && w[0].equalsIgnoreCase("INFO") ? info(w[1].toUpperCase()) : null;
				System.out.println(socket.getRemoteSocketAddress() + ": " + line + (xml == null ? ": ERROR" : ""));
				if (xml == null) {
					out.write("ERROR\r\n".getBytes(StandardCharsets.US_ASCII));
				} else {
					writeInfo(out, xml);
				}
				out.flush();
			}
		} catch (IOException e) {
			System.err.println("ERROR: " + socket.getRemoteSocketAddress() + ": " + e);
		} finally {
			connections.remove(socket);
		}
	}

	/** the XML of the INFO level, null for an unknown level */
	static String info(String level) {
		int ilevel = List.of(LEVELS).indexOf(level);
		if (ilevel < 0) {
			return null;
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<seedlink software=\"SeedLink INFO stand-in\" organization=\"stand-in\" started=\"" + started + "\">\n");
		if (ilevel == 1) {
			for (int i = 0; i < LEVELS.length; i++) {
				x.append(" <capability name=\"info:" + LEVELS[i].toLowerCase() + "\"/>\n");
			}
		} else if (ilevel == 5) {
			synchronized (connections) {
				for (Map.Entry<Socket, String> c : connections.entrySet()) {
					x.append(" <connection host=\"" + c.getKey().getInetAddress().getHostAddress() + "\" port=\"" + c.getKey().getPort() + "\" ctime=\"" + c.getValue() + "\"/>\n");
				}
			}
		} else if (ilevel > 1) {
			// one station element per run of lines of the same NET STA, streams (not for STATIONS) as children
			String station = null;
			for (String[] f : streams) {
				if (!(f[0] + " " + f[1]).equals(station)) {
					if (station != null && ilevel > 2) {
						x.append(" </station>\n");
					}
					x.append(" <station name=\"" + f[1] + "\" network=\"" + f[0] + "\"" + (ilevel == 2 ? "/>\n" : ">\n"));
					station = f[0] + " " + f[1];
				}
				if (ilevel > 2) {
					x.append("  <stream location=\"" + (f[2].equals("--") ? "" : f[2]) + "\" seedname=\"" + f[3] + "\" type=\"" + f[4] + "\" begin_time=\"" + time(f[5]) + "\" end_time=\"" + time(f[6])
							+ "\" begin_recno=\"0\" end_recno=\"0\" gap_check=\"disabled\" gap_treshold=\"0\"/>\n");
				}
			}
			if (station != null && ilevel > 2) {
				x.append(" </station>\n");
			}
		}
		return x.append("</seedlink>\n").toString();
	}

	/** 2024-01-31T12:00:00.0000 as 2024/01/31 12:00:00.0000 */
	static String time(String t) {
		return t.replace('-', '/').replace('T', ' ');
	}

	/** Writes the text as INFO packets: "SLINFO *" (more follow) or "SLINFO  " (last) and a 512-byte miniSEED record. */
	static void writeInfo(OutputStream out, String xml) throws IOException {
		byte[] text = xml.getBytes(StandardCharsets.US_ASCII);
		ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC);
		for (int off = 0, seq = 1; off < text.length; off += 448, seq++) {
			int n = Math.min(448, text.length - off);
			ByteBuffer p = ByteBuffer.allocate(520);
			p.put((off + n < text.length ? "SLINFO *" : "SLINFO  ").getBytes(StandardCharsets.US_ASCII));
			// fixed header: sequence, quality, station, location, channel, network, start time
			p.put(String.format("%06dD INFO   INFSL", seq).getBytes(StandardCharsets.US_ASCII));
			p.putShort((short) t.getYear()).putShort((short) t.getDayOfYear()).put((byte) t.getHour()).put((byte) t.getMinute()).put((byte) t.getSecond()).put((byte) 0).putShort((short) (t.getNano() / 100000));
			// samples = text bytes, no rate, flags, one blockette, no time correction, data at 64, blockette at 48
			p.putShort((short) n).putShort((short) 0).putShort((short) 0).put(new byte[3]).put((byte) 1).putInt(0).putShort((short) 64).putShort((short) 48);
			// blockette 1000: next 0, ASCII, big-endian, record length 2^9
			p.putShort((short) 1000).putShort((short) 0).put(new byte[]{0, 1, 9, 0});
			p.position(8 + 64);
			p.put(text, off, n);
			out.write(p.array());
		}
	}
}
